/*
 * Fills video search-result rows with a thumbnail, a title and an artist line, and opens the video
 * detail screen on tap.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newmodel.Video;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class SearchVideoAdapter extends CommonAdapter<Video> {

	private Context mContext;
	public SearchVideoAdapter(Context context, List<Video> datas) {
		super(context,R.layout.newui_item_videolist_layout, datas);
		mContext=context;
	}

	@Override
	public void convert(ViewHolder holder, final Video video) {
		ImageView img=(ImageView) holder.getView(R.id.img);
		String url= ItemCache.getInstance().getStaticAddr(video.getIconID());
		Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);

		TextView colName=(TextView) holder.getView(R.id.name);
		colName.setText(Html.fromHtml(video.getName()));
		TextView singer=(TextView) holder.getView(R.id.singer);
		// Falls back to the localized "unknown" text when the artist is missing or has an empty
		// name, so the row never shows a blank subtitle.
		if(video.getArtist()!=null&&!TextUtils.isEmpty(video.getArtist().getName())){
			singer.setText(Html.fromHtml(video.getArtist().getName()));
		} else {
			singer.setText(mContext.getString(R.string.unknown));
		}

		holder.getView(R.id.video_item_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the video ID is passed to the detail screen. The screen must load
				// everything else itself.
				Intent intent = new Intent(mContext, DetailVideoActivity.class);
				intent.putExtra("videoID", video.getVideoID());
				// The detail screen is told not to start playback automatically.
				intent.putExtra("isAutoPlaying",false);
				mContext.startActivity(intent);
			}
		});
	}
}
