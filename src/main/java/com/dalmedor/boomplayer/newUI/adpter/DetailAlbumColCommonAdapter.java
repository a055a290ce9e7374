/*
 * Binds each Col to an album row showing its name, public year and small icon, loaded by Glide
 * with full disk caching, and always hides the mark label. Tapping a row opens DetailColActivity
 * with the row's colID and colType. Colors given through setColors are applied to each row as it
 * binds.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newmodel.Col;

import java.util.List;

public class DetailAlbumColCommonAdapter extends BaseQuickAdapter<Col> implements View.OnClickListener {
    /**
     * Colors stay 0 until setColors is called. The divider takes titleColor, while the name and
     * singer text take desColor.
     */
    private int titleColor;
    private int desColor;
    private int backgroundColor;
    /**
     * These fields hold views from whichever row was bound last, and each convert call replaces
     * them.
     */
    private TextView name;
    private TextView singer;
    private View divider;
    private View layout;

    private Activity mContext;

    public DetailAlbumColCommonAdapter(Context context, List<Col> datas) {
        super(R.layout.newui_item_search_albums, datas);
        // A context that is not an Activity fails this cast during construction.
        mContext = (Activity) context;
    }

    @Override
    public void convert(BaseViewHolder holder, Col col) {
        name = holder.getView(R.id.name);
        singer = holder.getView(R.id.singer);
        divider = holder.getView(R.id.divider);
        layout = holder.getView(R.id.layout);
        // A new listener is made on each bind and captures that row's col, so each tap opens the
        // item it shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailColActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("colID", col.getColID());
                bundle.putInt("colType", col.getColType());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        divider.setBackgroundColor(titleColor);
        name.setTextColor(desColor);
        singer.setTextColor(desColor);
        name.setText(col.getName());
        singer.setText(col.getPublicYear());
        // The small icon id is turned into a URL through ItemCache before Glide loads it.
        String colUrl = ItemCache.getInstance().getStaticAddr(col.getSmIconID());
        Glide.with(mContext).load(colUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) holder.getView(R.id.img));
        //Mark
        holder.getView(R.id.mark_tx).setVisibility(View.GONE);
    }

    /**
     * This does not notify the adapter, so new colors reach rows only when they are next bound.
     */
    public void setColors(int titleColor, int desColor, int backgroudColor) {
        this.titleColor = titleColor;
        this.desColor = desColor;
        this.backgroundColor = backgroudColor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
