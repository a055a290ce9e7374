/*
 * Fills search-result rows for artists with a circular avatar and a name, and opens a detail
 * screen on tap. Tapping routes by collection type exactly as the album search rows do.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class SearchArtistsAdapter extends CommonAdapter<Col> {

	private Context mContext;

	public SearchArtistsAdapter(Context context, List<Col> datas) {
		super(context,R.layout.newui_item_search_artists, datas);
		mContext=context;
	}

	@Override
	public void convert(ViewHolder holder, final Col col) {
		ImageView img=(ImageView) holder.getView(R.id.img);
		String url=ItemCache.getInstance().getStaticAddr(col.getSmIconID());
		// The avatar goes through the shared circular loader with the default user head as
		// fallback, unlike the square Glide covers in the other search lists.
		MyImageLoader.displaycicleImage(mContext, img, url,R.drawable.default_user_head);
		TextView colName=(TextView) holder.getView(R.id.name);
		// Unlike the album adapter, the name goes to `Html.fromHtml` without a null check.
		colName.setText(Html.fromHtml(col.getName()));

		holder.getView(R.id.layout_search_atists).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 goes to the artist page with the version. Other types go to the
				// collection page with their type.
				if(col.getColType()!=2){
					Intent intent = new Intent(mContext, DetailColActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("colID", col.getColID());
					bundle.putInt("colType", col.getColType());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, ArtistsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("colID", col.getColID());
					bundle.putInt("colVersion", col.getVersion());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			}
		});
	}
}
