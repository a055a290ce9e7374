/*
 * Fills search-result rows for collections with a cover image, a name and one subtitle line, and
 * opens the matching detail screen on tap. The collection type decides two things: which subtitle
 * is shown (the owner for type 1, the artist otherwise) and which screen opens (the artist page
 * for type 2, the collection page otherwise).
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newmodel.Col;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class SearchAlbumsAdapter extends CommonAdapter<Col> {

	private Context mContext;
	public SearchAlbumsAdapter(Context context, List<Col> datas) {
		super(context,R.layout.newui_item_search_albums, datas);
		mContext=context;
	}

	@Override
	public void convert(ViewHolder holder,final Col col) {
			ImageView img=(ImageView) holder.getView(R.id.img);
			String url=ItemCache.getInstance().getStaticAddr(col.getSmIconID());
			// Glide crops the cover to fill the view and caches both the original and the
			// transformed image on disk.
			Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
			TextView colName=(TextView) holder.getView(R.id.name);
			TextView mark_tx = (TextView) holder.getView(R.id.mark_tx);
			// Names may contain HTML markup, so they are parsed with `Html.fromHtml`. A null name
			// becomes an empty string, because `fromHtml` is not given null here.
			colName.setText(Html.fromHtml(col.getName()==null?"":col.getName()));
			TextView singer=(TextView) holder.getView(R.id.singer);
			// `INVISIBLE` rather than `GONE` keeps the hidden view's space, so both row variants
			// keep the same layout. Type 1 puts the owner name in `singer`, and every other type
			// puts the artist name in `mark_tx`, with "unknown" when that object is missing.
			if(col.getColType() == 1) {
				mark_tx.setVisibility(View.INVISIBLE);
				singer.setVisibility(View.VISIBLE);
				if(col.getOwner() != null){
					singer.setText(Html.fromHtml(col.getOwner().getName()));
				}else {
					singer.setText(R.string.unknown);
				}
			}else {
				mark_tx.setVisibility(View.VISIBLE);
				singer.setVisibility(View.INVISIBLE);
				if (col.getArtist() != null){
					mark_tx.setText(Html.fromHtml(col.getArtist().getName()));
				}else {
					mark_tx.setText(R.string.unknown);
				}
			}

		holder.getView(R.id.layout_search_albums).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Type 2 opens `ArtistsDetailActivity` with the ID and the collection version. Every
			// other type opens `DetailColActivity` with the ID and its type, so the detail screen
			// can tell the kinds apart.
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
