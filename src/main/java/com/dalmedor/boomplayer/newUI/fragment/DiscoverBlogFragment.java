/*
 * Shows a paged, pull-to-refresh list of blog entries backed by a ViewPageCache, with native
 * content ads mixed in unless the user has a valid subscription. onCreateView builds the list and
 * sends the first request. loadPage(0) is also what runs for pull-to-refresh, for the error-view
 * retry and for the discover refresh broadcast, while the adapter's load-more callback asks for
 * the cache's next page. Each response goes to a BlogHander that fills the shared cache; the
 * adapter is then reset to the cache contents, and refreshAd requests an ad that, once loaded,
 * rebuilds the adapter list with ad placeholders. The receiver registered when the view is created
 * is removed in onDestroyView.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.adpter.DiscoverBlogAdapter;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.BlogHander;

import java.util.ArrayList;
import java.util.List;

public class DiscoverBlogFragment extends BaseBackFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    private SwipeRefreshLayout lay_fresh;
    RelativeLayout errorLayout;
    ProgressBar loadbar;
    private BroadcastReceiver broadcastReceiver;
    private DiscoverBlogAdapter adapter;
    NativeContentAd contentAd;
    /**
     * Shared store for fetched blogs. 18 is the same page size sent to getBlogs and openLoadMore,
     * and the adapter starts out on this cache's getAll list.
     */
    ViewPageCache<Blog> viewPageCache = new ViewPageCache<>(18);
    /**
     * Footer shown while the next page loads. initView inflates it, and addRefreshListener
     * inflates it again only if it is still null.
     */
    View footView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.discover_blog_fragment, container, false);
        initView(newsLayout);
        initBroadCast();
        return newsLayout;
    }

    public static DiscoverBlogFragment newInstance() {

        Bundle args = new Bundle();
        DiscoverBlogFragment fragment = new DiscoverBlogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View newsLayout) {
        lay_fresh = (SwipeRefreshLayout) newsLayout.findViewById(R.id.lay_refresh);
        lay_fresh.setColorSchemeResources(R.color.selected_text_color);
        lay_fresh.setProgressBackgroundColor(R.color.white);
        lay_fresh.setOnRefreshListener(this);
        lay_fresh.setProgressViewOffset(true, 100, 250);
        mRecyclerView = (RecyclerView) newsLayout.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        loadbar = (ProgressBar) newsLayout.findViewById(R.id.loadding_progressbar);
        errorLayout = (RelativeLayout) newsLayout.findViewById(R.id.error_layout);

        // The spinner shows and the list stays hidden until the first response decides between the
        // list and the error view.
        loadbar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.INVISIBLE);
                loadbar.setVisibility(View.VISIBLE);
                // A retry always restarts from page 0, never from the page that failed.
                loadPage(0);
            }
        });
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            list.add(new Object());
        }
        // The adapter is built on the cache's current contents, which are empty at this point, and
        // is reset through setNewData after each response.
        mRecyclerView.setAdapter(adapter = new DiscoverBlogAdapter(getActivity(), R.layout.item_discovder_blog, viewPageCache.getAll()));
        footView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        View headView=View.inflate(getActivity(),R.layout.headview_black,null);
        adapter.addHeaderView(headView);
        // The load-more footer and listener are attached before the first request goes out.
        addRefreshListener();
        loadPage(0);
    }

    private void loadPage(int pageIndex) {
        Log.i("绝园的界界","Log");
        // A new handler is created for each request and bound to the requested page index; it
        // writes the parsed blogs into viewPageCache.
        BlogHander videosHandler = new BlogHander(viewPageCache, pageIndex);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
                // The handler updates the cache first, so the adapter below is reset from the new
                // contents.
                videosHandler.onHttpResponseSuccess(jsonObject, isFromCache);
                // The response can arrive after the fragment has been detached; without this check
                // the view and getActivity calls below would run on a fragment that has no
                // activity.
                if (isAdded()) {
                    adapter.loadComplete();
                    // This replaces any list that refreshAd built earlier, so ad placeholders
                    // disappear until the refreshAd call at the end inserts them again.
                    adapter.setNewData(viewPageCache.getAll());
                    if (viewPageCache.isLastPage()) {
                        adapter.loadComplete();
                    }
                    loadbar.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    lay_fresh.setRefreshing(false);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // An empty cache after a successful response still shows the error view, which
                    // also acts as the retry button.
                    if(viewPageCache.getAll().size()<=0){//如果页面没有数据
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    // An ad is requested after every successful load, so the placeholders are
                    // recomputed for the new cache size.
                    refreshAd();
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                videosHandler.onHttpResponseFail(errorCode, errorDesc);
                if (isAdded()) {

                    // On failure the data already shown is kept; only the spinners stop, and the
                    // error view appears only when there is nothing to show.
                    adapter.loadComplete();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    loadbar.setVisibility(View.INVISIBLE);
                    lay_fresh.setRefreshing(false);
                    if(viewPageCache.getAll().size()<=0){
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Page size 18 is the same value given to the cache and to openLoadMore.
        NetworkInterface.getBlogs(pageIndex, 18, responseCacheHandler);
    }

    private void addRefreshListener() {
        if (footView == null) {
            footView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The call is deferred with post, so the next load starts after the adapter's
                // callback returns rather than inside it.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // At the last page the footer is closed instead of sending another
                        // request.
                        if (viewPageCache.isLastPage()) {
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
    public void onRefresh() {
        loadPage(0);
    }

    private void refreshAd() {
        // No ad is requested when UserCache reports a valid subscription.
        if (UserCache.getInstance().isValidSub()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                // The loaded ad is kept in a field and handed to the adapter through both
                // setContentAd and addContentAd.
                contentAd = ad;
                List<Blog> list = new ArrayList<>();
                list.addAll(viewPageCache.getAll());
                // one ad placeholder at position 3 of every full page
                int adnum = viewPageCache.size() / 18;
                for (int i = 0; i < adnum; i++) {
                    Blog blog = new Blog();
                    blog.setAd(true);
                    // Inserts go into the growing list. With 40 blogs the first placeholder lands
                    // at index 3 (40 > 4), and the second at index 21 (40 > 22) of a list that
                    // already holds the first one.
                    if (viewPageCache.size() > i * 18 + 4) {
                        list.add(i * 18 + 3, blog);
                    }
                }
                // The adapter now shows a new list made of the cache plus placeholders, not the
                // cache list itself, until the next setNewData.
                adapter.setNewData(list);
                adapter.setContentAd(contentAd);
                adapter.addContentAd(ad);
                adapter.notifyDataSetChanged();

            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void initBroadCast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadPage(0);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh.update.discover.data");
        // A receiver is registered each time the view is created, and onDestroyView unregisters
        // it, so every registration is matched.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
