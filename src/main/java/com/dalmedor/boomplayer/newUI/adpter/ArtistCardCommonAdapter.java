/*
 * Binds each Col record into a grid or list cell that shows the collection name and a circular
 * artist image loaded through Glide. The image URL comes from the ItemCache lookup of the record's
 * small icon id. Tapping the image opens the artist detail screen for that Col. The context passed
 * in is stored as an Activity, which both Glide and startActivity use.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newmodel.Col;

import java.util.List;

public class ArtistCardCommonAdapter extends BaseQuickAdapter<Col> {
    Activity mContext;
    LayoutInflater mInflater;
    int mLayoutId;

    public ArtistCardCommonAdapter(Context context, int layoutId, List<Col> data) {
        super(layoutId, data);
        // The cast means the constructor fails with ClassCastException unless it is given an
        // Activity context.
        this.mContext = (Activity) context;
        mInflater = LayoutInflater.from(context);
        this.mLayoutId = layoutId;
    }

    @Override
    public void convert(BaseViewHolder holder, final Col col) {
        // Turning off recycling keeps this holder from being reused for another row, so the async
        // image load and the click listener stay tied to the Col they were bound with.
        holder.setIsRecyclable(false);
        final ImageView img = (ImageView) holder.getView(R.id.gallery_item_circle_image);
        String url = ItemCache.getInstance().getStaticAddr(col.getSmIconID());

        holder.setText(R.id.item_col_name, col.getName());

        // The placeholder shows while the image loads and the error drawable shows if it fails;
        // only a loaded bitmap reaches setResource.
        Glide.with(mContext).load(url).asBitmap().centerCrop().placeholder(R.drawable.icon_siger_woman)
                .error(R.drawable.icon_siger_woman)
                .into(new BitmapImageViewTarget(img) {
                    // Wraps the loaded bitmap in a circular rounded drawable instead of setting it
                    // as is, so the artist photo appears as a circle.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        img.setImageDrawable(circularBitmapDrawable);
                    }
                });

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ArtistsDetailActivity.class);
                Bundle bundle = new Bundle();
                // ArtistsDetailActivity reads the collection id and version from these extras.
                bundle.putString("colID", col.getColID());
                bundle.putInt("colVersion", col.getVersion());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
