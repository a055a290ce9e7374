/*
 * Lists the user's downloaded songs, with a play-all control, a count header, per-song and
 * remove-all removal, and an empty-state panel. onCreate registers two receivers.
 * ItemChangeReceiver reruns refresh on each matching broadcast. MusicChangedReceive is given
 * musicFiles, and its callback redraws the adapter. refresh loads non-removed records from
 * FileDownloaderCache and keeps DRM songs only for a matching user id. It fills musics and
 * musicFiles together and builds a new layout manager and adapter on every call. The two dialog
 * listeners mark records as removed from history and refresh; onDestroy unregisters both
 * receivers.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicBroadcast;
import com.dalmedor.boomplayer.media.MusicChangedInterface;
import com.dalmedor.boomplayer.media.MusicChangedReceive;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.DownloadDetailActivity;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.adpter.DetailColCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseBackFragment implements View.OnClickListener{

    @Bind(R.id.downloaded_recycler)
    RecyclerView recyclerView;
    @Bind(R.id.play_delete_layout)
    RelativeLayout playDeleteLayout;
    @Bind(R.id.tv_track_count)
    TextView mSongsCount;
    @Bind(R.id.tv_op_tag)
    TextView mTvPlayAll;

    @Bind(R.id.btn_play_all)
    ImageButton mBtnPlayAll;
    @Bind(R.id.history_del_all_layout)
    RelativeLayout history_del_all_layout;

    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;

    @Bind(R.id.empty_tx)
    TextView emptyTx;

    private ItemChangeReceiver itemChangeReceiver;
    /**
     * Registered in onCreate and unregistered in onDestroy; its change callback is only set in
     * onCreateView.
     */
    MusicChangedReceive<MusicFile> mMusicChargReceive;
    private List<DownloadFile> mDownloadedList =new ArrayList<>();
    /**
     * musics feeds the adapter and musicFiles feeds play-all; both are filled from the same
     * records in the same loop, so they keep the same length and order.
     */
    private List<Music> musics = new ArrayList<>();
    private List<MusicFile> musicFiles = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    /**
     * Replaced on every refresh; callbacks that read this field at call time reach the newest
     * adapter.
     */
    private DetailColCommonAdapter adapter ;

    public static DownloadedFragment newInstance(){
        DownloadedFragment fragment = new DownloadedFragment();
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDownloadedList.addAll(FileDownloaderCache.getInstance().getMusicDownloadedList());
        itemChangeReceiver = new ItemChangeReceiver();
        IntentFilter intentFilter = LocalMusicBroadcast.getChangeMusicIntentFilter();
        // The change-music filter already holds download-finished; this screen also reacts to the
        // add-to-queue action.
        intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        getActivity().registerReceiver(itemChangeReceiver, intentFilter);

        // refresh refills musicFiles in place and never reassigns the field, so the list given
        // here stays the one this fragment keeps updating.
        mMusicChargReceive = new MusicChangedReceive<>(getActivity());
        mMusicChargReceive.setmMusicList(musicFiles);
        mMusicChargReceive.registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_manager_layout, null);
        ButterKnife.bind(this, view);
        emptyTx.setText(R.string.no_download_song);

        // Must run before refresh: refresh passes removeMusicDialogRefreshListener to the adapter,
        // and that field stays null until addBtnListenter sets it.
        addBtnListenter();
        mMusicChargReceive.setmChagedInterface(new MusicChangedInterface() {
            @Override
            public void musicChagedNotify(int index) {
                // The index is ignored and the whole list is redrawn; adapter is read when the
                // callback fires, so it targets whichever adapter the latest refresh created.
                adapter.notifyDataSetChanged();

            }
        });
        refresh();
        return view;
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
    public void onDestroy() {
        // Undoes both registrations made in onCreate before the base class is destroyed.
        getActivity().unregisterReceiver(itemChangeReceiver);
        mMusicChargReceive.unRegisterReceiver();
        super.onDestroy();
    }

    private void refresh(){
        mDownloadedList.clear();
        musics.clear();
        musicFiles.clear();
        // Only records not marked as removed from history are loaded; mDownloadedList keeps DRM
        // records filtered out below, and both listeners still walk it.
        mDownloadedList.addAll(FileDownloaderCache.getInstance().getMusicDownloadedListExceptRemove());
        /*get all of data*/
        for (DownloadFile downloadFile:mDownloadedList){
            /**
             * DRM songs are only shown to the user who owns them
             */
            MusicFile musicFile = downloadFile.getMusicFile();
            if (musicFile.isDrm()){
                // With an empty cached uid, every DRM song is skipped. Example: uid "u1" keeps a
                // DRM song whose uid is "u1" and skips one whose uid is "u2".
                String uid = UserCache.getInstance().getUid();
                if (TextUtils.isEmpty(uid)) {
                    continue;
                } else {
                    if (!uid.equals(musicFile.getUid())) {
                        continue;
                    }
                }
            }
            musics.add(downloadFile.getMusicFile());
            musicFiles.add(downloadFile.getMusicFile());
        }

        // A fresh layout manager and adapter are built on each refresh rather than notifying the
        // old adapter, so rows always come from the newly filled musics list.
        adapter = null;
        gridLayoutManager = null;
        gridLayoutManager = new GridLayoutManager(getActivity(),
                1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        DownloadDetailActivity downloadDetailActivity = (DownloadDetailActivity)getActivity();
        // The remove listener casts its argument to Music and matches it by music id, so the
        // adapter is expected to hand back the row's Music.
        adapter = new DetailColCommonAdapter(getActivity(),
                R.layout.item_detail_song, musics,false,removeMusicDialogRefreshListener,null,null);

        recyclerView.setAdapter(adapter);
        adapter.setColors(Color.WHITE, Color.WHITE, Color.BLACK);
        ConstantUtil.replace("{$targetNumber}",
                musics.size() + "", getString(R.string.replace_total_songs_count_download));
        // The count is musics.size() after DRM filtering; the singular and plural resources are
        // passed to ConstantUtil alongside it.
        mSongsCount.setText(ConstantUtil.showSinglerOrPluralString(
                musics.size(),
                getActivity().getResources().getString(R.string.replace_total_songs_count_single),
                getActivity().getResources().getString(R.string.replace_total_songs_count)));
        mSongsCount.setTextColor(Color.GRAY);


        // No visible songs: the list and the play/delete bar are hidden and the empty panel is
        // shown.
        if (musics == null || musics.size()==0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            playDeleteLayout.setVisibility(View.GONE);
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            playDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addBtnListenter(){
        mBtnPlayAll.setOnClickListener(this);
        mTvPlayAll.setOnClickListener(this);
        btEmptyTx.setOnClickListener(this);
        removeMusicDialogRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object object) {

                // Remove the matching song from the download history
                if (object != null){
                    // Only the first record whose music id equals the given song's id is removed.
                    // A null argument removes nothing.
                    for (DownloadFile downloadFile:mDownloadedList){
                        if (downloadFile.getMusicFile().getMusicID().equals(((Music) object).getMusicID())){
                            FileDownloaderCache.getInstance().updateDownloadInfoToRemoveHistory(downloadFile.getDownloadID());
                            // The return is needed because refresh clears and refills
                            // mDownloadedList, the very list this loop is iterating.
                            refresh ();
                            return;
                        }
                    }
                }
            }
        };

        // The argument is ignored: every record from the last refresh, including hidden DRM ones,
        // is marked removed from history, then a single refresh reloads the screen.
        delAllRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object object) {
                // Remove every downloaded entry from the download history
                if (mDownloadedList.size() > 0 ) {
                    for (DownloadFile downloadFile : mDownloadedList) {
                        FileDownloaderCache.getInstance()
                                .updateDownloadInfoToRemoveHistory(downloadFile.getDownloadID());
                    }
                    refresh ();
                }
            }
        };

        history_del_all_layout.setOnClickListener(this);


    }

    /**
     * Reacts the same way to every broadcast that passed the filter registered in onCreate: a full
     * refresh.
     */
    class ItemChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }
    DialogRefreshListener removeMusicDialogRefreshListener;
    DialogRefreshListener delAllRefreshListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The button and the label share this branch; both pass musicFiles, the DRM-filtered
            // songs in display order, to the player.
            case R.id.btn_play_all:
            case R.id.tv_op_tag:
                PalmMusicPlayer.getInstance().playMusicList(musicFiles, 0, 0, null);
                break;
            case R.id.history_del_all_layout:
                CommonDialog.showYesAndCancelDialog(getActivity(),
                        getResources().getString(R.string.remove_form_downloaded_all),
                        delAllRefreshListener, null);
                break;
            // MainActivity is started only while an activity is attached, but the RxBus post below
            // runs in either case.
            case R.id.bt_empty_tx:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
                break;
            default:
                break;
        }
    }
}
