package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newmodel.Video;

import java.util.List;

/**
 * Binds Video items into rows with a name, an artist, a thumbnail and a divider, colored by the
 * values given to setColors. Tapping a row opens DetailVideoActivity for that video. The context
 * must be an Activity, because it is cast in the constructor and used both to start that screen
 * and to scope Glide loads.
 */
public class DetailVideoColCommonAdapter  extends BaseQuickAdapter<Video> implements View.OnClickListener {

    private Activity mContext;
    private int titleColor;
    private int desColor;
    private int backgroundColor;


    public DetailVideoColCommonAdapter(Context context,List<Video> datas) {
        // Every row uses the same layout, passed to the base adapter.
        super(R.layout.newui_item_videolist_layout,datas);

        mContext = (Activity) context;
    }



    /**
     * Colors apply on the next bind; rows already shown keep their old colors until redrawn.
     */
    public void setColors(int titleColor, int desColor, int backgroudColor) {
        this.titleColor = titleColor;
        this.desColor = desColor;
        this.backgroundColor=backgroudColor;
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_video_icon:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final Video video) {
        holder.setText(R.id.name,video.getName());
        // A video with no artist shows the unknown label.
        holder.setText(R.id.singer,video.getArtist() != null ? video.getArtist().getName() : mContext.getString(R.string.unknown));


        ((TextView)holder.getView(R.id.name)).setTextColor(desColor);
        ((TextView)holder.getView(R.id.singer)).setTextColor(titleColor);
        holder.getView(R.id.divider).setBackgroundColor(titleColor);
        // ItemCache turns the icon ID into a URL; Glide crops the image to fill the view and
        // caches both the source and the resized image on disk.
        String colUrl=ItemCache.getInstance().getStaticAddr(video.getIconID());
        Glide.with(mContext).load(colUrl) .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.getView(R.id.img));


        holder.getView(R.id.video_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the video ID with isAutoPlaying set to false, the same extras the music
                // list uses for its video button.
                Intent intent = new Intent(mContext, DetailVideoActivity.class);
                intent.putExtra("videoID", video.getVideoID());
                intent.putExtra("isAutoPlaying", false);
                mContext.startActivity(intent);
            }
        });
    }
}
