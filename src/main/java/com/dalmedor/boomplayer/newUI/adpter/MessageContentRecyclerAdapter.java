/*
 * Binds system notification messages to list rows showing the time, title, content, a type icon
 * chosen from the cmd, and an optional cover image. getIconId maps the cmd to an icon. getImgUri
 * uses the message's own image id, or falls back to the icon of the attached Col, Video or Blog.
 * clickEvent opens the screen that matches the cmd. The cover area becomes visible only after the
 * image finishes loading.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Msg;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.List;

public class MessageContentRecyclerAdapter extends BaseQuickAdapter<Msg> {

    /**
     * The context from the constructor, cast to Activity; it starts the detail screens and loads
     * images.
     */
    private Activity mContext;

    public MessageContentRecyclerAdapter(Context context, List<Msg> datas) {
        super(R.layout.new_item_message_content_layout,datas);
        this.mContext = (Activity) context;
    }

    @Override
    public void convert(BaseViewHolder helper, Msg item) {
        final Msg msg = item;
        // Rows with a null msg or an empty cmd are shown blank. getIconId, getImgUri and clickEvent
        // call equals on cmd and depend on this check.
        if(msg!=null && !TextUtils.isEmpty(msg.getCmd())){

            ImageView coverImg = helper.getView(R.id.cover_img);
            ImageView typeImg = helper.getView(R.id.type_img);
            TextView tvContent = helper.getView(R.id.tv_content);
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvTime = helper.getView(R.id.tv_time);
            final RelativeLayout urlLayout = helper.getView(R.id.url_layout);
            LinearLayout bgLayout = helper.getView(R.id.background_layout);

            tvTime.setText(ConstantUtil.getDataTime(msg.getAddDate(), mContext.getContentResolver()));
            tvContent.setText(msg.getContent());
            tvTitle.setText(msg.getTitle());
            // The type icon is a drawable resource id loaded through Glide.
            Glide.with(mContext).load(getIconId(msg)).into(typeImg);
            // The cover area is hidden up front and shown only from onLoadingComplete, so failed
            // or cancelled loads keep it hidden.
            urlLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(getImgUri(msg))) {
                urlLayout.setVisibility(View.GONE);
            } else {
                // The cover spans the full screen width with a wrapped height, capped at five
                // times the width; on a 1080-pixel-wide screen, the cap is 5400.
                int screenWidth = Utils.getScreenWidth();
                ViewGroup.LayoutParams lp = coverImg.getLayoutParams();
                lp.width=screenWidth;
                lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                coverImg.setLayoutParams(lp);
                coverImg.setMaxWidth(screenWidth);
                coverImg.setMaxHeight(screenWidth*5);
                MyImageLoader.displayImage(mContext,coverImg, ItemCache.getInstance().getStaticAddr(getImgUri(msg)),new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            urlLayout.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    }
                );
            }

            // The listener is replaced on every bind, so the tap always uses this row's msg.
            bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickEvent(msg);
                }
            });
        } else {
            ((TextView) helper.getView(R.id.tv_title)).setText("");
            ((TextView) helper.getView(R.id.tv_content)).setText("");
            ((TextView) helper.getView(R.id.tv_time)).setText("");
            // Blank rows also hide the cover area and drop the tap listener, so a recycled row
            // cannot open the previous message's target.
            helper.getView(R.id.url_layout).setVisibility(View.GONE);
            helper.getView(R.id.background_layout).setOnClickListener(null);
        }


    }

    /**
     * Any cmd not listed, such as CMD_PLAYLIST_CM, keeps the playlist icon, which is the same icon
     * as CMD_COL.
     */
    private int getIconId(Msg msg){
        int res = R.drawable.icon_message_playlist;
        if (msg.getCmd().equals("CMD_COL")){
            res = R.drawable.icon_message_playlist;
        }else if (msg.getCmd().equals("CMD_VIDEO")){
            res = R.drawable.icon_message_video;
        }else if (msg.getCmd().equals("CMD_EXC")){
            res = R.drawable.icon_message_information;
        }else if (msg.getCmd().equals("CMD_NOTIFY")){
            res = R.drawable.icon_message_web;
        }
        return res;
    }

    /**
     * A non-empty imgID on the msg always wins. Otherwise CMD_COL, CMD_VIDEO and CMD_EXC fall back
     * to the attached object's icon id, and any other cmd returns "". For example, CMD_VIDEO with
     * an empty imgID and a video icon id "v1" returns "v1", which the caller then turns into an
     * address through ItemCache.
     */
    private String getImgUri(Msg msg) {
        String imgId;

        if (TextUtils.isEmpty(msg.getImgID())) {
            imgId = "";
        } else {
            imgId = msg.getImgID();
        }
        if (TextUtils.isEmpty(imgId)) {
            if (msg.getCmd().equals("CMD_COL")) {
                if(!TextUtils.isEmpty(msg.getCol().getSmIconID()) ){
                    imgId = msg.getCol().getSmIconID();
                }
            } else if (msg.getCmd().equals("CMD_VIDEO")) {
                if(!TextUtils.isEmpty(msg.getVideo().getIconID())){
                    imgId = msg.getVideo().getIconID();
                }
            } else if (msg.getCmd().equals("CMD_EXC")) {
                if(!TextUtils.isEmpty(msg.getBolg().getIconID())){
                    imgId = msg.getBolg().getIconID();
                }
            }
        }

        return imgId;
    }

    /**
     * Routes a tap by cmd. Taps do nothing for CMD_NOTIFY, for unknown cmds, and when the attached
     * object is null. Ids come from the attached objects themselves: colID, videoID and exID.
     */
    private void clickEvent(Msg msg) {
        if (msg.getCmd().equals("CMD_COL")) {
            Col col = msg.getCol();
            if(col != null){
                //值为2代表歌手，其它均为歌单

                if (col.getColType() == 2) {

                    //歌手信息
                    Intent intent = new Intent(mContext, ArtistsDetailActivity.class);
                    // Artists (colType 2) get only colID; every other Col type also sends
                    // localColId and colType to the detail screen.
                    intent.putExtra("colID", col.getColID());
                    mContext.startActivity(intent);

                } else {

                    Intent intent = new Intent(mContext, DetailColActivity.class);
                    intent.putExtra("localColId", col.getLocalColID());
                    intent.putExtra("colID", col.getColID());
                    intent.putExtra("colType", col.getColType());
                    mContext.startActivity(intent);
                }

            }

        }else if (msg.getCmd().equals("CMD_VIDEO")) {//视频消息
            Video video = msg.getVideo();
            if(video!=null){

                Intent intent = new Intent(mContext, DetailVideoActivity.class);
                intent.putExtra("videoID", video.getVideoID());
                // Video detail opens with isAutoPlaying set to false.
                intent.putExtra("isAutoPlaying", false);
                mContext.startActivity(intent);

            }
        }else if (msg.getCmd().equals("CMD_EXC")){

            Blog blog = msg.getBolg();

            if(blog!=null){
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("blogId", blog.getExID());
                mContext.startActivity(intent);
            }
        }else if(msg.getCmd().equals("CMD_NOTIFY")){
            //无跳转页面操作
        }
    }

}
