/*
 * Lists active downloads with their name, a size or status label, and a progress bar. Tapping a
 * row pauses or resumes the download through DownloadController, and the delete button asks for
 * confirmation before cancelling it. Status is read from FileDownloaderCache by download id on
 * each bind and each tap. Status value 3 counts as downloading and 2 as paused; any other value
 * shows the wait label.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.download.utils.DownloadController;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.List;

public class DownloadingItemAdapter extends BaseQuickAdapter<DownloadFile> {
    List<DownloadFile> mDownLoadingFiles;
    private DialogRefreshListener delDownloadingListener;
    public DownloadingItemAdapter(Context context,List<DownloadFile> data) {
        super(R.layout.item_downloading_layout,data);
        mDownLoadingFiles=data;
    }
    @Override
    public void convert(final BaseViewHolder holder, final DownloadFile downloadFile) {
        refreshUi(holder, downloadFile);
        // Status is read again at tap time instead of reusing the value from the last bind. A
        // downloading item is paused; a paused item is resumed and shows wait at once; any other
        // state is paused and labelled pause.
        holder.getView(R.id.item_bg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDownloading(downloadFile)){
                    DownloadController.getInstance().pauseDownloading(downloadFile.getDownloadID());
                }else if(isPause(downloadFile)){
                    DownloadController.getInstance().resume(downloadFile.getDownloadID());
                    holder.setText(R.id.tv_progress,mContext.getResources().getString(R.string.wait));
                }else{
                    DownloadController.getInstance().pauseDownloading(downloadFile.getDownloadID());
                    holder.setText(R.id.tv_progress,mContext.getResources().getString(R.string.pause));
                }
            }
        });

    }
    private void refreshUi(BaseViewHolder holder, DownloadFile downloadFile){
        // Items typed MUSIC get an .mp3 suffix, and all others get .mp4.
        if (downloadFile!=null&&downloadFile.getItemType().equals( "MUSIC")) {
            holder.setText(R.id.tv_name,downloadFile.getName()+".mp3");
        } else {
            holder.setText(R.id.tv_name,downloadFile.getName()+".mp4");
        }
        // The default label is downloaded size over total size. It is overwritten below unless the
        // item is downloading.
        holder.setText(R.id.tv_progress, ConstantUtil.getSizeName(downloadFile.getDownloadedSize())+"/"+ ConstantUtil.getSizeName(downloadFile.getSourceSize()));
        holder.getView(R.id.tv_progress).setVisibility(View.VISIBLE);
        // The percentage is downloaded*100/total, so 512 of 2048 gives 25. A total of 0 or less
        // shows 0 and avoids a division by zero.
        if (downloadFile.getSourceSize()>0){
            holder.setProgress(R.id.pb_progress,(int)(downloadFile.getDownloadedSize() * 100 / downloadFile.getSourceSize()) );
        }else{
            holder.setProgress(R.id.pb_progress, 0);
        }
        if(isDownloading(downloadFile)){
            holder.setText(R.id.tv_progress,  ConstantUtil.getSizeName(downloadFile.getDownloadedSize())+"/"+ ConstantUtil.getSizeName(downloadFile.getSourceSize()));
        }else{
            if(isPause(downloadFile)) {
                holder.setText(R.id.tv_progress, mContext.getResources().getString(R.string.pause));
            }else {
                holder.setText(R.id.tv_progress, mContext.getResources().getString(R.string.wait));
            }
        }
        // This field is replaced on every bind and shared by all rows. It still works for any row
        // because showYesAndCancelDialog receives the row's file, and the listener cancels
        // whichever DownloadFile comes back as data.
        delDownloadingListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object data) {
                if(data != null) {
                    DownloadController.getInstance().cancelDownloading(((DownloadFile)data).getDownloadID());
                }
            }
        };

        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sInfoFormat = mContext.getResources().getString(R.string.query_delete_download);
                String text = String.format(sInfoFormat, downloadFile.getName());
                // mContext must be an Activity for this cast to succeed.
                CommonDialog.showYesAndCancelDialog((Activity)mContext, text,delDownloadingListener,downloadFile);
            }
        });
    }

    private boolean isDownloading(DownloadFile downloadFile){
        int status=FileDownloaderCache.getInstance().getStatus(downloadFile.getDownloadID());
        return status == 3;
    }
    private boolean isPause(DownloadFile downloadFile){
        int status=FileDownloaderCache.getInstance().getStatus(downloadFile.getDownloadID());
        return status == 2;
    }
}
