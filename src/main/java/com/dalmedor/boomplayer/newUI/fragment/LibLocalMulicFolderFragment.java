/*
 * Shows the folders of the local music library in a vertical RecyclerView and keeps them current.
 * onCreateView binds the views, builds a LocalMusicFolderAdapter over mFolderList and fills it
 * through refreshListView. The same reload runs again when a media scan finishes
 * (ItemChangeReceiver) or when a RefreshMusicListenerResponse arrives on RxBus, subscribed in
 * onCreate. Each reload clears and refills the same list object and then tells the adapter to
 * redraw. onDestroy ends both the subscription and the receiver registration.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.model.OfflineColsInfo;
import com.dalmedor.boomplayer.newUI.adpter.LocalMusicFolderAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class LibLocalMulicFolderFragment extends CommonFragment  implements View.OnClickListener {
    @Bind(R.id.recycler)
    RecyclerView recyclerView;
    @Bind(R.id.folder_count_tx)
    TextView folderCountTx;
    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.empty_tx)
    TextView emptyTx;
    ProgressBar loadbar;
    private LocalMusicFolderAdapter mAdapter;
    private List<OfflineColsInfo> mFolderList;
    private NewFragmentHanlderInterface mFragmentHanlder;
    private Subscription refreshDataResponse;


    /**
     * Only this constructor creates mFolderList and stores the handler. After the no-argument
     * constructor both stay null, so refreshListView leaves the list untouched and the empty
     * button only posts the RxBus event.
     */
    public LibLocalMulicFolderFragment(NewFragmentHanlderInterface fragmentHanlderInterface) {
        mFragmentHanlder =fragmentHanlderInterface;
        mFolderList=new ArrayList<>();
    }
    public LibLocalMulicFolderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here, before any view exists, is why the event callback checks recyclerView
        // and mAdapter for null.
        initRx();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  view=inflater.inflate(R.layout.fragment_lib_music_folders_layout,null);
        ButterKnife.bind(this,view);

        mAdapter=new LocalMusicFolderAdapter(getActivity(),mFolderList,mFragmentHanlder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false));
        recyclerView.setAdapter(mAdapter);


        initTrackOperation(view);

        loadbar = (ProgressBar) ButterKnife.findById(view, R.id.loadding_progressbar);
        loadbar.setVisibility(View.INVISIBLE);

        itemChangeReceiver = new ItemChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        getActivity().registerReceiver(itemChangeReceiver,intentFilter);
        // ACTION_MEDIA_SCANNER_FINISHED is broadcast with a file: URI, and a filter without a data
        // scheme does not match intents that carry data, so this second registration with the file
        // scheme is the one that receives it.
        IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        scanFilter.addDataScheme("file");
        getActivity().registerReceiver(itemChangeReceiver,scanFilter);

        refreshListView();

        return  view;
    }

    public void initTrackOperation(View view) {

        btEmptyTx.setOnClickListener(this);
        emptyLayout.setVisibility(View.GONE);

        emptyTx.setText(getActivity().getString(R.string.empty_folders));
    }
    private void refreshListView(){
        // Passes the stored filter, default "All", to the inherited onRefresh.
        onRefresh(SharedPreferencesUitls.getString("filter_select_result","All"));

        if (mFolderList!=null){
            mFolderList.clear();
            // The folder list is always loaded with "All", whatever filter was handed to onRefresh
            // above.
            mFolderList.addAll(LocalMusicCache.getInstance().getDirectorys("All"));

            // The count is set only after the list has been rebuilt, so it always reflects
            // mFolderList.size().
            folderCountTx.setText(ConstantUtil.showSinglerOrPluralString(mFolderList.size(),
                    getActivity().getString(R.string.folders_single_count),
                    getActivity().getString(R.string.folders_counts)));
        }

    }
    ItemChangeReceiver itemChangeReceiver;
    private void initRx(){
        refreshDataResponse = RxBus.getDefault().toObserverable(LibLocalMulicFolderFragment.RefreshMusicListenerResponse.class)
                .subscribe(new Action1<LibLocalMulicFolderFragment.RefreshMusicListenerResponse>() {
                    @Override
                    public void call(LibLocalMulicFolderFragment.RefreshMusicListenerResponse collectionListHomeResponse) {
                        // Views and adapter exist only after onCreateView, so an event posted
                        // earlier is ignored rather than causing a NullPointerException.
                        if (recyclerView != null ){
                            if (mAdapter!=null){
                                Log.i("小蓝的鱼", "refresh folder data");
                                refreshListView();
                                // refreshListView refills the list in place, so the adapter still
                                // has to be told that its data changed.
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // The empty error handler keeps RxJava from raising the error further. Under
                    // the Rx contract the subscription still ends after an error, so later refresh
                    // events are no longer received.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

    }

    @Override
    public void onDestroy() {
        if (refreshDataResponse!=null) {
            refreshDataResponse.unsubscribe();
        }
        // The receiver exists only once onCreateView has run.
        if (itemChangeReceiver != null) {
            getActivity().unregisterReceiver(itemChangeReceiver);
        }
        itemChangeReceiver=null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    public static class RefreshMusicListenerResponse {
        public boolean mIsRefresh;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves this screen through the handler when one was given, then posts a
            // MainFragmentResponse carrying "Jump_to_the_home_page" on RxBus for its subscribers.
            case R.id.bt_empty_tx:
                if (mFragmentHanlder != null){
                    mFragmentHanlder.onBackPressed();
                }
                RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
                break;
            default:
                break;
        }
    }

    /**
     * Registered under both filters in onCreateView and removed by a single unregisterReceiver in
     * onDestroy, which drops every registration of this receiver.
     */
    class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread because registerReceiver was called without a Handler, so
            // the views and adapter can be touched here directly.
            refreshListView();
            mAdapter.notifyDataSetChanged();
        }
    }

}
