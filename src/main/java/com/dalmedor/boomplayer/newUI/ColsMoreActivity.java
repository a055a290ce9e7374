/*
 * Shows a paged list of collections for one group in a RecyclerView; the group type passed in the
 * "data" bundle picks the adapter and layout. Pages of 18 items are requested through
 * NetworkInterface.getCols into a ViewPageCache whose list the adapter reads, and further pages
 * are requested as the user scrolls to the end. When Artists or Genres arrive without a group id,
 * the group is fetched first, and its id and name replace the passed ones before the first page
 * loads. Artists can be filtered by first letter. For users without a valid subscription, a native
 * ad is requested after each successful page and, for the other card and chart types, inserted
 * into the shown list.
 */
package com.dalmedor.boomplayer.newUI;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.Interface.DialogBtnListener;
import com.dalmedor.boomplayer.newUI.adpter.ArtistCardCommonAdapter;
import com.dalmedor.boomplayer.newUI.adpter.CardCommonAdapter;
import com.dalmedor.boomplayer.newUI.adpter.ChartsPlayListAdapter;
import com.dalmedor.boomplayer.newUI.adpter.GenresMoreAdapter;
import com.dalmedor.boomplayer.newUI.adpter.RecommendCardCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.ColsHandler;

import java.util.ArrayList;
import java.util.List;

