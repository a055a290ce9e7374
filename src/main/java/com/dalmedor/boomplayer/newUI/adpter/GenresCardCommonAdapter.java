/*
 * Fills grid cells that show a genre's icon and category name. A tap opens ColsMoreActivity with a
 * Bundle under the key "data", holding the group id given to this adapter, the genre's category id
 * and name, and colsType 0. The item layout and data handling come from BaseCommonAdapter.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ColsMoreActivity;
import com.dalmedor.boomplayer.newmodel.Genre;

import java.util.List;

/**
 * Genres和CardGrp公用Adapter
 */
public class GenresCardCommonAdapter extends BaseCommonAdapter<Genre> {

    Context mContext;
    /**
     * Group id given to every screen this adapter opens, whichever genre is tapped.
     */
    String mGrpID;

    public GenresCardCommonAdapter(Context context, String mGrpID, List<Genre> datas) {
        super(context, R.layout.recycle_item_genres, datas);
        mContext = context;
        this.mGrpID = mGrpID;
    }

    @Override
    public void convert(BaseViewHolder holder, final Genre genre) {
        // The genre's icon id is turned into an image address through ItemCache before Glide loads
        // it.
        String url= ItemCache.getInstance().getStaticAddr(genre.getIconID());
        Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView)holder.getView(R.id.id_index_gallery_item_image));
        holder.setText(R.id.item_col_name,genre.getCategory());
        holder.getView(R.id.item_genres).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started through startActivityForResult with request code -1; on
                // Android a negative code returns no result, so it works like startActivity. The
                // cast requires mContext to be an Activity.
                Intent intent =new Intent(mContext,ColsMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("grpID", mGrpID);
                // Concatenating with "" turns the category id into the string the Bundle key
                // needs.
                bundle.putString("categoryID",genre.getCategoryID()+"");
                bundle.putString("titleName",genre.getCategory());
                bundle.putInt("colsType",0);
                intent.putExtra("data", bundle);
                ((Activity) mContext).startActivityForResult(intent,-1);
            }
        });

    }
}
