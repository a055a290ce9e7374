/*
 * Lists local tracks in one of three orders chosen by the fragmentType string:
 * lib_songsmusic_fragment by name, lib_date_added_fragment by add time, lib_no_of_plays_fragment
 * by play count. Loading goes from onRefresh to a worker Thread to the synchronized updateData,
 * which reads LocalMusicCache and posts the result to refreshHandler. On the handler's looper
 * musicList is refilled and handed to the adapter, and onRefreshList redraws the count and the
 * empty state. lastSortType remembers the last loaded filter so that a repeated filter does not
 * reload; ItemChangeReceiver clears it to force a reload.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.dalmedor.boomplayer.newUI.customview.SideBar;
import com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.share.ShareManager;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check flags the constructor that takes arguments. When Android re-creates
 * the fragment it calls the no-argument constructor, which gives the name-sorted list with no
 * handler.
 */
@SuppressLint("ValidFragment")
/**
 * 该子fragment 有三种类型   Songs（按歌曲名字排序）  DateAdded(按照最后一次 添加时间排序)  NumberofPlays(按照clicks 次数排序)
 */
public class LibLocalMusicSubFragment extends CommonFragment implements  View.OnClickListener {
    @Bind(R.id.recycler)
    FastScrollRecyclerView recyclerView;
    @Bind(R.id.tv_track_count)
    TextView mTrackCouTextView;
    @Bind(R.id.btn_play_all)
    ImageButton btnPlayAll;
    @Bind(R.id.select_all_layout)
    ImageButton selectAllLayout;
    @Bind(R.id.tv_op_tag)
    TextView playallTextView;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_tx)
    TextView emptyTx;
    LinearLayoutManager linearLayoutManager;
    private LocalMusicCommonAdapter mAdapter;
    private NewFragmentHanlderInterface mFragmentHanlder;

    private List<Music> musicList;


    /**
     * Filter value of the last load. It is cleared to make the next updateData reload even when
     * the filter has not changed.
     */
    private String lastSortType="";
    ProgressBar loadbar;

    private BroadcastReceiver itemChangeReceiver;
    private String fragmentType;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there rather than on the loading thread.
     */
    Handler refreshHandler= new Handler(){
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            musicList.clear();
            // msg.obj is the list built in updateData. Adding a List<MusicFile> to a List<Music>
            // compiles only because MusicFile is a Music subtype.
            musicList.addAll((List<MusicFile>) msg.obj);
            mAdapter.setNewData(musicList);
            onRefreshList();
        }
    };
    public LibLocalMusicSubFragment(NewFragmentHanlderInterface fragmentHanlderInterface,String FragmentType) {
        mFragmentHanlder =fragmentHanlderInterface;
        musicList=new ArrayList<>();
        fragmentType=FragmentType;
    }
    /**
     * Used when the system re-creates the fragment: it defaults to the name-sorted type and leaves
     * mFragmentHanlder null.
     */
    public LibLocalMusicSubFragment() {
        musicList=new ArrayList<>();
        fragmentType="lib_songsmusic_fragment";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemChangeReceiver = new ItemChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        intentFilter.addAction("notification_favorite_change");
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        getActivity().registerReceiver(itemChangeReceiver,intentFilter);
        // Media-scan broadcasts carry a file: URI and match only a filter with that scheme. The
        // custom actions above carry no data and match the first filter.
        IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        scanFilter.addDataScheme("file");
        getActivity().registerReceiver(itemChangeReceiver,scanFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lib_song_track_layout, null);
        ButterKnife.bind(this, view);

        btEmptyTx.setOnClickListener(this);
        emptyLayout.setVisibility(View.GONE);

        ShareManager shareMg=null;
        // The share manager is taken only when the handler is the MainActivity; otherwise the
        // adapter receives null.
        if(mFragmentHanlder instanceof MainActivity){
            MainActivity ma=(MainActivity)mFragmentHanlder;
            shareMg=ma.getShareManager();
        }
        DialogRefreshListener delListener=new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {

            }
        };
        // The final argument is true only for the lib_no_of_plays_fragment type.
        mAdapter = new LocalMusicCommonAdapter(getActivity(), R.layout.item_local_edit_song, musicList, 1,null,delListener,
                getActivity().getString(R.string.query_delete_local_single_song),shareMg,null,null,fragmentType.equals("lib_no_of_plays_fragment"));
        recyclerView.setLayoutManager(linearLayoutManager=new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setRecyclerView(recyclerView);
        mAdapter.setSelectStatusAll(true);
        initTrackOperation(view);

        SideBar sideBar = (SideBar) ButterKnife.findById(view, R.id.sideBar);
        // Only the name-sorted list gets the letter side bar, and there the fast-scroll bar is
        // hidden. The other types keep the fast-scroll bar with an invisible side bar.
        if (fragmentType.equals("lib_songsmusic_fragment")){
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    moveToPosition(getLetterPosition(s));
                }
            });
            sideBar.setVisibility(View.VISIBLE);
            recyclerView.hideScrollBar();
        }else {
            sideBar.setVisibility(View.INVISIBLE);
        }

        recyclerView.setThumbColor(Color.GRAY);

        loadbar = (ProgressBar) ButterKnife.findById(view, R.id.loadding_progressbar);
        // The first load runs 100 ms later on the main looper. By then loadbar is already set, so
        // onRefresh passes its loadbar check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh(SharedPreferencesUitls.getString("filter_select_result", "All"));
            }
        }, 100);
        return view;
    }
    /**
     * n is an adapter position, and -1 (no match) is ignored. A target at or above the first
     * visible row, or below the last visible row, goes through scrollToPosition. A target already
     * on screen is scrolled up by its child's top offset; for example, with first=10, last=20 and
     * n=15 it uses child 5.
     */
    private void moveToPosition(int n) {
        if(n >= 0) {
            int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = linearLayoutManager.findLastVisibleItemPosition();
            if(n <= firstItem) {
                recyclerView.scrollToPosition(n);
            } else if(n <=lastItem) {
                int top = recyclerView.getChildAt(n - firstItem).getTop();
                recyclerView.scrollBy(0, top);
            } else {
                recyclerView.scrollToPosition(n);
            }
        }
    }
    /**
     * Scans musicList in its current order and returns the first matching index, or -1. "#"
     * matches the first name whose first character is not a letter, skipping empty names. Any
     * other key uses case-sensitive startsWith, so for names 1999, Abba, apple, "#" gives 0, "A"
     * gives 1 and "a" gives 2.
     */
    public int getLetterPosition(String letter){
        int position = 0;
        if(letter.equals("#")){
            for(Music friend : musicList){
                char[] chars = friend.getName().toCharArray();
                if(chars.length > 0 && !Character.isLetter(chars[0])){
                    return position;
                }
                position++;
            }
        }else{
            position =0;
            for(Music friend : musicList){
                if(friend.getName().startsWith(letter)){
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    public void initTrackOperation(View view) {
        // Runs before any load, so the count first shows the size of the still-empty list;
        // onRefreshList updates it later.
        mTrackCouTextView.setText(CustomViewUtil.getReplaceTracksCount(musicList.size()));
        selectAllLayout.setOnClickListener(this);
        btnPlayAll.setOnClickListener(this);
        playallTextView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Runs with the view teardown. The fragment's own receiver, registered in onCreate, is
        // removed later in onDestroy.
        mAdapter.unRegisterReceiver();
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // A single unregisterReceiver removes both registrations made in onCreate.
        getActivity().unregisterReceiver(itemChangeReceiver);
        super.onDestroy();
    }

    class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastSortType="";//必须要刷新数据
            // Calls updateData directly on the broadcast's thread, which is the main thread since
            // no Handler was given, so this reload never shows the progress bar.
            updateData(SharedPreferencesUitls.getString("filter_select_result", "All"));
        }
    }

    @Override
    public void onBackPressed() {

    }
    /**
     * Any other fragmentType yields an empty list; filterType is passed to the cache unchanged.
     */
    private List<MusicFile> getMusicList(String filterType) {
        if (fragmentType.equals("lib_songsmusic_fragment")){
            return LocalMusicCache.getInstance().getMusicsSortByName(filterType);
        }else if (fragmentType.equals("lib_date_added_fragment")){
            return LocalMusicCache.getInstance().getMusicsSortByAddTimes(filterType);
        }else if(fragmentType.equals("lib_no_of_plays_fragment")){
            return LocalMusicCache.getInstance().getMusicsSortByPlayTimes(filterType);
        }
        return new ArrayList<>();
    }

    @Override
    public void onRefresh(final Object obj) {
        super.onRefresh(obj);
        String newSortType="";
        if (obj != null) {
            newSortType=(String)obj;
        } else {
            newSortType=SharedPreferencesUitls.getString("filter_select_result", "All");
        }
        // Skipped when the filter equals the one last loaded, or before onCreateView has set
        // loadbar and bound emptyLayout. This check reads lastSortType without the lock, so
        // updateData checks it again under the lock.
        if (!newSortType.equals(lastSortType)&&loadbar != null) {
            loadbar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The original obj, possibly null, is passed on, and updateData resolves null
                    // to the stored filter in the same way.
                    updateData(obj);
                }
            }).start();
        }
    }

    /**
     * synchronized so the worker thread and the receiver cannot interleave loading and updating
     * lastSortType. musicList itself is replaced on the handler's looper.
     */
    public synchronized void updateData(Object obj) {
        String newSortType="";
        if (obj != null) {
            newSortType=(String)obj;
        } else {
            newSortType=SharedPreferencesUitls.getString("filter_select_result", "All");
        }
        // Re-checked under the lock so that two refreshes with the same filter load only once: the
        // first sets lastSortType before loading, and the second then finds the values equal.
        if (!newSortType.equals(lastSortType)) {
            lastSortType=newSortType;
            long checkTime=System.currentTimeMillis();
            List<MusicFile> loaded = getMusicList(newSortType);
            Log.e("updateData","code1, time="+(System.currentTimeMillis()-checkTime));
            // Hands the list to refreshHandler instead of touching musicList on this thread;
            // handleMessage refills it on the handler's looper.
            refreshHandler.obtainMessage(0, loaded).sendToTarget();
        }
    }

    private void onRefreshList() {
        recyclerView.getAdapter().notifyDataSetChanged();
        loadbar.setVisibility(View.INVISIBLE);

        // Once the fragment is detached, getActivity() returns null, so only the adapter notify
        // and hiding the progress bar run.
        if (getActivity()!=null){
            mTrackCouTextView.setText(CustomViewUtil.getReplaceTracksCount(musicList.size()));

            recyclerView.setVisibility(View.VISIBLE);
            emptyTx.setText(getActivity().getString(R.string.lib_songs_empty));
            if (emptyLayout != null) {
                if (musicList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (mAdapter!=null )
                    mAdapter.notifyDataSetChanged();
                mTrackCouTextView.setText(CustomViewUtil.getReplaceTracksCount(musicList.size()));
            }
        }
    }

    public void onPageChanged() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_all_layout:
                MusicListEditModelDialog.show(getActivity(), musicList, null, 1);
                break;
            case R.id.bt_empty_tx:
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
                break;
            case R.id.tv_op_tag:
            // The button and its label act the same: the whole list is converted with
            // MusicFile.newMusicFiles and handed to playMusicList.
            case R.id.btn_play_all:
                PalmMusicPlayer.getInstance().playMusicList(MusicFile.newMusicFiles(musicList),
                        0, 1,null);
                break;
            default:
                break;
        }

    }

}
