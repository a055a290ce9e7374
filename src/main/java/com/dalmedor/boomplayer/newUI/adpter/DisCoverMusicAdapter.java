/*
 * Renders the discover screen's outer list of groups, choosing one of three row layouts per group:
 * an image carousel, a horizontal strip of cards, or a two-column grid that folds between 4 and 8
 * entries. Each row's cards come from ItemCache pages keyed by the group's country group ID.
 * checkItemHide then shows or hides the title bar and inner list, depending on whether data exists
 * and, for the NewFeed group, whether the user is logged in. A native content ad is requested at
 * construction for users without a valid subscription. Once it arrives, every row is rebound and
 * the ad is inserted as a card into the group that getAdGroupIndex picks; the context is cast to
 * BaseActivity and Activity, so it must be both.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.dalmedor.boomplayer.BaseActivity;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.AdCustom.ImageCycleView;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.ColsMoreActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Genre;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DisCoverMusicAdapter extends BaseMultiItemQuickAdapter<Group> {

    /**
     * These constants are compared against helper.getItemViewType() in convert and mapped to
     * layouts in the constructor, so both places must use the same values.
     */
    public static final int ITEM_TYPE_SLIDES = 0;
    public static final int ITEM_TYPE_HORIZON =1;
    public static final int ITEM_TYPE_VERTICAL =2;

    private Context context;
    /**
     * Holds the carousel from the most recent slide row bind; each rebind replaces it.
     */
    ImageCycleView slideShowView;
    /**
     * The same list handed to super, so the scans in getAdGroupIndex and getPeopleGrpPos walk the
     * adapter's own rows.
     */
    List<Group> mGroups;
    /**
     * Null until the loader in refreshAd delivers an ad; bindHorizonRecycle inserts an ad card
     * only once this is set.
     */
    NativeContentAd contentAd;

    public DisCoverMusicAdapter(Context context,List<Group> data,RecyclerView recyclerView) {
        super(data);
        addItemType(ITEM_TYPE_SLIDES, R.layout.discover_slide);
        addItemType(ITEM_TYPE_HORIZON, R.layout.gallary_horizon);
        addItemType(ITEM_TYPE_VERTICAL, R.layout.gallary_vertical);
        this.context=context;
        // This is the outer list hosting the adapter; freshData, freshPeopleGrp and the fold-up
        // scroll all act through it.
        this.recyclerView=recyclerView;
        mGroups=data;
        // Runs last because the ad loader needs context, and its callback calls
        // notifyDataSetChanged on this adapter.
        refreshAd();
    }

    RecyclerView recyclerView;

    @Override
    public void convert(BaseViewHolder helper, Group item) {
        // Dispatches on the registered view type; any other type leaves the row unbound.
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_SLIDES:
                bindTypeSlide(helper,item);
                break;
            case ITEM_TYPE_HORIZON:
                bindHorizonRecycle(helper,item);
                break;
            case ITEM_TYPE_VERTICAL:
                bindVerticalRecycle(helper,item);
                break;
        }
    }


    private  void bindTypeSlide(BaseViewHolder helper, Group item) {
        slideShowView = (ImageCycleView) helper.getView(R.id.ad_view);
        int screenWidth = Utils.getScreenWidth();
        // Halves the width in multi-window portrait mode, for example 1080 becomes 540, so the
        // carousel fits the split pane.
        if (((BaseActivity)context).isInMultiWindowMode() && !isScreenLand()){
            screenWidth = screenWidth/2;
        }
        ViewGroup.LayoutParams lp = slideShowView.getLayoutParams();
        lp.width=screenWidth;
        // Keeps a 2.25:1 aspect ratio: width 1080 gives height 480, and width 540 gives 240.
        lp.height = (int) (screenWidth / 2.25);
        slideShowView.setLayoutParams(lp);

        slideShowView.setImageResources(getColsItem(item), new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void onImageClick(Col col, int postion, View imageView) {
                // col type 3 opens a blog page, type 2 opens the artist page
                if(col != null && col.getColType()==3) {
                    Intent mvintent = new Intent();
                    mvintent.setClass(context, WebViewActivity.class);
                    Bundle mvbundle = new Bundle();
                    mvbundle.putInt("blogId", col.getExID());
                    mvintent.putExtras(mvbundle);
                    context.startActivity(mvintent);
                }else if(col != null && col.getColType()!=2){
                    // Any col type other than 2 or 3 reaches here and opens the collection detail
                    // with its ID and type.
                    Intent colDetailIntent = new Intent(mContext, DetailColActivity.class);
                    Bundle colDetailBundle = new Bundle();
                    colDetailBundle.putSerializable("colID", col.getColID());
                    colDetailBundle.putInt("colType",col.getColType());
                    colDetailIntent.putExtras(colDetailBundle);
                    mContext.startActivity(colDetailIntent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(mContext,  ArtistsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("colID", col.getColID());
                    bundle.putInt("colVersion", col.getVersion());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {

            }
        });
        // Cycling starts only after the images and the click listener are set.
        slideShowView.startImageCycle();
    }


    private void bindHorizonRecycle(BaseViewHolder helper, Group item) {
        // Artists and Genres always get empty lists from getColsItem and getGenresItem, so they
        // skip adapter setup and checkItemHide hides them.
        if (item.getValue().equals("Artists") || item.getValue().equals("Genres")) {
            checkItemHide(helper,item);
            return;
        }
        BaseQuickAdapter commonAdapter;
        if (item.getValue().equals("Peoples")) {
            commonAdapter =new RecommendCardCommonAdapter(context,R.layout.recycle_item_recommended,getDatas(item));
        }else {
            // Copies into a new list so inserting the ad card does not change the list returned
            // from ItemCache.
            List<Col> colList = new ArrayList<>();
            colList.addAll((List<Col>)getDatas(item));
            // The ad card goes in only for non-subscribers, only after an ad has loaded, and only
            // into the group chosen by getAdGroupIndex; the size check keeps single-row lists
            // ad-free.
            if (!UserCache.getInstance().isValidSub()&& mGroups.size()>1 && contentAd!=null && mGroups.get(getAdGroupIndex()).equals(item)) {
              // Places the ad second where possible: [A,B,C] becomes [A,ad,B,C], while [A] becomes
              // [A,ad] and an empty list becomes [ad].
              Col adCol = new Col("ad",8);
              if (colList.size()>1) {
                  colList.add(1,adCol);
              }else {
                  colList.add(adCol);
              }
            }
            commonAdapter =new CardCommonAdapter(context,R.layout.cardview_small,colList,false);
            if (contentAd != null) {
                ((CardCommonAdapter) commonAdapter).setContentAd(contentAd);
            }
        }

        RecyclerView mRecyclerView3 = helper.getView(R.id.horizon_recycler);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView3.setLayoutManager(linearLayoutManager1);
        mRecyclerView3.setAdapter(commonAdapter);
        // Runs after the adapter is attached; it also resets visibility left over from a recycled
        // row.
        checkItemHide(helper,item);

    }
    private void bindVerticalRecycle(BaseViewHolder helper, Group item) {
        if (item.getValue().equals("Artists") || item.getValue().equals("Genres")) {
            checkItemHide(helper,item);
            return;
        }
        BaseCommonAdapter commonAdapter;
        if (item.getValue().equals("Peoples")) {
            commonAdapter =  new RecommendCardCommonAdapter(context,R.layout.recycle_item_big_recommended,getDatas(item));
        }else{
            commonAdapter =new CardCommonAdapter(context,R.layout.cardview_big,getDatas(item),false);
        }
        RecyclerView mRecyclerView5 = helper.getView(R.id.vertical_recycler);
        ImageView rlFoldDown = helper.getView(R.id.rl_fold_down);
        ImageView rlFoldUp = helper.getView(R.id.rl_fold_up);
        // Two columns, so 4 items fill two rows and 8 fill four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2,GridLayoutManager.VERTICAL,false);
        mRecyclerView5.setLayoutManager(gridLayoutManager);
        mRecyclerView5.setAdapter(commonAdapter);
        // Starts at the same size the up arrow restores; the down arrow passes 8.
        commonAdapter.setItemSize(4);
        checkItemHide(helper,item);
        bottomLayout(rlFoldDown,rlFoldUp,4,8,commonAdapter,mRecyclerView5);
    }

    /**
     * First hides both inner lists and both fold arrows, because views are recycled between rows,
     * then reveals them only when the group has data.
     */
    private void checkItemHide(BaseViewHolder helper,  Group item) {
        RelativeLayout titleTopLayout = helper.getView(R.id.title_top_layout);
        RecyclerView recyclerView_v = (RecyclerView) helper.getView(R.id.vertical_recycler);
        RecyclerView recyclerView_h = (RecyclerView) helper.getView(R.id.horizon_recycler);



        if(recyclerView_v != null) {
            recyclerView_v.setVisibility(View.GONE);
        }
        if(recyclerView_h != null){
            recyclerView_h.setVisibility(View.GONE);
        }

        ImageView rlFoldDown = helper.getView(R.id.rl_fold_down);
        ImageView rlFoldUp = helper.getView(R.id.rl_fold_up);
        if (rlFoldDown != null) {
            rlFoldDown.setVisibility(View.GONE);
        }
        if (rlFoldUp != null) {
            rlFoldUp.setVisibility(View.GONE);
        }
        boolean isHaveData = false;
        // Genres never has data here, because getGenresItem returns a new empty list.
        if (item.getValue().equals("Genres")) {
            if (getGenresItem(item).size()>0) {
                isHaveData = true;
            }
        }else if(item.getValue().equals("Peoples")) {
            if (getPeoplesItem(item).size()>0) {
                isHaveData = true;
            }
        }else {
            if (getColsItem(item).size()>0) {
                isHaveData = true;
            }
        }

        // && binds tighter than ||, so the row hides when a logged-out user gets the NewFeed
        // group, or when any group has no data.
        if (!UserCache.getInstance().isLogin()&& item.getValue().equals("NewFeed") || !isHaveData) {
            titleTopLayout.setVisibility(View.GONE);
            if(recyclerView_v != null) {
                recyclerView_v.setVisibility(View.GONE);
            }
            if(recyclerView_h != null){
                recyclerView_h.setVisibility(View.GONE);
            }
        }else{
            titleTopLayout.setVisibility(View.VISIBLE);
            if(recyclerView_v != null) {
                recyclerView_v.setVisibility(View.VISIBLE);
                // Only the down arrow appears; the up arrow stays hidden until the grid is
                // expanded.
                rlFoldDown.setVisibility(View.VISIBLE);
            }
            if(recyclerView_h != null){
                recyclerView_h.setVisibility(View.VISIBLE);
            }
        }
        // The title and click handler are set even for hidden rows.
        toplayout(helper,item);
    }

    /**
     * Returns a raw List because the element type depends on the group: People, Genre or Col.
     */
    private List getDatas(Group item) {
        if (item.getValue().equals("Peoples")) {
            return getPeoplesItem(item);
        }else if(item.getValue().equals("Genres")) {
            return getGenresItem(item);
        }
        return  getColsItem(item);
    }

    /**
     * Reads the first cached collection page (offset 0) for the group's ID; a cache miss yields an
     * empty list instead of null.
     */
    private List<Col> getColsItem(Group itme) {
        List<Col> colList;
        if(itme.getValue().equals("Artists")) {
            colList=new ArrayList<Col>();
        }else {
           colList =ItemCache.getInstance().getColPage(itme.getCountryGrpID(),null,0);
            if(colList == null) {
                colList=new ArrayList<Col>();
            }
        }
        return colList;
    }

    private List<Genre> getGenresItem(Group item) {
        List<Genre> genreList = new ArrayList<Genre>();
        return genreList;
    }

    /**
     * Same first-page lookup for people; a null from the cache becomes an empty list.
     */
    private List<People> getPeoplesItem(Group item) {
        List<People> peopleList = ItemCache.getInstance().getPeoplePage(item.getCountryGrpID(),0);
        if(peopleList == null) {
            peopleList=new ArrayList<People>();
        }
        return peopleList;
    }

    private void toplayout(BaseViewHolder helper, Group item) {
        View titleTopLayout = helper.getView(R.id.title_top_layout);
        TextView titleText = helper.getView(R.id.title_text);
        titleText.setText(item.getName());
        titleTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the group's ID, name and value in a nested bundle under "data"; request
                // code -1 means no result comes back to onActivityResult.
                Intent intent = new Intent(context, ColsMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("grpID",item.getCountryGrpID());
                bundle.putString("titleName",item.getName());
                bundle.putString("groupVaue",item.getValue());
                intent.putExtra("data", bundle);
                ((Activity)context).startActivityForResult(intent, -1);

            }

        });
    }



    /**
     * Wires a grid's fold arrows: down expands the grid to allSize, and up collapses it to
     * initSize and scrolls the outer list back by the removed height.
     */
    private void bottomLayout(final View downArrow, final View upArrow, final int initSize, final int allSize, final BaseCommonAdapter  adapter, final RecyclerView innerRecyclerView) {
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setItemSize(allSize);
                adapter.notifyDataSetChanged();
                downArrow.setVisibility(View.INVISIBLE);
                upArrow.setVisibility(View.VISIBLE);

            }
        });
        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setItemSize(initSize);
                adapter.notifyDataSetChanged();
                // The measured height is read before relayout, so it is still the expanded height:
                // with height 1600, allSize 8 and initSize 4, the scroll is -(1600/8*4) = -800
                // pixels, and the integer division truncates the per-item height first.
                recyclerView.smoothScrollBy(0,-(innerRecyclerView.getMeasuredHeight()/allSize*(allSize-initSize)));
                downArrow.setVisibility(View.VISIBLE);
                upArrow.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void freshData() {
        // Goes through the adapter attached to the outer RecyclerView, not through this instance
        // directly.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
    public void freshPeopleGrp() {
        // Falls back to row 0 when no Peoples group exists.
        recyclerView.getAdapter().notifyItemChanged(getPeopleGrpPos());
    }

    private int getPeopleGrpPos() {
        int i=0;
        for (Group group:mGroups){
            if (group.getValue().equals("Peoples")) {
                return i;
            }
            i++;
        }
       return 0;
    }

    public void refreshAd() {
       // Subscribers skip the request entirely, so contentAd stays null and no ad card is
       // inserted.
       if (!UserCache.getInstance().isValidSub()) {
           AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_AD_UNIT_ID");
           builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
               @Override
               public void onContentAdLoaded(NativeContentAd contentAd) {
                  // Destroys the previously held ad before replacing it, unless the loader hands
                  // back the same object.
                  if (DisCoverMusicAdapter.this.contentAd != null && DisCoverMusicAdapter.this.contentAd != contentAd) {
                      DisCoverMusicAdapter.this.contentAd.destroy();
                  }
                  DisCoverMusicAdapter.this.contentAd = contentAd;
                   // Rebinds every row so bindHorizonRecycle can place the new ad card.
                   notifyDataSetChanged();
               }
           });

           AdLoader adLoader = builder.withAdListener(new AdListener() {
               @Override
               public void onAdFailedToLoad(int errorCode) {
               }
           })
                   .build();
           adLoader.loadAd(new AdRequest.Builder().build());
       }
    }

    /**
     * True only for landscape; portrait and undefined orientations both return false.
     */
    public boolean isScreenLand() {
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;

        }
        return false;
    }

    /**
     * Picks the first group that is not Slides or Peoples, is not NewFeed for a logged-out user,
     * and has data; if none qualifies, it returns 1.
     */
    private int getAdGroupIndex() {
        for (int i=0;i<mGroups.size();i++) {
            // getDatas reads ItemCache for each candidate, so this scan repeats those lookups on
            // every horizontal bind that reaches it.
            if (mGroups.get(i).getValue().equals("Slides")
                    || mGroups.get(i).getValue().equals("Peoples")
                    || (!UserCache.getInstance().isLogin() && mGroups.get(i).getValue().equals("NewFeed"))
                    || getDatas(mGroups.get(i)).size() ==0) {
                continue;
            }else {
                return i;
            }
        }
        return 1;
    }

}
