/*
 * Binds each video category to a row with a two-column grid of video cards, a title that opens the
 * full category, and fold controls that switch the grid's item size between 4 and 8. For users
 * without a valid subscription, the constructor starts loading one native content ad. When the ad
 * arrives it is stored in contentAd and every row is rebound, so convert can insert an ad
 * placeholder into the first category and give the ad to each row's card adapter. mDatas is the
 * same list given to the base adapter and is used to find a category's position.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.VideoMoreActivity;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoCate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DiscoverVideoAdapter extends BaseQuickAdapter<VideoCate> {

    private Context context;
    private RecyclerView recyclerView;
    private List<VideoCate> mDatas;
    /**
     * Latest loaded native ad. It is null until a load succeeds, and refreshAd destroys an older
     * ad when a different one replaces it.
     */
    private NativeContentAd contentAd;

    public DiscoverVideoAdapter(Context context,  List<VideoCate> dataList, RecyclerView recyclerView) {
        super(R.layout.item_discover_video_layout, dataList);
        this.context = context;
        this.recyclerView = recyclerView;
        this.mDatas=dataList;
        // Ad loading starts only after the fields are set, because the load callback reads
        // contentAd and calls notifyDataSetChanged.
        refreshAd();
    }


    @Override
    public void convert(BaseViewHolder helper, final VideoCate item) {
        // Copies the category's videos so the ad placeholder can be inserted without changing the
        // VideoCate's own list.
        final List<Video> videos = new ArrayList<>();
        videos.addAll(item.getVideos());
        if(!UserCache.getInstance().isValidSub()){//未订阅
            if (mDatas.size()>0 && videos.size()>0 && contentAd != null){
                // The ad slot goes only into the category equal to the first entry of mDatas, and
                // only after an ad has loaded.
                if (mDatas.get(0).equals(item)){
                    Video video = new Video(UUID.randomUUID()+"","AD",true);
                    // The placeholder goes at index 1, after the first video, so [A,B,C] becomes
                    // [A,AD,B,C]. A category with exactly one video gets no ad.
                    if (videos.size()>1){
                        videos.add(1,video);
                    }
                }
            }
        }
        // A new card adapter is built on every bind, so a rebound row always returns to item size
        // 4 with fold-down showing.
        final VideoItemCardAdapter videoItemCardAdapter = new VideoItemCardAdapter(context,  videos);
        if (contentAd != null){
            videoItemCardAdapter.setContentAd(contentAd);
        }

        final RecyclerView titleRecycle = helper.getView(R.id.vertical_recycler);
        titleRecycle.setLayoutManager(new GridLayoutManager(context,2,GridLayoutManager.VERTICAL,false));
        titleRecycle.setAdapter(videoItemCardAdapter);
        videoItemCardAdapter.setItemSize(4);
        final View foldUp = helper.getView(R.id.rl_fold_up);
        final View foldDown = helper.getView(R.id.rl_fold_down);
        final View titleLayout = helper.getView(R.id.title_top_layout);

        foldDown.setVisibility(View.VISIBLE);
        foldUp.setVisibility(View.INVISIBLE);
        // This checks the category's own list rather than the copy, and an empty category hides
        // the whole row, title included.
        if(item.getVideos().size()<=0){
            foldDown.setVisibility(View.GONE);
            foldUp.setVisibility(View.GONE);
            titleRecycle.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }else{
            titleRecycle.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            foldDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoItemCardAdapter.setItemSize(8);
                    videoItemCardAdapter.notifyDataSetChanged();
                    foldDown.setVisibility(View.INVISIBLE);
                    foldUp.setVisibility(View.VISIBLE);
                }
            });

            helper.getView(R.id.rl_fold_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoItemCardAdapter.setItemSize(4);
                    videoItemCardAdapter.notifyDataSetChanged();
                    // Scrolls the outer list up by half the grid's current measured height; for
                    // example, a height of 600 gives a 300-pixel upward scroll.
                    recyclerView.smoothScrollBy(0, -titleRecycle.getMeasuredHeight()/2);
                    foldDown.setVisibility(View.VISIBLE);
                    foldUp.setVisibility(View.INVISIBLE);
                }
            });

            //title
            helper.setText(R.id.title_text, item.getCateName());
            // Opens VideoMoreActivity with the category's id and name as extras under the keys
            // cateID and cateName.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, VideoMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cateID",item.getCateID());
                    bundle.putString("cateName",item.getCateName());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Only the row at position 0 keeps its spacing view's space (INVISIBLE); every other
            // row collapses it (GONE).
            if (getVideoCatePos(item) == 0){
                helper.getView(R.id.title_spacing_layout).setVisibility(View.INVISIBLE);
            }else {
                helper.getView(R.id.title_spacing_layout).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Scans mDatas with equals and returns the index of the first match. If nothing matches it
     * returns 0, so an unknown category is treated like the first one.
     */
    private int getVideoCatePos(VideoCate videocate){
        int i=0;
        for (VideoCate _videoCate : mDatas) {
            if (_videoCate.equals(videocate)){
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Does nothing for subscribers. Otherwise each call starts a new load, and the loaded callback
     * swaps in the new ad, destroying the previous one unless it is the same object, and then
     * rebinds all rows.
     */
    public void refreshAd(){
        if(!UserCache.getInstance().isValidSub()){//未订阅
            AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    if (DiscoverVideoAdapter.this.contentAd != null && DiscoverVideoAdapter.this.contentAd != contentAd) {
                        DiscoverVideoAdapter.this.contentAd.destroy();
                    }
                    DiscoverVideoAdapter.this.contentAd = contentAd;
                    notifyDataSetChanged();
                }
            });

            // Load failures are ignored, so any earlier ad stays in place.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
}
