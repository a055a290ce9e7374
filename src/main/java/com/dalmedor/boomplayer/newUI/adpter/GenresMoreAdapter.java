/*
 * Fills the rows of a genre list page with each genre's banner image and category name. A tap
 * opens ColsMoreActivity with a Bundle under "data" that holds the group id, category id and name,
 * and the fixed value "Playlist". The adapter extends BaseQuickAdapter directly and starts the
 * activity through the plain Context, so any Context works.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ColsMoreActivity;
import com.dalmedor.boomplayer.newmodel.Genre;

import java.util.List;

/**
 * Genres的点击三级页
 */
public class GenresMoreAdapter extends BaseQuickAdapter<Genre> {
    private Context mContext;
    private String mGrpID;

    public GenresMoreAdapter(Context context, String mGrpID, List<Genre> data) {
        super(R.layout.recycle_item_charts, data);
        mContext = context;
        this.mGrpID = mGrpID;
    }
    @Override
    public void convert(BaseViewHolder holder, final Genre genre) {
        // Unlike the card adapter, this one loads the genre's banner id instead of its icon id.
        String url= ItemCache.getInstance().getStaticAddr(genre.getBannerID());
        Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView)holder.getView(R.id.item_recyc_type3_item_img));
        holder.setText(R.id.text_chart,genre.getCategory());
        holder.getView(R.id.item_recyc_charts_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext,ColsMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("grpID", mGrpID);
                // Concatenating with "" turns the category id into the string the Bundle key
                // needs.
                bundle.putString("categoryID",genre.getCategoryID()+"");
                bundle.putString("titleName",genre.getCategory());
                // This adapter sends a "groupVaue" entry where the card adapter sends colsType, so
                // the opened screen gets a different set of extras.
                bundle.putString("groupVaue","Playlist");
                intent.putExtra("data", bundle);
                // Started with no result expected, so the item needs no Activity cast.
                mContext.startActivity(intent);
            }
        });
    }
}
