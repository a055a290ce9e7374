/*
 * Lists the local songs in one folder and lets the user play them all or open an edit dialog on
 * the whole list. The folder path and name come from the three-argument constructor and survive
 * recreation through the saved-state keys. refreshListView reloads the songs from LocalMusicCache
 * by path. It runs when the view is created and whenever the delete-music broadcast arrives. The
 * fragment's receiver lives from onCreate to onDestroy, and the adapter's receiver is released in
 * onDestroyView.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.custom.CustomViewUtil;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.adpter.LocalMusicCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.MusicListEditModelDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class LibFolderSongsFragment extends CommonFragment implements View.OnClickListener{

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    @Bind(R.id.edit_count_tx)
    TextView mTrackCouTextView;

    @Bind(R.id.btn_play_all)
    ImageButton btnPlayAll;

    @Bind(R.id.select_all_layout)
    ImageButton selectAllLayout;

    @Bind(R.id.edit_title_layout)
    RelativeLayout titleLayout;

    @Bind(R.id.tv_track_count)
    TextView tvTrackCount;

    @Bind(R.id.btn_back)
    ImageButton btnBack;

    @Bind(R.id.tv_op_tag)
    TextView playallTv;

    @Bind(R.id.playall_title_layout)
    RelativeLayout playallTitleLayout;

    /**
     * Set only by the three-argument constructor and never saved. After recreation through the
     * no-argument constructor it is null, so the back button does nothing and no share manager is
     * passed.
     */
    private NewFragmentHanlderInterface mFragmentHanlder;

    private LocalMusicCommonAdapter mAdapter;

    String mFolderPathName;

    String mFolderName;

    /**
     * Cleared and refilled by refreshListView, and also handed to the adapter through setNewData.
     */
    private List<Music> mMusicList = new ArrayList<Music>();

    private BroadcastReceiver itemChangeReceiver;

    /**
     * This constructor sets no fields. The path and the folder name come from the three-argument
     * constructor or from saved state, and onCreateView depends on them.
     */
    public LibFolderSongsFragment() {
    }

    @SuppressLint("ValidFragment")
    public LibFolderSongsFragment(NewFragmentHanlderInterface fragmentHanlderInterface, String pathName, String folderName) {
        mFragmentHanlder = fragmentHanlderInterface;
        mFolderPathName = pathName;
        mMusicList = new ArrayList<Music>();
        mFolderName = folderName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key falls back to the current value, so a missing key keeps whatever the
        // constructor set.
        if (savedInstanceState != null) {
            mFolderPathName = savedInstanceState.getString("folder_path_name", mFolderPathName);
            mFolderName = savedInstanceState.getString("folder_name", mFolderName);
        }
        itemChangeReceiver = new ItemChangeReceiver();
        // Reloads the list whenever a broadcast with the delete-music action arrives, until
        // onDestroy unregisters it.
        getActivity().registerReceiver(itemChangeReceiver, new IntentFilter("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC"));
    }

    @Override
    public synchronized View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lib_song_collection_track_layout, null);
        ButterKnife.bind(this, view);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(mFolderName);
        titleLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Both the play-all label and its title layout are routed to onClick, together with the
        // buttons.
        playallTv.setOnClickListener(this);
        playallTitleLayout.setOnClickListener(this);
        ShareManager shareManager = null;
        // A share manager is passed only when the handler is MainActivity; otherwise the adapter
        // gets null.
        if (mFragmentHanlder instanceof MainActivity) {
            MainActivity mainActivity = ((MainActivity) mFragmentHanlder);
            shareManager = mainActivity.getShareManager();
        }
        // This listener does nothing, so the list reloads only through the broadcast receiver or a
        // new view.
        DialogRefreshListener delListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
            }
        };

        mAdapter = new LocalMusicCommonAdapter(getActivity(), R.layout.item_local_edit_song, mMusicList, 1, null
                , delListener, getActivity().getString(R.string.query_delete_local_single_song), shareManager, null, null, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        // The adapter must be set before refreshListView runs, because that method calls into
        // mAdapter.
        mAdapter.setRecyclerView(recyclerView);
        mAdapter.setSelectStatusAll(true);
        initTrackOperation(view);
        refreshListView();
        return view;
    }

    public void initTrackOperation(View view) {
        // The edit count is hidden; tvTrackCount shows the song count instead.
        mTrackCouTextView.setVisibility(View.GONE);
        selectAllLayout.setOnClickListener(this);
        btnPlayAll.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // The adapter is rebuilt in every onCreateView, so its receiver is released together with
        // the view.
        mAdapter.unRegisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(itemChangeReceiver);
        super.onDestroy();
    }

    class ItemChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshListView();
        }
    }

    /**
     * Loads the folder's songs by path with the "All" argument and shows their count. For 12 songs
     * the count text is built from getReplaceTracksCount(12). It needs tvTrackCount and mAdapter,
     * which onCreateView sets.
     */
    private void refreshListView(){
        mMusicList.clear();
        mMusicList.addAll(LocalMusicCache.getInstance().getMusicsByDirectory(mFolderPathName, "All"));
        tvTrackCount.setText(CustomViewUtil.getReplaceTracksCount(mMusicList.size()));
        mAdapter.setNewData(mMusicList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("folder_path_name", mFolderPathName);
        outState.putString("folder_name", mFolderName);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Posts an event so that the folder list refreshes after leaving this folder.
        RxBus.getDefault().post(new LibLocalMulicFolderFragment.RefreshMusicListenerResponse());
    }

    @Override
    public void onClick(View v) {
        // Back defers to the handler, and select-all opens the edit dialog with the whole current
        // list. The play-all label and button share one case. Clicks on the other registered
        // layouts match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                break;
            case R.id.select_all_layout:
                //跳编辑模式,带入当前列表全部数据
                MusicListEditModelDialog.show(getActivity(), mMusicList, null, 1);
                break;
            case R.id.tv_op_tag:
            case R.id.btn_play_all:
                //播放全部
                PalmMusicPlayer.getInstance().playMusicList(
                        MusicFile.newMusicFiles(mMusicList),
                        0, 1, null);
                break;
        }
    }
}
