/*
 * Shows the video home categories in a single, non-paged list fetched by one getVideoHome request,
 * reloaded by pull-to-refresh or the error-view retry. Each loadPage builds a VideoHomeHandler
 * over the shared viewPageCache, whose getAll list the adapter was built on. The handler fills the
 * cache, and on success isHaveData chooses between the list and the error view. The discover
 * refresh broadcast does not reload data; it only refreshes the adapter's ad and rebinds the list.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.adpter.DiscoverVideoAdapter;
import com.dalmedor.boomplayer.newmodel.VideoCate;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.VideoHomeHandler;

public class DiscoverVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    private SwipeRefreshLayout lay_fresh;
    RelativeLayout errorLayout;
    ProgressBar loadbar;
    private BroadcastReceiver broadcastReceiver;

    private DiscoverVideoAdapter adapter;
    /**
     * Filled by each VideoHomeHandler. The adapter receives its getAll list at construction and is
     * only notified of changes afterwards, never given a new list.
     */
    private  ViewPageCache<VideoCate> viewPageCache = new ViewPageCache<>(18);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.discover_video_layout, container, false);
        initView(newsLayout);
        initBroadCast();
        return newsLayout;
    }

    private void initView(View newsLayout) {
        lay_fresh = (SwipeRefreshLayout) newsLayout.findViewById(R.id.lay_refresh);
        lay_fresh.setColorSchemeResources(R.color.selected_text_color);
        lay_fresh.setProgressBackgroundColor(R.color.white);
        lay_fresh.setOnRefreshListener(this);
        lay_fresh.setProgressViewOffset(true, 100, 250);
        mRecyclerView = (RecyclerView) newsLayout.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter = new DiscoverVideoAdapter(getActivity(), viewPageCache.getAll(),mRecyclerView));
        loadbar = (ProgressBar) newsLayout.findViewById(R.id.loadding_progressbar);
        errorLayout = (RelativeLayout) newsLayout.findViewById(R.id.error_layout);

        loadbar.setVisibility(View.VISIBLE);
        // The list stays hidden until the first response decides between the list and the error
        // view.
        mRecyclerView.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.INVISIBLE);
                loadbar.setVisibility(View.VISIBLE);
                // A retry reloads the whole home list.
                loadPage();
            }
        });
        loadPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadPage() {
        // The spinner is shown at the start of every load, including pull-to-refresh and retry.
        loadbar.setVisibility(View.VISIBLE);
        VideoHomeHandler videosHandler = new VideoHomeHandler(viewPageCache);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
                // The handler writes into the cache before the views below are updated.
                videosHandler.onHttpResponseSuccess(jsonObject, isFromCache);
                // The response can arrive after the fragment has been detached; this guard keeps
                // the view and activity calls below from running then.
                if (isAdded()) {
                    loadbar.setVisibility(View.INVISIBLE);
                    lay_fresh.setRefreshing(false);
                    // A successful response with no data hides the list entirely, even if it
                    // showed items before.
                    if(!videosHandler.isHaveData(viewPageCache.getAll())){
                        errorLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }else{
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        errorLayout.setVisibility(View.INVISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                videosHandler.onHttpResponseFail(errorCode, errorDesc);
                if (isAdded()) {
                    // Failure keeps whatever the cache already held and shows the error view only
                    // when the cache is empty.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    loadbar.setVisibility(View.INVISIBLE);
                    lay_fresh.setRefreshing(false);
                    if(viewPageCache.getAll().size()<=0){
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // One request with 18 as its count argument and no page index, so this list has no
        // load-more.
        NetworkInterface.getVideoHome(18, responseCacheHandler);
    }
    @Override
    public void onRefresh() {
        loadPage();
    }

    private void initBroadCast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               // Only the ad and the item bindings are refreshed; the cached categories are not
               // reloaded.
               adapter.refreshAd();
               adapter.notifyDataSetChanged();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh.update.discover.data");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onCreateView, so each view creation adds exactly
        // one receiver.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