public class ColsMoreActivity extends TransBaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private Bundle data;
    private String grpID;
    private String categoryID;
    private String titleName;
    private ViewPageCache viewPageCache;
    private BaseQuickAdapter adapter;
    private ProgressBar loadbar;
    /**
     * Letter filters offered for Artists. The index returned by the search dialog selects one, so
     * index 0 is "ALL" and index 27 is "#".
     */
    String[] firstAlphas = {"ALL", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Letter filter sent with every page request; it stays null until a letter is chosen in the
     * dialog.
     */
    private String firstAlpha;
    private TextView title;
    private ImageButton back;
    private View footView;
    /**
     * Group type read from the bundle key "groupVaue". It picks the layout manager, the adapter
     * and whether ads are inserted. A missing key gives the empty string, which takes the
     * two-column card branch.
     */
    private String mGroupType = "";
    /**
     * Time of the last accepted letter-filter tap, used to ignore taps that come within one second
     * of it.
     */
    private long lastTime;
    private ImageView artistsAzImg;
    /**
     * Assigned by the generated view binder during ButterKnife.bind in onCreate.
     */
    @Bind(R.id.error_layout)
    RelativeLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        ButterKnife.bind(this);

        // The intent must carry this bundle, because the getString calls below run on it
        // unguarded; grpID, categoryID and titleName may still be null.
        data = getIntent().getBundleExtra("data");
        grpID = data.getString("grpID");
        categoryID = data.getString("categoryID");
        titleName = data.getString("titleName");
        mGroupType = data.getString("groupVaue", "");
        lastTime=0;
        // The cache must exist before initAdapter hands its list to the adapter, and the adapter
        // must exist before addRefreshListener and loadData use it.
        initViewPageCache();
        initView();
        initAdapter();
        addRefreshListener();
        loadData();
    }

    private void initView() {
        errorLayout.setOnClickListener(this);
        artistsAzImg = (ImageView) findViewById(R.id.artists_az_img);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_layout);
        back = (ImageButton) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleName);
        if(mGroupType.equals("Artists")){
            artistsAzImg.setVisibility(View.VISIBLE);
        }else{
            artistsAzImg.setVisibility(View.GONE);
        }
        artistsAzImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are ignored. lastTime only advances
                // when the network is available, so taps made while offline show the error dialog
                // each time.
                if(System.currentTimeMillis() - lastTime > 1000) {
                    if(!PhoneDeviceInfo.isNetworkAvailable()) {
                        CommonDialog.showRs(ColsMoreActivity.this,R.string.prompt_network_error);
                    }else{
                        lastTime=System.currentTimeMillis();
                        CustomCommentDialog.showArtistsSearchListDialog(ColsMoreActivity.this, new DialogBtnListener() {
                            @Override
                            public void onClickEvent(Object obj, int model) {
                                // The dialog returns an index into firstAlphas. The cache is
                                // emptied and page 0 is reloaded with the new letter, with the
                                // progress bar shown until the response arrives.
                                firstAlpha=getfirstAlpha(model);
                                loadbar.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                viewPageCache.clear();
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                loadPage(0);

                            }
                        });
                    }
                }
            }
        });
        loadbar = (ProgressBar) findViewById(R.id.loadding_progressbar);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        loadbar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        footView = View.inflate(this, R.layout.footview_loading, null);

        // Hosts the shared playback control bar; commitAllowingStateLoss lets the commit proceed
        // even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_play_ctrl_bar, PlayCtrlBarFragment.instance())
                .commitAllowingStateLoss();

    }

    /**
     * Artists and Genres without a group id need getColGrp to fetch the id first; every other case
     * loads page 0 with the id it already has.
     */
    public void loadData() {
        if (TextUtils.isEmpty(grpID)
                && (mGroupType.equals("Artists") || mGroupType.equals("Genres"))) {
            getColGrp();
        } else {
            loadPage(0);
        }
    }

    /**
     * Fetches the group for mGroupType and adopts its country group id and name as grpID and the
     * title, then loads page 0. On failure it shows the error layout, and tapping that layout
     * retries loadData.
     */
    public void getColGrp() {

        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject result) {
                // A response that arrives while the activity is finishing leaves the views
                // untouched.
                if (!isFinishing()) {
                    Gson gson = new Gson();
                    Group group = gson.fromJson(result, Group.class);
                    // A null parse result loads nothing and leaves the progress bar showing.
                    if (group != null) {
                        grpID = group.getCountryGrpID();
                        titleName = group.getName();
                        title.setText(titleName);
                        loadPage(0);
                    }
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String message) {
                if (!isFinishing()) {
                    loadbar.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        NetworkInterface.getColGrp(mGroupType, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For Peoples, each resume rebuilds the cached pages from ItemCache, so the list shows
        // ItemCache's current pages.
        if (mGroupType.equals("Peoples")) {
            List<Group> groupList = ItemCache.getInstance().getGroups();
            if (groupList != null) {
                // If no group has the value "Peoples", the empty id is passed to getPeoplePage.
                String id = "";
                for (Group group : groupList) {
                    if (group.getValue().equals("Peoples")) {
                        id = group.getCountryGrpID();
                        break;
                    }
                }

                // Counts the 18-item pages held, rounding up. For example, 37 items give 37 / 18 =
                // 2 with remainder 1, so 3 pages are refilled as pages 0, 1 and 2.
                int pageSize = viewPageCache.size() / 18;
                if (viewPageCache.size() % 18 > 0) {
                    pageSize++;
                }
                // The cache is cleared before refilling, so the pages are rebuilt rather than
                // appended to the old ones.
                viewPageCache.clear();

                for (int i = 0; i < pageSize; i++) {
                    viewPageCache.addPage(i, ItemCache.getInstance().getPeoplePage(id, i));
                }

                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Every group type uses 18 items per page, which matches openLoadMore(18) and the page count
     * in onResume.
     */
    private void initViewPageCache() {
        if (mGroupType.equals("Genres")) {
            viewPageCache = new ViewPageCache(18);
        } else if (mGroupType.equals("Peoples")) {
            viewPageCache = new ViewPageCache(18);
        } else {
            viewPageCache = new ViewPageCache(18);
        }
    }

    /**
     * Each adapter receives the cache's list from getAll. Artists use a three-column grid, types
     * other than Genres, Peoples and Charts use a two-column grid, and those three use a vertical
     * list.
     */
    private void initAdapter() {
        if (mGroupType.equals("Genres")) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new GenresMoreAdapter(this, grpID, viewPageCache.getAll());
        } else if (mGroupType.equals("Peoples")) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new RecommendCardCommonAdapter(this, R.layout.recycle_more_item_recommended, viewPageCache.getAll());
        } else if (mGroupType.equals("Charts")) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new ChartsPlayListAdapter(this,viewPageCache.getAll());
        } else if(mGroupType.equals("Artists")) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
            adapter = new ArtistCardCommonAdapter(this, R.layout.recycle_item_artist_more, viewPageCache.getAll());
        } else {

            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
            adapter = new CardCommonAdapter(this, R.layout.cardview_big, viewPageCache.getAll(),true);
        }
        mRecyclerView.setAdapter(adapter);
        if(mGroupType.equals("Artists")){
            // Caps the pool of recycled Artists views of the first item's view type at 6.
            mRecyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0),6);
        }

    }


    /**
     * Requests one page. Each response first goes to a ColsHandler built with the page index,
     * filters and cache, and only then are the views refreshed from viewPageCache.getAll().
     */
    private void loadPage(int pagerIndex) {
        ColsHandler videosHandler = new ColsHandler(pagerIndex, grpID, categoryID, firstAlpha, viewPageCache);
        ResponseCacheHandler handler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject entity, boolean bCache) {
                videosHandler.onHttpResponseSuccess(entity, bCache);
                if(!isFinishing()) {
                    loadbar.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);

                    adapter.loadComplete();
                    adapter.setNewData(viewPageCache.getAll());
                    mRecyclerView.getAdapter().notifyDataSetChanged();

                    // Every successful page triggers a new ad request, and a loaded ad rebuilds
                    // the adapter data with the ad row included.
                    refreshAd();
                }
            }
            @Override
            public void onHttpResponseFail(int errorCode, String message) {
                videosHandler.onHttpResponseFail(errorCode, message);
                if(!isFinishing()) {
                    CommonDialog.showRs(ColsMoreActivity.this, message);
                    adapter.loadComplete();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    loadbar.setVisibility(View.INVISIBLE);
                    // The error layout stays up only when nothing has been cached; with earlier
                    // pages present, the list stays visible and only the message dialog appears.
                    if (viewPageCache.size() <= 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // grpID, categoryID and firstAlpha are read at call time, so a group id fetched or a
        // letter chosen earlier applies to this page and to later ones.
        NetworkInterface.getCols(grpID, pagerIndex, categoryID, firstAlpha, handler);

    }

    /**
     * Maps a dialog index to a letter: 0 gives "ALL", 1 gives "A" and 27 gives "#". An index
     * outside 0 to 27 throws ArrayIndexOutOfBoundsException.
     */
    public String getfirstAlpha(int model) {
        return firstAlphas[model];
    }

    /**
     * Enables load-more with a page size of 18 and the loading footer. Near the end of the list
     * the next page is requested, unless the cache reports that it holds the last page.
     */
    private void addRefreshListener() {
        // footView is normally set in initView already, so this inflation only happens when that
        // has not run.
        if(footView==null) {
            footView = getLayoutInflater() .inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting defers the check and the request to a later turn of the main thread
                // instead of running them inside the adapter's callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(viewPageCache.isLastPage()) {
                            adapter.loadComplete();
                        }else {
                            loadPage(viewPageCache.getNextPageIndex());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cache and releases the native ad held for the list.
        viewPageCache = null;
        if (contentAd != null) {
            contentAd.destroy();
            contentAd = null;
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Tapping the error layout hides it, shows the progress bar and retries the whole
            // load, including the group lookup when it is needed.
            case R.id.error_layout:
                errorLayout.setVisibility(View.INVISIBLE);
                loadbar.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Rebinds every row after the window mode changes.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            // Only Artists get a fresh three-column grid and adapter over the same cached list.
            // Load-more has to be wired again because it was set on the replaced adapter.
            if (mGroupType.equals("Artists")) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
                adapter = new ArtistCardCommonAdapter(this, R.layout.recycle_item_artist_more, viewPageCache.getAll());
                mRecyclerView.setAdapter(adapter);
                addRefreshListener();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    NativeContentAd contentAd;
    /**
     * Ads are only requested when the user has no valid subscription. A failed ad load is ignored
     * and leaves the list as it is.
     */
    private void refreshAd() {
        if(!UserCache.getInstance().isValidSub()) {
            AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd1) {
                    // A previously held ad other than the new one is destroyed before it is
                    // replaced.
                    if (contentAd != null && contentAd != contentAd1) {
                        contentAd.destroy();
                    }
                    contentAd = contentAd1;
                    if (contentAd != null && !isFinishing()) {
                        if(!mGroupType.equals("Genres")
                                && !mGroupType.equals("Peoples")
                                && !mGroupType.equals("Artists")) {
                            // The ad row goes into a copy of the cached list, at index 3 when it
                            // has at least four items and at the end otherwise. For example, with
                            // 18 items it becomes the 4th of 19, and with 2 items the 3rd of 3.
                            // The cache list itself is unchanged.
                            Col col = new Col("ad", 8);
                            List<Col> colList=new ArrayList<>();
                            colList.addAll(viewPageCache.getAll());
                            if(colList.size()>=4) {
                                colList.add(3, col);
                            }else{
                                colList.add(col);
                            }
                            adapter.setNewData(colList);
                            // Charts hand the ad to ChartsPlayListAdapter; the other types that
                            // reach here use CardCommonAdapter, as set in initAdapter.
                            if(mGroupType.equals("Charts")){
                                ((ChartsPlayListAdapter)adapter).setContentAd(contentAd);
                            }else {
                                ((CardCommonAdapter)adapter).setContentAd(contentAd);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
}
}
