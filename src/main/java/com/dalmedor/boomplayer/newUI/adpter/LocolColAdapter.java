/*
 * Shows collections grouped under section headers. Header rows use item_head and show the section
 * title; other rows use item_addmusic_to_playlist_layout with the collection's name and small
 * cover.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newmodel.ColSection;

import java.util.List;

public class LocolColAdapter extends BaseSectionQuickAdapter<ColSection> {
	private Context context;
    public LocolColAdapter(Context context, List<ColSection> data) {
        super(R.layout.item_addmusic_to_playlist_layout, R.layout.item_head,data);
		this.context=context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ColSection item) {
        if (item.isHeader){
            helper.setText(R.id.tv_head_name, item.header);

        }
    }

    @Override
    public void convert(BaseViewHolder helper, final ColSection col) {
        // Clicks on item_layout are registered as child clicks, so the host handles them through
        // the adapter's child-click listener.
        helper.setText(R.id.tv_name, col.t.getName())
        .addOnClickListener(R.id.item_layout);
        ImageView img=(ImageView)helper.getView(R.id.iv_cover);
        // ItemCache turns the small icon ID into an address. The image skips Glide's memory cache
        // but caches all data on disk, and shows the default album icon on error.
        String PlsistPageImageUrl= ItemCache.getInstance().getStaticAddr(col.t.getSmIconID());
        Glide.with(context).load(PlsistPageImageUrl).centerCrop().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_album_icon_80)
                .into(img);
    }

}
