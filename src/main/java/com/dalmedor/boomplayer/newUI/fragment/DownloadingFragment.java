/*
 * Shows the downloads still in progress, with controls to pause or resume all of them and to
 * cancel all of them after a confirmation dialog. mDownloadingInfoList is a local copy of
 * FileDownloaderCache's downloading list. refresh() rebuilds it on resume, on pause and on each
 * broadcast that DownloadBroadcast's filter matches, while onProgress updates matching entries in
 * place and redraws single rows. The receiver and the progress listener are registered in onCreate
 * and removed in onDestroy, so they outlive any one view. refresh and checkDownloadingInfoList use
 * the adapter and views that onCreateView creates.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.download.utils.DownloadBroadcast;
import com.dalmedor.boomplayer.download.utils.DownloadController;
import com.dalmedor.boomplayer.download.utils.DownloadProgressListner;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.adpter.DownloadingItemAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.DownloadFile;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadingFragment extends BaseBackFragment implements DownloadProgressListner {

    @Bind(R.id.download_del_layout)
    RelativeLayout delAllLayout;

    @Bind(R.id.download_pause_switch_layout)
    RelativeLayout pauseAllLayout;

    @Bind(R.id.download_pause_switch_img)
    ImageView switchPauseAllimg;

    @Bind(R.id.tv_op_tag)
    TextView mOpTagTV;

    @Bind(R.id.download_total_tv)
    TextView downloadTotalTv;

    @Bind(R.id.downloading_recycler)
    RecyclerView recyclerView;

    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;

    @Bind(R.id.empty_tx)
    TextView emptyTx;

    @Bind(R.id.top_layout)
    LinearLayout topLayout;

    /**
     * The same receiver instance is kept so that onDestroy can unregister it.
     */
    private DownloadingBroadCast downloadingBroadCast;

    /**
     * Cleared and refilled in place and never reassigned, so it stays the list object that
     * onCreateView passes to the adapter.
     */
    private List<DownloadFile> mDownloadingInfoList = new ArrayList<DownloadFile>();

    private DownloadingItemAdapter adapter;

    /**
     * Set by checkDownloadingInfoList. It is true when no entry is unpaused, which includes an
     * empty list.
     */
    private boolean isAllPause;

    private Dialog mDeleteAllDlg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seeds the list before any view exists; onResume replaces it again through refresh().
        mDownloadingInfoList.addAll(FileDownloaderCache.getInstance().getDownloadingList());
        //注册广播
        downloadingBroadCast = new DownloadingBroadCast();
        IntentFilter filter = DownloadBroadcast.getAllIntentFilter();
        getActivity().registerReceiver(downloadingBroadCast, filter);

        // Makes this fragment receive onProgress calls until onDestroy removes it.
        DownloadController.getInstance().addDownloadProgressListner(this);

    }

    public static DownloadingFragment newInstance(){
        DownloadingFragment fragment = new DownloadingFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        //反注册广播
        getActivity().unregisterReceiver(downloadingBroadCast);
        // Removes the progress listener so the controller stops calling into this fragment after
        // it is destroyed.
        DownloadController.getInstance().delDownloadProgressListner(this);
        super.onDestroy();
    }

    /**
     * Starts from true and stops at the first entry whose status is not 2. For statuses [2, 2] the
     * flag stays true and the label offers download all; for [2, 3] it becomes false at the second
     * entry and the label offers pause all.
     */
    private void checkDownloadingInfoList() {
        isAllPause = true;
        for (DownloadFile info : mDownloadingInfoList) {
            // status 2 means the task is paused
            if (FileDownloaderCache.getInstance().getStatus(info.getDownloadID())
                    != 2) {
                isAllPause = false;
                break;
            }
        }
        if (isAllPause) {
            mOpTagTV.setText(R.string.download_all);
            switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_start_all);
        } else {
            mOpTagTV.setText(R.string.pause_all);
            switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_pause_all);
        }
    }

    private DialogRefreshListener dialogRefreshListener;
    private GridLayoutManager gridLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downlaoding_layout, null);
        ButterKnife.bind(this, view);
        emptyTx.setText(getActivity().getString(R.string.no_downloading));
        btEmptyTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                // Ask the main fragment to switch to the home page
                RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
            }
        });
        // Span count 1 with orientation 1 (vertical) and no reversal gives a single-column
        // vertical list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, 1, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is created and stored in the same expression so that refresh and onProgress
        // can notify it later.
        recyclerView.setAdapter(
                adapter = new DownloadingItemAdapter(getActivity(), mDownloadingInfoList));

        pauseAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no downloads a tap does nothing.
                if (mDownloadingInfoList != null && mDownloadingInfoList.size() > 0) {
                    // Reads the live statuses first, because isAllPause may be out of date by the
                    // time of the tap.
                    checkDownloadingInfoList();
                    // If everything is paused, resume all and show the pause label; otherwise
                    // pause all and show the download label. The label always shows the action the
                    // next tap will perform.
                    if (isAllPause) {
                        DownloadController.getInstance().resumeAll();
                        mOpTagTV.setText(R.string.pause_all);
                        switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_pause_all);
                    } else {
                        DownloadController.getInstance().pauseAll();
                        mOpTagTV.setText(R.string.download_all);
                        switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_start_all);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The confirmation dialog opens only when there is something to delete.
        delAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadingInfoList.size() != 0) {
                    showQueryDeleteAllDlg();
                }
            }
        });
        // Runs as the dialog's confirm action. It cancels each listed download, empties the list
        // and rechecks the label. The empty list makes isAllPause true, so the label switches to
        // download all.
        dialogRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                for (DownloadFile info : mDownloadingInfoList) {
                    DownloadController.getInstance().cancelDownloading(info.getDownloadID());
                }
                mDownloadingInfoList.clear();
                adapter.notifyDataSetChanged();
                checkDownloadingInfoList();
            }
        };

        return view;
    }

    private void showQueryDeleteAllDlg() {
        // Passes dialogRefreshListener as the callback, so nothing is cancelled until the user
        // confirms.
        CommonDialog.showYesAndCancelDialog(getActivity(),
                getResources().getString(R.string.query_delete_Alldownload),
                dialogRefreshListener, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is also rebuilt when the fragment pauses, not only when it resumes.
        refresh();
    }

    /**
     * Rebuilds the list from the cache, recomputes the pause label and redraws all rows. It then
     * chooses between the list and the empty layout. With 3 downloads the total reads "(3)". With
     * none, the total is blanked and the list and top bar are hidden behind the empty layout.
     */
    private void refresh(){
        mDownloadingInfoList.clear();
        List<DownloadFile> lists = FileDownloaderCache.getInstance().getDownloadingList();
        mDownloadingInfoList.addAll(lists);
        checkDownloadingInfoList();
        adapter.notifyDataSetChanged();
        recyclerView.getAdapter().notifyDataSetChanged();
        if (mDownloadingInfoList == null || mDownloadingInfoList.size() == 0) {
            downloadTotalTv.setText("");
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
        } else {
            downloadTotalTv.setText("(" + mDownloadingInfoList.size() + ")");
            emptyLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(DownloadFile downloadingInfo, int downloadSize, int totalSize) {
        // i follows each entry's position so that a matched entry redraws only its own row. A
        // match at index 2 with 3 adapter items calls notifyItemChanged(2). The loop does not stop
        // after a match, so every entry sharing the ID is updated.
        int i = 0;
        for(DownloadFile downloadFile :mDownloadingInfoList){
           if(downloadFile.getDownloadID().equals(downloadingInfo.getDownloadID())){
               downloadFile.setDownloadedSize(downloadSize);
               downloadFile.setSourceSize(totalSize);
               if (adapter.getItemCount() > i)
                   adapter.notifyItemChanged(i);
               }
               i++;
           }
       }

    /**
     * 监听下载广播
     */
    class DownloadingBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The not-logged-in action shows the login prompt. Any other action the filter lets
            // through reloads the whole list.
            if(intent.getAction().equals("BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION")){
                CustomCommentDialog.showFirstLogin(getActivity(), null);
            }else{
                refresh();
            }
        }
    }

}
