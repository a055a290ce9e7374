/*
 * Binds video rows showing cover, title, artist, a download badge and duration, each looked up
 * through shared caches keyed by the video's ID. The constructor decodes two icons once and keeps
 * the favourite and delete listeners; the video type and handler arguments are not stored. In
 * convert the rows are display only: the more button is hidden and no click handler is attached.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newmodel.VideoFile;

import java.util.List;

public class VideoCommentRecyclerAdapter extends BaseCommonAdapter<Video> {
    Bitmap mPlayIcon;
    Bitmap mMusicIcon;
    private Activity mContext;
    private DialogRefreshListener favoriteListener;
    private DialogRefreshListener mDeleteRefreshListener;
    private long lastTime;

    public VideoCommentRecyclerAdapter(Context context, int layoutResId, List<Video> videoList , String videoType
            ,NewFragmentHanlderInterface handlerInterface,
                                                       DialogRefreshListener favoriteListener,
                                                       DialogRefreshListener deleteRefreshListener) {
        super(context, layoutResId, videoList);
        // Cast from the given context, so a non-Activity context throws a ClassCastException here.
        mContext = (Activity) context;
        this.favoriteListener = favoriteListener;
        // Decoded a single time at construction, so binding rows never re-decodes these bitmaps.
        mPlayIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.playlist_icon_n);
        mMusicIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.music);
        mDeleteRefreshListener = deleteRefreshListener;
        lastTime = 0;
    }

    @Override
    public void convert(BaseViewHolder holder, final Video itemSet) {
        final TextView name = holder.getView(R.id.tv_name);
        final ImageView cover = holder.getView(R.id.iv_cover);
        final ImageView dlIcon = holder.getView(R.id.list_dl_icon);
        TextView owner = holder.getView(R.id.tv_owner);
        final TextView tvTime = holder.getView(R.id.tv_time);
        final RelativeLayout moreLayout = (RelativeLayout)holder.getView( R.id.more_layout);
        if (itemSet != null) {
            cover.setVisibility(View.VISIBLE);
            // The cover URL comes from the cache's static address for the icon ID, and the default
            // image replaces it when loading fails.
            Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(itemSet.getIconID()))
                    .error(R.drawable.icon_image_default_whitebg)
                    .centerCrop()
                    .into(cover);

            if (itemSet.getArtist() != null) {
                owner.setText(itemSet.getArtist().getName());
            } else {
                owner.setText(mContext.getString(R.string.unknown));
            }

            name.setText(itemSet.getName());
            VideoFile videoFile = LocalMusicCache.getInstance().getVideo(itemSet.getVideoID());
            // There are three badge states. A DRM download shows a valid or invalid badge
            // depending on whether the user's subscription is valid. A plain download shows its
            // own badge. A video missing from the local cache hides the badge.
            if (videoFile != null && videoFile.isDrm()) {
                dlIcon.setVisibility(View.VISIBLE);
                if (UserCache.getInstance().isValidSub()) {
                    dlIcon.setBackgroundResource(R.drawable.btn_list_downloaded_h_valid);
                } else {
                    dlIcon.setBackgroundResource(R.drawable.btn_list_downloaded_h_unvalid);
                }
            } else if (videoFile != null) {
                dlIcon.setVisibility(View.VISIBLE);
                dlIcon.setBackgroundResource(R.drawable.btn_list_downloaded_e);
            } else {
                dlIcon.setVisibility(View.GONE);
            }
            VideoDetail videoDetail = ItemCache.getInstance().getVideoDetail(itemSet.getVideoID());
            if(videoDetail!= null){
                // Duration comes from the cached detail; without one the text is cleared, so a
                // recycled row does not keep an earlier video's duration.
                tvTime.setText(videoDetail.getDuration());
            } else {
                tvTime.setText("");
            }

            moreLayout.setVisibility(View.GONE);


        }

    }

}
