/*
 * Shows the discover music groups held in ItemCache and keeps them current through startup
 * requests, pull-to-refresh and broadcasts. groups is the list handed to the adapter; each update
 * clears and refills that same list from ItemCache and then calls freshData. reqStartup sends a
 * startup request whose StartupResponseHanler lets the base StartupHandler process the response
 * before ItemCache is read. It runs on view creation, on error-view retry, on the login and logout
 * broadcasts, and on pull-to-refresh when the cache is empty. A non-empty cache is updated through
 * updateDataHttpRequest instead, and the plain discover refresh broadcast only re-reads ItemCache
 * without sending any request.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.adpter.DisCoverMusicAdapter;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.handler.StartupHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiscoverMusicFragment extends BaseBackFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * This one list object is refilled in place and never replaced, because the adapter receives
     * it when it is constructed.
     */
    List<Group> groups = new ArrayList<>();
    RecyclerView recyclerView;
    private SwipeRefreshLayout lay_fresh;
    private DisCoverMusicAdapter adapter;
    private FragmentTransaction transaction;
    RelativeLayout errorLayout;
    ProgressBar loadbar;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.discover_music_fragment, container, false);
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        initView(newsLayout, transaction);
        initBroadCast();
        return newsLayout;
    }

    private void initBroadCast() {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Login and logout trigger a full startup request. The only other registered
                    // action is the discover refresh, which just rebinds from the cache.
                    if(intent.getAction().equals("mymusic.broadcast.filter.login.success")
                            ||intent.getAction().equals("mymusic.broadcast.filter.user.log.out")){
                        reqStartup();
                    }else {
                        // A null result from ItemCache leaves the current groups unchanged, but
                        // the adapter and its ad are still refreshed.
                        List<Group> groupList = ItemCache.getInstance().getGroups();
                        if (groupList != null) {
                            groups.clear();
                            groups.addAll(groupList);
                        }
                        adapter.freshData();
                        adapter.refreshAd();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("refresh.update.discover.data");
            intentFilter.addAction("mymusic.broadcast.filter.login.success");
            intentFilter.addAction("mymusic.broadcast.filter.user.log.out");
            // A receiver is registered each time the view is created and unregistered in
            // onDestroyView, so every registration is matched.
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initView(View newsLayout, FragmentTransaction transaction) {
        lay_fresh = (SwipeRefreshLayout) newsLayout.findViewById(R.id.lay_refresh);
        lay_fresh.setColorSchemeResources(R.color.selected_text_color);
        lay_fresh.setProgressBackgroundColor(R.color.white);
        lay_fresh.setOnRefreshListener(this);
        lay_fresh.setProgressViewOffset(true, 100, 250);
        recyclerView = (RecyclerView) newsLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        loadbar = (ProgressBar) newsLayout.findViewById(R.id.loadding_progressbar);
        loadbar.setVisibility(View.VISIBLE);

        errorLayout = (RelativeLayout) newsLayout.findViewById(R.id.error_layout);

        // Cached groups are shown right away, before the startup request below returns.
        List<Group> groupList = ItemCache.getInstance().getGroups();
        if (groupList != null) {
            groups.clear();
            groups.addAll(groupList);
        }
        recyclerView.setAdapter(adapter = new DisCoverMusicAdapter(getActivity(), groups,recyclerView));
        // Keeps up to 20 off-screen item views ready instead of sending them to the shared
        // recycled pool.
        recyclerView.setItemViewCacheSize(20);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.INVISIBLE);
                loadbar.setVisibility(View.VISIBLE);
                // A retry sends the full startup request again.
                reqStartup();
            }
        });
        reqStartup();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
    }




    @Override
    public void onResume() {
        super.onResume();
        // freshPeopleGrp runs on every resume, not only after a load.
        adapter.freshPeopleGrp();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * SwipeRefreshLayout刷新监听
     */
    @Override
    public void onRefresh() {
        StartupResponseHanler startupHandler = new StartupResponseHanler();
        List<Group> groupList = ItemCache.getInstance().getGroups();
        // With no cached groups there is nothing to update, so the full startup request is sent
        // instead.
        if (groupList == null || groupList.size() == 0) {
            reqStartup();
        } else {
            try {
                NetworkInterface.updateDataHttpRequest(null,false, startupHandler);
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException the refresh spinner is stopped here, and the groups already
                // shown are left as they are.
                lay_fresh.setRefreshing(false);
            }
        }
    }


    private void reqStartup() {
        StartupResponseHanler startupHandler = new StartupResponseHanler();
        NetworkInterface.startup(startupHandler);
    }

    class StartupResponseHanler extends StartupHandler {

        @Override
        public void onHttpResponseSuccess(JsonObject jsonObject) {
            // super runs first, so the base handler has processed the response before ItemCache is
            // read.
            super.onHttpResponseSuccess(jsonObject);
            if (isAdded()) {
                List<Group> groupList = ItemCache.getInstance().getGroups();
                if (groupList != null && groupList.size() > 0) {
                    groups.clear();
                    groups.addAll(groupList);
                    errorLayout.setVisibility(View.GONE);
                    adapter.freshData();

                } else {
                    // An empty result keeps the groups already shown; the error view appears only
                    // when none were shown.
                    if (groups.size() == 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
                lay_fresh.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                loadbar.setVisibility(View.GONE);
                // The update dialog is shown after every successful startup response while
                // ConstantUtil.IS_SHOW_UADATE is false.
                if(!ConstantUtil.IS_SHOW_UADATE){
                    CommonDialog.showUpdataDialog(getActivity());
                }
            }
        }

        @Override
        public void onHttpResponseFail(int errorCode, String errorDesc) {
            super.onHttpResponseFail(errorCode, errorDesc);
            if (isAdded()) {
                lay_fresh.setRefreshing(false);
                loadbar.setVisibility(View.GONE);
                List<Group> list = ItemCache.getInstance().getGroups();
                // The error view appears only when ItemCache holds no groups; freshData is called
                // first so the adapter reflects the current list.
                boolean b = list == null || list.size() == 0;
                if (b) {
                    adapter.freshData();
                    errorLayout.setVisibility(View.VISIBLE);

                }
            }

        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter exists only after initView has run. The full notify rebinds every item after
        // the configuration change.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Same null check as for configuration changes; entering or leaving multi-window mode
        // rebinds every item.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
