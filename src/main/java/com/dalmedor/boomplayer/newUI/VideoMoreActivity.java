/*
 * Shows the videos of one category, chosen by the "cateID" and "cateName" intent extras, in a
 * two-column grid that loads 18 items per page. initView builds the adapter over the shared
 * viewPageCache and requests page 0, and addRefreshListener then requests further pages when the
 * adapter asks for more. Each successful response fills viewPageCache through VideosByCateHandler,
 * rebinds the adapter to the cache contents and calls refreshAd. While isValidSub is false,
 * refreshAd loads a native content ad and rebinds the adapter to a copy of the list with one ad
 * item inserted.
 */
package com.dalmedor.boomplayer.newUI;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.adpter.VideoItemCardAdapter;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.VideosByCateHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VideoMoreActivity extends TransBaseActivity implements View.OnClickListener {
    BaseQuickAdapter adapter;

    /**
     * Holds every loaded page; its size of 18 matches the page size sent in loadPage and the value
     * given to openLoadMore.
     */
    private ViewPageCache<Video> viewPageCache = new ViewPageCache<>(18);
    View footView = null;
    /**
     * Currently shown native ad; it is replaced in onContentAdLoaded and released in onDestroy.
     */
    NativeContentAd contentAd;
    private ProgressBar loadbar;
    private RelativeLayout errorLayout;
    private RecyclerView mRecyclerView;
    private String cateID;
    private String cateName;
    private ImageView back;
    TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        ButterKnife.bind(this);
        cateID = getIntent().getStringExtra("cateID");
        cateName = getIntent().getStringExtra("cateName");
        // initView must run before addRefreshListener, which uses the adapter and the recycler
        // view's parent set up here.
        initView();
        addRefreshListener();
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_play_ctrl_bar, PlayCtrlBarFragment.instance()).commitAllowingStateLoss();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_layout);
        // Two columns, so a full page of 18 videos fills nine rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        // The adapter starts on the cache's list, which holds nothing until the first response
        // arrives.
        adapter = new VideoItemCardAdapter(this, viewPageCache.getAll());
        mRecyclerView.setAdapter(adapter);
        title = (TextView) findViewById(R.id.tv_title);
        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        title.setText(cateName);
        loadbar = (ProgressBar) findViewById(R.id.loadding_progressbar);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        // Until the first page arrives only the progress bar shows, and the grid stays invisible.
        loadbar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        loadPage(0);


        // Tapping the error view retries from page 0 with the progress bar shown again.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadbar.setVisibility(View.VISIBLE);
                loadPage(0);
                errorLayout.setVisibility(View.GONE);

            }
        });
    }

    private void loadPage(final int pageIndex) {
        // A handler is built per request with the cache and this page index, and it gets each
        // response before the view code below runs.
        final VideosByCateHandler videosHandler = new VideosByCateHandler(viewPageCache, pageIndex);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            public void onHttpResponseSuccess(final JsonObject jsonObject, final boolean isCache) {
                videosHandler.onHttpResponseSuccess(jsonObject, isCache);

                // The cache is still updated when the activity is finishing; only the view changes
                // are skipped.
                if (isFinishing()) return;
                adapter.loadComplete();
                // Rebinding to the cache list drops any ad item inserted earlier, which is why
                // refreshAd runs again at the end.
                adapter.setNewData(viewPageCache.getAll());
                loadbar.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.INVISIBLE);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                refreshAd();

            }

            public void onHttpResponseFail(final int errorCode, final String errorDesc) {
                videosHandler.onHttpResponseFail(errorCode, errorDesc);

                if (isFinishing()) return;
                adapter.loadComplete();
                mRecyclerView.getAdapter().notifyDataSetChanged();

                loadbar.setVisibility(View.INVISIBLE);
                // A failed later page keeps the grid already loaded; the error view appears only
                // when nothing has been loaded at all.
                if (viewPageCache.getAll().size() <= 0) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        NetworkInterface.getViedosByCate(cateID, pageIndex, 18, responseCacheHandler);
    }

    private void addRefreshListener() {
        if (footView == null) {
            // Inflated once and reused if this method runs again.
            footView = this.getLayoutInflater().inflate(R.layout.footview_loading,
                    (ViewGroup) mRecyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The request is posted to the recycler view's queue instead of being made inside
                // the adapter's callback, so the adapter is not changed while it is still
                // dispatching that callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the last page loadComplete closes the footer without sending another
                        // request.
                        if (viewPageCache.isLastPage()) { // 最后一页

                            adapter.loadComplete();
                        } else {
                            loadPage(viewPageCache.getNextPageIndex());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (contentAd != null) {
            contentAd.destroy();
            contentAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }


    private void refreshAd() {
        // Ads are requested only while isValidSub is false.
        if (!UserCache.getInstance().isValidSub()) {
            AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    // An earlier ad is destroyed when a different one replaces it; if the same
                    // object arrives again, it is kept.
                    if (contentAd != null && contentAd != nativeContentAd) {
                        contentAd.destroy();
                    }
                    contentAd = nativeContentAd;
                    if (null != contentAd) {

                        // The ad goes into a copy, so viewPageCache itself never holds the ad
                        // item.
                        List<Video> videos = new ArrayList<>();
                        videos.addAll(viewPageCache.getAll());
                        // Checked again when the ad arrives, so the ad item is left out if
                        // isValidSub is now true.
                        if (!UserCache.getInstance().isValidSub()) {
                            if (videos.size() > 0) {
                                Video video = new Video(UUID.randomUUID() + "", "AD", true);
                                // With more than four videos the ad becomes the fourth cell, at
                                // index 3. For 18 videos, indexes 0 to 2 stay, the ad takes 3 and
                                // the rest shift by one. With one to four videos it is appended,
                                // for example at index 4 after four videos.
                                if (videos.size()>4) {
                                    videos.add(3,video);
                                }
                                else
                                {
                                    videos.add(video);
                                }
                                ((VideoItemCardAdapter) adapter).setContentAd(contentAd);
                                adapter.setNewData(videos);
                            }
                        }
                        // Runs even when the list was empty and no ad item was inserted.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }
            }).build();

            // A request goes out after every successful page load, so each page can bring a new ad
            // that replaces the previous one through the listener above.
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

}
