/*
 * Fragment that lists a user's playlists (Col objects) in one of two modes chosen by
 * favouritesType: "playlist_my_create" reads the user's local playlist cache, and
 * "playlist_download" reads the download playlist cache. newInstance sets the mode and handler,
 * onCreateView binds the views and registers a login/logout receiver, and onViewCreated builds the
 * adapter over the shared colList. refreshData is the single path that reloads colList; it runs on
 * resume, on each broadcast and from dialog callbacks. In my_create mode, a logged-in user also
 * triggers a statistics request, and the adapter is redrawn when that request succeeds.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.CustomViewUtil;
import com.dalmedor.boomplayer.newUI.adpter.UserColCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.PlaylistEditModelDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.PublishColStaticsHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LibPlaylistSubFragment extends CommonFragment implements View.OnClickListener {

    @Bind(R.id.create_playlist_layout)
    RelativeLayout create_playlist_layout;

    @Bind(R.id.playlist_layout)
    RelativeLayout playlist_layout;

    /**
     * The adapter holds this exact list instance, so refreshData clears and refills it in place
     * and never reassigns it.
     */
    List<Col> colList = new ArrayList<>();
    long startTime;

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    @Bind(R.id.tv_playlsit_count)
    TextView playlistCount;

    @Bind(R.id.playlist_img)
    ImageView playlistImg;

    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @Bind(R.id.empty_tx)
    TextView emptyTx;

    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;

    private UserColCommonAdapter userColCommonAdapter;

    /**
     * Set only by newInstance and may be null; onClick checks for null before calling it.
     */
    private NewFragmentHanlderInterface mFragmentHanlder;
    private DialogRefreshListener removeColsListener;
    private DialogRefreshListener refreshListener;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each created view pairs one
     * registration with one removal.
     */
    private BroadcastReceiver mReceiverLoginSucess;
    @Bind(R.id.create_play_list_top_layout)
    RelativeLayout playListTopLayout;

    //my_create
    private String favouritesType = "playlist_my_create";

    /**
     * favouritesType must not be null, because it is compared with equals in initView. A value
     * other than the two known modes leaves colList empty, so only the empty layout shows, with
     * its texts unset.
     */
    public static LibPlaylistSubFragment newInstance(NewFragmentHanlderInterface fragmentHanlderInterface,String favouritesType) {
        LibPlaylistSubFragment libPlaylistSubFragment = new LibPlaylistSubFragment();
        libPlaylistSubFragment.mFragmentHanlder = fragmentHanlderInterface;
        libPlaylistSubFragment.favouritesType=favouritesType;
        return libPlaylistSubFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_mycreate_layout, null);
        ButterKnife.bind(this, view);
        // This runs after binding, so a broadcast that arrives early finds the views refreshData
        // needs already set.
        registerReceivers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiverLoginSucess != null) {
            getActivity().unregisterReceiver(mReceiverLoginSucess);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The adapter calls this listener. A null argument reloads the whole list. A Col deletes
        // that one playlist from the local cache and then reloads. If there is no local cache, it
        // opens the first-login dialog instead.
        removeColsListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if (obj == null) {
                    refreshData();
                } else {//删除一个
                    LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                    if (localColCache == null) {
                        CustomCommentDialog.showFirstLogin(LibPlaylistSubFragment.this.getActivity(), null);
                    } else {
                        Col col = (Col) obj;
                        localColCache.delCol(col);
                        refreshData();
                    }
                }
            }
        };

        // Handed to the edit dialog opened from playlist_layout; it reloads the list whatever
        // object it receives.
        refreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                refreshData();
            }
        };


        btEmptyTx.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter reads colList by reference, which is why refreshData only needs to notify it
        // after refilling the list.
        userColCommonAdapter = new UserColCommonAdapter(getActivity(), R.layout.item_lib_favourites_my_create_layout, colList, removeColsListener,null, favouritesType);
        recyclerView.setAdapter(userColCommonAdapter);
        if(favouritesType.equals("playlist_download")){
            create_playlist_layout.setVisibility(View.GONE);
        }
        // This shows the size of colList as it stands now, which is 0 on first creation; onResume
        // calls refreshData, which corrects the count.
        playlistCount.setText(CustomViewUtil.getReplaceColsCount(userColCommonAdapter.getItemCount()));

        create_playlist_layout.setOnClickListener(this);
        playlist_layout.setOnClickListener(this);

        // Publish statistics are fetched only for a logged-in user in my_create mode; download
        // mode and logged-out users skip the request.
        if(UserCache.getInstance().isLogin() && favouritesType.equals("playlist_my_create"))
            loadPublishColStatics();
    }


    public void showCreadeDialog(){
        CustomCommentDialog.showCreateNewPlaylistDialog(getActivity(), mFragmentHanlder);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }


    /**
     * The method does nothing if any of the three checked empty-state views is still null.
     * Otherwise it rebuilds colList for the current mode and sets that mode's empty-state texts.
     * It then shows either the empty layout or the top layout and updates the count. For example,
     * with 3 downloaded playlists, emptyLayout becomes GONE, playListTopLayout becomes VISIBLE,
     * and the count text comes from getReplaceColsCount(3).
     */
    private void refreshData() {
        if(emptyTx==null||emptyLayout==null||btEmptyTx==null) return;
        // Clearing first keeps repeated refreshes from adding the same playlists twice.
        colList.clear();
        if(favouritesType.equals("playlist_my_create")){
            LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
            // In my_create mode, a missing local cache leaves the list empty, so the empty layout
            // shows.
            if (localColCache != null) {
                colList.addAll(localColCache.getLocalColList());
            }
            emptyTx.setText(getActivity().getString(R.string.my_create_playlist_empty));
            btEmptyTx.setText(getActivity().getString(R.string.create_now));
        } else if(favouritesType.equals("playlist_download")){
            colList.addAll(ItemCache.getInstance().getDownloadPlaylistCache().getDownloadColList());
            emptyTx.setText(getActivity().getString(R.string.my_download_playlist_empty));
            btEmptyTx.setText(getActivity().getString(R.string.discover));
        }

        if(colList.size()==0) {
            emptyLayout.setVisibility(View.VISIBLE);
            playListTopLayout.setVisibility(View.GONE);
        } else{
            emptyLayout.setVisibility(View.GONE);
            playListTopLayout.setVisibility(View.VISIBLE);
        }
        userColCommonAdapter.notifyDataSetChanged();
        playlistCount.setText(CustomViewUtil.getReplaceColsCount(userColCommonAdapter.getItemCount()));
    }

    /**
     * On success, the JSON goes to PublishColStaticsHandler and then every row is redrawn, but
     * only if the fragment is still added, since recyclerView may be gone otherwise. A failed
     * request is ignored.
     */
    public void loadPublishColStatics() {
        PublishColStaticsHandler publishColStaticsHandler = new PublishColStaticsHandler();

        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                publishColStaticsHandler.onHttpResponseSuccess(jsonObject);
                if(LibPlaylistSubFragment.this.isAdded())
                    recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {

            }
        };
        NetworkInterface.getPublishColStatics(responseHandler);
    }

    @Override
    public void onBackPressed() {

    }


    /**
     * Both login and logout trigger a reload, because the my_create list comes from the user's
     * local cache, which can be present or absent depending on login state.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mymusic.broadcast.filter.login.success");
        intentFilter.addAction("mymusic.broadcast.filter.user.log.out");
        mReceiverLoginSucess = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast can arrive while the fragment is detached, so refreshData runs only
                // when it is added.
                if (LibPlaylistSubFragment.this.isAdded()) {
                    refreshData();
                }
            }
        };
        getActivity().registerReceiver(mReceiverLoginSucess, intentFilter); // 注册登录与退出广播
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playlist_layout:
                PlaylistEditModelDialog.show(getActivity(), refreshListener, favouritesType);
                break;
            // In my_create mode, the empty-state button opens the create dialog. In any other
            // mode, it closes this screen through the handler and posts an event asking
            // MainFragment to go to the home page.
            case R.id.bt_empty_tx:
                if(favouritesType.equals("playlist_my_create"))
                    showCreadeDialog();
                else{
                    if (mFragmentHanlder != null){
                        mFragmentHanlder.onBackPressed();
                    }
                    RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
                }
                break;
            case R.id.create_playlist_layout:
                showCreadeDialog();
                break;
            default:
                break;
        }
    }


    /**
     * A static lookup that uses the same mode strings as refreshData. For my_create, it copies the
     * cache's playlists into a new list, or returns an empty list if there is no cache. For
     * download, it returns the list the download cache gives back directly instead of filling a
     * new one. Any other type gives an empty list.
     */
    public static List<Col> getPlaylist(String itemType){
        List<Col> colList = new ArrayList<>();
        if(itemType.equals("playlist_my_create")){
            LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
            if (localColCache != null) {
                colList.addAll(localColCache.getLocalColList());
            }
        } else if(itemType.equals("playlist_download")){
            colList = ItemCache.getInstance().getDownloadPlaylistCache().getDownloadColList();
        }
        return colList;
    }
}
