/*
 * Shows a list of videos that can run in a multi-select mode. Outside that mode, tapping a row
 * opens DetailVideoActivity with autoplay on. In select mode, a tap flips that position's checked
 * flag, updates the tick icon and reports the new selected total to the listener. Checked flags
 * live in a static list matched to the data list by index, so resetSelectStatusList must run after
 * the data changes size. Building a new adapter instance clears the flags of any older one.
 * getSelectDatas returns the checked videos for the caller to act on.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newmodel.VideoFile;

import java.util.ArrayList;
import java.util.List;

public class VideoListCommentAdapter  extends BaseQuickAdapter<Video> {
    private final Activity mContext;
    private DialogRefreshListener oprModelSelListener;
    private List<Video> dataList;
    private boolean mSelectOperation = false;
    /**
     * Static, so it is shared by every instance and read by the static getSelectCount; entry i
     * holds the flag for dataList position i.
     */
    private static List<CheckStatus> mSelectStatusList;

    public VideoListCommentAdapter(Activity context, List<Video> list, DialogRefreshListener oprModelSelListener, boolean mIsSelectOperation,int videoItem) {
        super(videoItem, list);
        this.mContext = context;
        mSelectStatusList = new ArrayList<>();
        this.oprModelSelListener = oprModelSelListener;
        this.dataList = new ArrayList<>();
        // The caller's list object itself is kept, so later changes the caller makes to it show up
        // in getItemCount and getSelectDatas.
        this.dataList = list;
        this.mSelectOperation = mIsSelectOperation;
        // Gives every current item an unchecked flag, so the flags start aligned with the data.
        resetSelectStatusList();
    }

    @Override
    public void convert(BaseViewHolder holder, Video item) {
        videosShow(holder, item);
    }

    private void videosShow(BaseViewHolder holder, Item item) {
        // Captured at bind time and reused by the click handler, so if items move without a rebind
        // the flag for the old position is toggled.
        final int position = holder.getLayoutPosition();
        ImageView coverImg =  holder.getView(R.id.iv_cover);
        RelativeLayout itemLayout =  holder.getView(R.id.item_layout);
        final ImageView editSelectImg = holder.getView(R.id.edit_select_img);

        TextView name = holder.getView(R.id.tv_name);
        TextView owner = (TextView)holder.getView(R.id.tv_owner);
        ImageView dlIcon = holder.getView(R.id.list_dl_icon);
        final TextView tvTime = holder.getView(R.id.tv_time);
        final Video video=(Video)item;
        if(video!=null){
            name.setText(video.getName());
            if (video.getArtist() != null) {
                owner.setText(video.getArtist().getName());
            }else {
                owner.setText(mContext.getString(R.string.unknown));
            }
            Glide.with(mContext)
                    .load(ItemCache.getInstance().getStaticAddr(video.getIconID()))
                    .placeholder(R.drawable.blog_default)
                    .error(R.drawable.blog_default)
                    .centerCrop()
                    .into(coverImg);
            VideoFile videoFile = LocalMusicCache.getInstance().getVideo(video.getVideoID());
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
            VideoDetail videoDetail = ItemCache.getInstance().getVideoDetail(video.getVideoID());
            if(videoDetail!= null){
                tvTime.setText(videoDetail.getDuration());
            } else {
                tvTime.setText("");
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!mSelectOperation) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, DetailVideoActivity.class);
                                    intent.putExtra("videoID", video.getVideoID());
                                    intent.putExtra("isAutoPlaying", true);
                                    mContext.startActivity(intent);

                                } else {

                                    // Toggled first so that the icon and count below reflect the
                                    // new state; the listener must be non-null when select mode is
                                    // on.
                                    toggleSatus(position);
                                    if (getChckedSatus(position)) {
                                        // Checked rows use the _n icon and unchecked rows the _p
                                        // icon, both here and when binding.
                                        editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
                                    } else {
                                        editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);

                                    }
                                    oprModelSelListener.refreshAdapter(getSelectCount());

                                }
                            }
                        });
            if (mSelectOperation) {
                editSelectImg.setVisibility(View.VISIBLE);
                if (getChckedSatus(position)) {
                    editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
                } else {
                    editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);

                }
            } else {
                editSelectImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rows are counted from the data list, not the flag list.
        return dataList.size()==0?0:dataList.size();
    }


    public void resetSelectStatusList() {
        if (dataList!=null){
            int count =dataList.size();
            // Clearing before refilling drops any earlier selection; a null data list leaves the
            // existing flags untouched.
            mSelectStatusList.clear();
            for (int i = 0; i < count; i++) {
                mSelectStatusList.add(new CheckStatus());
            }}
    }


    public boolean getChckedSatus(int position) {
        boolean isChecked = false;
        // A position out of range in either list reads as unchecked; for example, position 5 with
        // only 3 flags returns false.
        if (position < dataList.size() && position < mSelectStatusList.size()) {
            CheckStatus status = mSelectStatusList.get(position);
            isChecked = status.isChecked;
        }
        return isChecked;
    }

    public void toggleSatus(int position) {
        // Uses the same bounds check, so an out-of-range toggle does nothing.
        if (position < dataList.size() && position < mSelectStatusList.size()) {
            CheckStatus status = mSelectStatusList.get(position);
            status.isChecked = !status.isChecked;

        }
    }

    /**
     * Counts every flag, including any left beyond the current data size if the data shrank
     * without a reset.
     */
    public static int getSelectCount() {
        int selectedCount = 0;
        for (CheckStatus status : mSelectStatusList) {
            if (status.isChecked) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    public void setSelectStatusAll(boolean isSelected) {
        for (CheckStatus status : mSelectStatusList) {
            status.isChecked = isSelected;
        }
        // Rebinds all rows so each tick icon matches its new flag.
        this.notifyDataSetChanged();
    }
    public List<Video> getSelectDatas(){
        List<Video> selectedDatas=new ArrayList<>();
        int count=dataList.size();
        // Walks from the last index down, so the results come out in reverse order: with positions
        // 0 and 2 of 3 checked, the result is [item 2, item 0].
        for (int i=count-1;i>=0;i--){
            boolean isChecked=getChckedSatus(i);
            if(isChecked){
                selectedDatas.add(dataList.get(i));
            }
        }
        return selectedDatas;
    }
    /**
     * Replaces the listener that select-mode taps report the selected count to.
     */
    public void setOprModelSelListener(DialogRefreshListener oprModelSelListener) {
        this.oprModelSelListener = oprModelSelListener;
    }
}
