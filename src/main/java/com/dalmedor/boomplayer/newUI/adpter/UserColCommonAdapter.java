/*
 * Binds playlist rows in a recycler list. Each call to convert looks up the row's views and
 * chooses between a download-mode owner line and the creator layout, based on the fragment type
 * string. It then fills in the name, counts and cover art and applies the two stored colours.
 * Tapping the row opens DetailColActivity with the playlist's local ID, server ID and type. The
 * more button would open an operation dialog through the two refresh listeners, guarded by a
 * shared 700 ms debounce, but it is hidden on every bind. Colours are read only inside convert, so
 * setColors should be called before rows are bound.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewColOprDialog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.List;

/**
 * 歌单列表适配器，也用于下载的歌单界面
 */

public class UserColCommonAdapter extends BaseCommonAdapter<Col> implements View.OnClickListener {

    /**
     * Cast from the constructor's context, so passing a non-Activity context fails with a
     * ClassCastException at construction.
     */
    private Activity mContext;
    private String mTypeFragment;
    /**
     * These view fields are overwritten on every bind, so they only ever point at the most
     * recently bound row; the click handlers capture col rather than relying on them.
     */
    private TextView name;
    private ImageView moreImg;
    private TextView singer;
    private View divider;
    /**
     * Time of the last accepted more-button click, held once for the whole adapter, so a tap on
     * one row also blocks taps on any other row for 700 ms.
     */
    private long lastTime;
    private TextView favouriteCounts;
    private TextView listenerCounts;
    private ImageView favouriteImg;
    private ImageView listenerImg;
    private View layout;
    private DialogRefreshListener mRefreshListener;
    private DialogRefreshListener mRefreshFavouritesListener;
    private RelativeLayout createFormOwnerLayout;
    private TextView downloadFromOwnerTx;
    private int titleColor = Color.WHITE;
    private int desColor = Color.WHITE;

    public UserColCommonAdapter(Context context, int layoutResId, List<Col> colList,  DialogRefreshListener refreshListener, DialogRefreshListener refreshFavouritesListener, String fragmentType) {
        super(context, layoutResId, colList);
        mContext = (Activity) context;
        lastTime = 0;
        mTypeFragment=fragmentType;
        mRefreshListener = refreshListener;
        mRefreshFavouritesListener = refreshFavouritesListener;
    }

    /**
     * Only the first two arguments are stored: titleColor paints the divider, and desColor colours
     * the name and counts and tints the icons. Changes appear on rows bound afterwards.
     */
    public void setColors(int titleColor,int desColor,int backgroudColor) {
        this.titleColor = titleColor;
        this.desColor = desColor;
    }
    @Override
    public void convert(BaseViewHolder holder, final Col col) {
        name =  holder.getView(R.id.playlist_name);
        favouriteCounts =  holder.getView(R.id.playlist_favourite_count);
        listenerCounts =  holder.getView(R.id.playlist_listeners_count);
        favouriteImg = holder.getView(R.id.playlist_favourite_img);
        listenerImg = holder.getView(R.id.playlist_listeners_img);
        moreImg = holder.getView(R.id.more_layout);
        moreImg.setOnClickListener(this);
        divider = holder.getView(R.id.divider);
        layout = holder.getView(R.id.item_layout);
        createFormOwnerLayout = holder.getView(R.id.create_form_owner_layout);
        downloadFromOwnerTx = holder.getView(R.id.download_from_owner_tx);
        // Compared against the fragment type passed to the constructor, so that type must not be
        // null; in download mode the owner must also be present, since its name is read directly.
        if (mTypeFragment.equals("playlist_download")) {
            downloadFromOwnerTx.setVisibility(View.VISIBLE);
            // The owner name, the {$targetName} token and the download_form_owner string are
            // passed to ConstantUtil.replace to build the label.
            downloadFromOwnerTx.setText(ConstantUtil.replace("{$targetName}",col.getOwner().getName()
                    ,mContext.getResources().getString(R.string.download_form_owner)));
            createFormOwnerLayout.setVisibility(View.GONE);
        } else {
            downloadFromOwnerTx.setVisibility(View.GONE);
            createFormOwnerLayout.setVisibility(View.VISIBLE);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailColActivity.class);
                intent.putExtra("localColId",col.getLocalColID());
                intent.putExtra("colID",col.getColID());
                intent.putExtra("colType",col.getColType());
                mContext.startActivity(intent);
            }
        });
        /*去掉收藏歌单*/
        moreImg.setVisibility(View.GONE);
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: an accepted tap at 10000 ms sets lastTime; a tap at 10500 ms is ignored
                // because 500 is not above 700, while a tap at 10701 ms is accepted.
                if (System.currentTimeMillis() - lastTime > 700) { //防快速触发
                    lastTime = System.currentTimeMillis();
                    // A cached detail is preferred; otherwise one is built from the row's Col so
                    // the dialog still has data to show.
                    ColDetail colDetail = ItemCache.getInstance().getColDetail(col.getColID(), col.getLocalColID());
                    if (colDetail == null && col == null) {
                        return;
                    } else {
                        if(colDetail==null&&col!=null){
                            colDetail=col.newColDetail();
                        }

                        if (colDetail != null) {
                            NewColOprDialog.showColDialog(mContext, colDetail, mRefreshFavouritesListener, mRefreshListener);
                            return;
                        } else {
                            return;
                        }
                    }
                }

            }
        });
        divider.setBackgroundColor(titleColor);
        name.setTextColor(desColor);
        // Concatenating with an empty string turns the count into text; passing a bare int to
        // setText would be read as a string resource ID.
        favouriteCounts.setText("" + col.getCollectCount());
        listenerCounts.setText("" + col.getStreamCount());
        favouriteCounts.setTextColor(desColor);
        listenerCounts.setTextColor(desColor);
        favouriteImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
        listenerImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
        moreImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);


        name.setText(col.getName());
        String colUrl = ItemCache.getInstance().getStaticAddr(col.getSmIconID());
        // The placeholder and the error case show the same album icon, and fetched covers are kept
        // in Glide's disk cache.
        Glide.with(mContext).load(colUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.big_album_icon)
                .placeholder(R.drawable.big_album_icon)
                .into((ImageView) holder.getView(R.id.iv_cover));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
