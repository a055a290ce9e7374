/*
 * Shows either the user's favourite songs or the play history in one list screen, chosen by the
 * fragmentType string given at construction. onCreate registers broadcast listeners, and
 * onCreateView binds the views and builds an adapter in mode 2 for favourites or mode 3 for
 * history. Each refresh refills the shared list mFavouriteMusics in place from the user cache or
 * the item cache, then redraws the rows, the track count and the empty view. Toolbar clicks play
 * the whole list, open the batch edit dialog or go back, and onDestroy unregisters all three
 * receivers.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.CustomViewUtil;
import com.dalmedor.boomplayer.media.MusicChangedInterface;
import com.dalmedor.boomplayer.media.MusicChangedReceive;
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
import com.dalmedor.boomplayer.service.ExclusivePlaylistChange;
import com.dalmedor.boomplayer.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the two-argument constructor carries the
 * handler and the mode. If the system re-creates the fragment through the no-argument constructor,
 * it comes back in favourites mode with a null handler, so the back actions then do nothing.
 */
@SuppressLint("ValidFragment")
public class LibMyFavouritesSongsFragment extends CommonFragment implements View.OnClickListener {
    @Bind(R.id.recycler)
    RecyclerView recyclerView;
    @Bind(R.id.tv_track_count)
    TextView mTrackCouTextView;
    @Bind(R.id.btn_play_all)
    ImageButton btnPlayAll;
    @Bind(R.id.playall_title_layout)
    RelativeLayout playallTitleLayout;
    @Bind(R.id.tv_op_tag)
    TextView playallTv;
    @Bind(R.id.select_all_layout)
    ImageButton selectAllLayout;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.error_layout)
    RelativeLayout errorLayout;
    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_tx)
    TextView emptyTx;


    @Bind(R.id.lib_myfavourites_longs_layout)
    RelativeLayout libMyfavouriteSongsLayout;
    /**
     * Compared as an exact string. 'My Favourite Songs' selects favourites, and any other value
     * gets the history adapter, title and play type 3. List data, however, loads only for 'Last
     * Played'.
     */
    private String fragmentType;
    /**
     * The one list object shared with the adapter and with mMusicChargReceive. It is only cleared
     * and refilled, never reassigned, so both keep seeing the current contents.
     */
    private List<Music> mFavouriteMusics = new ArrayList<Music>();

    private LocalMusicCommonAdapter mAdapter;

    private BroadcastReceiver itemChangeReceiver;

    private NewFragmentHanlderInterface mFragmentHanlder;

    public LibMyFavouritesSongsFragment() {
        fragmentType= "My Favourite Songs";
    }
    public LibMyFavouritesSongsFragment(NewFragmentHanlderInterface fragmentHanlderInterface,String FragmentType) {
        mFragmentHanlder = fragmentHanlderInterface;
        fragmentType = FragmentType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which relies on mMusicChargReceive already existing when it
        // sets the change callback.
        initListener();

    }
    private MusicChangedReceive mMusicChargReceive;
    private void initListener() {
        itemChangeReceiver = new ItemChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        intentFilter.addAction("notification_favorite_change");
        // Registered on the activity, so onDestroy unregisters it through getActivity() while the
        // activity is still attached.
        getActivity().registerReceiver(itemChangeReceiver, intentFilter);
        mMusicChargReceive= new MusicChangedReceive(getActivity());
        // Hands over the list object itself; because later refreshes refill this same object, it
        // never has to be set again.
        mMusicChargReceive.setmMusicList(mFavouriteMusics);
        mMusicChargReceive.registerReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lib_myfavourites_songs_layout, null);
        ButterKnife.bind(this,v);
        ShareManager shareManager = null;
        // Only a MainActivity handler supplies a ShareManager; any other handler, or none, gives
        // the adapter null.
        if (mFragmentHanlder instanceof MainActivity) {
            MainActivity activity = (MainActivity)mFragmentHanlder;
            shareManager = activity.getShareManager();
        }
        if (fragmentType.equals("My Favourite Songs")) {
            DialogRefreshListener favoriteListener = new DialogRefreshListener() {
                @Override
                public void refreshAdapter(Object obj) {
                   refreshListView();
                }
            };
            // Mode 2 gets favoriteListener in a later slot and no remove callback or confirm
            // message. Mode 3 below gets the remove callback and the confirm string instead.
            mAdapter = new LocalMusicCommonAdapter(getActivity(),R.layout.item_local_edit_song,mFavouriteMusics,2,null
                    ,null,null,shareManager,favoriteListener,null,false);
        } else {
            DialogRefreshListener removeListener = new DialogRefreshListener() {
                @Override
                public void refreshAdapter(Object obj) {
                    // Called with the song to drop. It removes the song from the history cache,
                    // signals ExclusivePlaylistChange.delHistory and shows a toast. It then
                    // refills the list so the row disappears.
                    Music music = (Music)obj;
                    ItemCache.getInstance().getHistoryPlaylistCache().removeHistory(MusicFile.newMusicFile(music));
                    ExclusivePlaylistChange.delHistory();
                    Toast.makeText(MusicApplication.getInstance().getApplicationContext(), R.string.remove_selected, Toast.LENGTH_SHORT).show();
                    refreshListView();
                }
            };
            mAdapter = new LocalMusicCommonAdapter(getActivity(),R.layout.item_local_edit_song,mFavouriteMusics,3,removeListener
                    ,null,getActivity().getString(R.string.sure_to_remove_track),shareManager,null,
                    null,false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setRecyclerView(recyclerView);
        initTrackOperation(v);
        if (fragmentType.equals("My Favourite Songs")) {
            tvTitle.setText(getActivity().getString(R.string.my_favorite_song));
        } else {
            tvTitle.setText(getActivity().getString(R.string.play_history));
        }
        mMusicChargReceive.setmChagedInterface(new MusicChangedInterface() {
            @Override
            public void musicChagedNotify(int index) {

            }
        });
        // Initial load. It must come after binding and adapter creation, because it writes to
        // emptyLayout, emptyTx and mTrackCouTextView and notifies mAdapter.
        refreshListView();
        return v;
    }
    public void initTrackOperation(View view){
        // On first creation the list is still empty here, so the text shows a count for zero
        // tracks until refreshListView runs at the end of onCreateView.
        String trackCountStr = CustomViewUtil.getReplaceTracksCount(mFavouriteMusics.size());
        mTrackCouTextView.setText(trackCountStr);
        //點擊事件監聽
        selectAllLayout.setOnClickListener(this);
        btnPlayAll.setOnClickListener(this);
        playallTv.setOnClickListener(this);
        // The root layout gets the listener too, but onClick has no case for its id. Taps on it
        // are consumed without action and do not reach views behind this screen.
        libMyfavouriteSongsLayout.setOnClickListener(this);
        btEmptyTx.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }
    /**
     * Order matters here. The data is refilled before notifyDataSetChanged so the adapter redraws
     * from the new contents, and the count is read after the refill.
     */
    private void refreshListView() {
        initAdapterData();
        mAdapter.notifyDataSetChanged();
        String trackCountStr = CustomViewUtil.getReplaceTracksCount(mFavouriteMusics.size());
        mTrackCouTextView.setText(trackCountStr);

    }
    private void initAdapterData() {
        Log.i("绝园的界界","是否刷新的存在");
        // Clears first so that a refill never duplicates songs. With an empty uid, favourites mode
        // stays empty and emptyTx keeps its previous text, while history still loads.
        mFavouriteMusics.clear();
        if (!TextUtils.isEmpty(UserCache.getInstance().getUid())) {
            if (fragmentType.equals("My Favourite Songs")) {
                Log.i("绝园的界界","Favourites Songs的存在");
                mFavouriteMusics.addAll(UserCache.getInstance().getFavoriteCache().getMusicFavorites());
                emptyTx.setText(getActivity().getString(R.string.my_favourites_songs_empty));
            } else if (fragmentType.equals("Last Played")) {
                Log.i("绝园的界界","History Songs是否刷新的存在");
                mFavouriteMusics.addAll(ItemCache.getInstance().getHistoryPlaylistCache().getHistoryList());
                emptyTx.setText(R.string.last_played_songs_empty);
            }
        } else {
            if (fragmentType.equals("Last Played")) {
                mFavouriteMusics.addAll(ItemCache.getInstance().getHistoryPlaylistCache().getHistoryList());
            }
        }
        // Example: a signed-out user in favourites mode ends with size 0, so the empty layout is
        // shown.
        if(mFavouriteMusics.size()<=0 ){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mAdapter is set only in onCreateView. A broadcast that arrives after onCreate but
            // before the view exists is therefore ignored, and the first refresh happens in
            // onCreateView.
            if (mAdapter == null) {
                return;
            }
            refreshListView();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters each of the three receivers registered earlier: the item receiver and
        // mMusicChargReceive from initListener, plus the adapter's own.
        getActivity().unregisterReceiver(itemChangeReceiver);
        mMusicChargReceive.unRegisterReceiver();
        if (mAdapter != null) {
            mAdapter.unRegisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                if(mFragmentHanlder !=null)
                    mFragmentHanlder.onBackPressed();
                break;
            case R.id.select_all_layout:
                // Defaults to the history type 3 and switches to 2 for favourites, matching the
                // adapter mode chosen in onCreateView.
                int playlistType = 3;
                if (fragmentType.equals("My Favourite Songs")) {
                    playlistType = 2;
                }
                DialogRefreshListener refreshDeledPlaylistListener = new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object obj) {
                        refreshListView();
                  }
                };
                MusicListEditModelDialog.show(getActivity(), mFavouriteMusics,refreshDeledPlaylistListener,playlistType);
                break;
            case R.id.bt_empty_tx:
                // Leaves this screen first, then posts a MainFragment.MainFragmentResponse that
                // carries the home-page jump request on RxBus.
                if (mFragmentHanlder !=null) {
                    mFragmentHanlder.onBackPressed();
                }
                RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
                break;
            // The label and the button share one action. Both play the whole list from index 0,
            // with type 2 for favourites and 3 otherwise.
            case R.id.tv_op_tag:
            case R.id.btn_play_all:
                if (fragmentType.equals("My Favourite Songs")) {
                    PalmMusicPlayer.getInstance().playMusicList(MusicFile.newMusicFiles(mFavouriteMusics), 0, 2, null);
                } else {
                    PalmMusicPlayer.getInstance().playMusicList(MusicFile.newMusicFiles(mFavouriteMusics), 0, 3, null);
                }
                break;

        }
    }
}
