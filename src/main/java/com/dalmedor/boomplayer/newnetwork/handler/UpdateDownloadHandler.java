/*
 * Downloads an update file with a range-capable handler and reports progress, failure and success
 * as broadcasts. Cancel, failure and success each clear the PhoneDeviceInfo updating flag. On
 * success the downloaded file is moved to the configured update path and installed from there.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import android.content.Context;
import android.content.Intent;

import com.loopj.AsyncHttp.RangeFileAsyncHttpResponseHandler;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.download.utils.DownloadDecorator;

import java.io.File;

import org.apache.http.Header;

public class UpdateDownloadHandler extends RangeFileAsyncHttpResponseHandler {
    /**
     * Used for every broadcast, so it must stay valid for the whole download.
     */
    Context mContext;

    public UpdateDownloadHandler(File file, final Context context) {
        super(file);
        mContext=context;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        PhoneDeviceInfo.setUpdating(false);
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        // Skips only the report where both counts are zero; 0 of 5000 bytes is still broadcast.
        if(bytesWritten>0 || totalSize>0) {
            Intent intent=new Intent("BoomPlayer.Update.Progress");
            intent.putExtra("downloadSize",bytesWritten);
            intent.putExtra("totalSize",totalSize);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        PhoneDeviceInfo.setUpdating(false);
        Intent in=new Intent("BoomPlayer.Update.Failed");
        mContext.sendBroadcast(in);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        PhoneDeviceInfo.setUpdating(false);
        Intent in=new Intent("BoomPlayer.Update.Successs");
        mContext.sendBroadcast(in);
        //安装APK
        if(file.exists()){
            // Install reads from the update path, so the move must happen first.
            File in2=new File(PhoneDeviceInfo.getUpdateFilePath());
            file.renameTo(in2);
            DownloadDecorator.installAppFile(PhoneDeviceInfo.getUpdateFilePath());
        }
    }
}
