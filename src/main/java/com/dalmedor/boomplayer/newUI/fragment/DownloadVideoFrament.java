/*
 * Shows the user's downloaded videos in a vertical list, with a count header, an empty-state panel
 * and a remove-all action. onCreate registers a receiver that reruns refresh on each matching
 * broadcast. onCreateView binds the views, builds the adapter over videoList in initView, and then
 * calls refresh. refresh reloads download records from FileDownloaderCache, keeps DRM videos only
 * for a matching user id, and switches between the list and the empty panel. The remove-all
 * listener marks every loaded record as removed from history and refreshes. onDestroy unregisters
 * the receiver.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicBroadcast;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.adpter.VideoListCommentAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoFile;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoFrament extends BaseBackFragment implements View.OnClickListener{

    @Bind(R.id.downloaded_recycler)
    RecyclerView recyclerView;
    @Bind(R.id.tv_track_count)
    TextView mSongsCount;
    @Bind(R.id.top_layout)
    RelativeLayout topLayout;
    @Bind(R.id.history_del_all_layout)
    RelativeLayout history_del_all_layout;

    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;

    @Bind(R.id.empty_tx)
    TextView emptyTx;

    /**
     * Built once in initView with videoList; refresh refills that list in place and notifies this
     * adapter rather than building a new one.
     */
    private VideoListCommentAdapter adapter;
    private ItemChangeReceiver itemChangeReceiver;

    /**
     * Holds every record from the last refresh, including DRM records left out of videoList; the
     * remove-all listener walks this list, so hidden records are removed too.
     */
    private List<DownloadFile> mDownloadedList =new ArrayList<>();
    /**
     * Cleared and refilled by refresh without reassigning the field, so the list object handed to
     * the adapter stays the one being updated.
     */
    private List<Video> videoList = new ArrayList<>();


    public static  DownloadVideoFrament newInstance(){
        DownloadVideoFrament fragment = new DownloadVideoFrament();
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // refresh clears this list before loading video records, so these entries only last until
        // the first refresh in onCreateView.
        mDownloadedList.addAll(FileDownloaderCache.getInstance().getMusicDownloadedList());
        itemChangeReceiver = new ItemChangeReceiver();
        // The activity-level receiver listens for the change-music filter's actions plus the two
        // added here; every match triggers a full refresh.
        IntentFilter intentFilter = LocalMusicBroadcast.getChangeMusicIntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        getActivity().registerReceiver(itemChangeReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_video_manager_layout, null);
        // Order matters: the bound fields must exist before initView, and initView must create the
        // adapter before refresh calls notifyDataSetChanged on it.
        ButterKnife.bind(this, view);
        initView();
        refresh();
        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made on the activity in onCreate, before the base class tears
        // down.
        getActivity().unregisterReceiver(itemChangeReceiver);
        super.onDestroy();
    }

    private void refresh(){
        mDownloadedList.clear();
        videoList.clear();
        // Only records not marked as removed from history come back, which is how entries cleared
        // by remove-all disappear on the next refresh.
        mDownloadedList.addAll(FileDownloaderCache.getInstance().getVideoDownloadedListExceptRemove());
        /*get all of data*/
        for (DownloadFile downloadFile:mDownloadedList){
            VideoFile videoFile = downloadFile.getVideoFile();
            /**
             * DRM videos are only shown to the user who owns them
             */
            if (videoFile.isDrm()){
                // When the cached uid is empty, every DRM video is skipped. Example: with uid
                // "u1", a DRM video whose uid is "u1" is kept and one with "u2" is skipped.
                // Non-DRM videos are always kept.
                String uid = UserCache.getInstance().getUid();
                if (TextUtils.isEmpty(uid)) {
                    continue;
                } else {
                    if (!uid.equals(videoFile.getUid())) {
                        continue;
                    }
                }
            }
            videoList.add(downloadFile.getVideoFile());
        }
        // The header uses videoList.size(), so it counts only videos that passed the DRM check,
        // not every loaded record.
        mSongsCount.setText(ConstantUtil.showSinglerOrPluralString(
                videoList.size(),
                getString(R.string.single_replace_favourites_videos_count),
                getString(R.string.replace_favourites_videos_count)));
        // An empty result hides both the list and the top bar and shows the empty panel; the early
        // return skips the adapter notify because the list is hidden.
        if (videoList == null || videoList.size()==0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // videoList was changed in place, so the adapter must be told or it keeps drawing the
            // previous rows.
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        mSongsCount.setTextColor(Color.GRAY);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new VideoListCommentAdapter(getActivity(), videoList, null,
                false, R.layout.item_lib_myfavourite_videos_layout);

        recyclerView.setAdapter(adapter);

        emptyTx.setText(R.string.no_download_video);
        btEmptyTx.setOnClickListener(this);

        // Handed to the confirm dialog from the remove-all click. The argument is ignored: every
        // record from the last refresh is marked removed from history, then a single refresh
        // reloads the screen.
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
     * The intent's action and extras are not read; any broadcast that passed the filter leads to
     * the same full reload.
     */
    class ItemChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    /**
     * Assigned in initView before the remove-all click listener is attached, so a click always
     * finds it set.
     */
    DialogRefreshListener delAllRefreshListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.history_del_all_layout:
                // Nothing is removed here; removal is left to delAllRefreshListener, which is
                // passed to the dialog along with null as the last argument.
                CommonDialog.showYesAndCancelDialog(getActivity(),
                        getResources().getString(R.string.remove_form_downloaded_all),
                        delAllRefreshListener, null);
                break;
            case R.id.bt_empty_tx:
                // MainActivity is started only while the fragment has an activity, but the RxBus
                // post below runs in either case.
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
