// Stand-in for com.loopj.AsyncHttp, the app's changed copy of android-async-http: the served
// library's (com.loopj.android.http 1.4.9) resumable file download, plus the copy's additions:
// onEndSaveFile(File) on the download thread once the whole file is saved, and setStop().
package com.loopj.AsyncHttp;

import org.apache.http.Header;

import java.io.File;
import java.io.IOException;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;

public abstract class RangeFileAsyncHttpResponseHandler extends com.loopj.android.http.RangeFileAsyncHttpResponseHandler
        implements ResponseHandlerInterface {
    private volatile boolean stopped;

    public RangeFileAsyncHttpResponseHandler(File file) {
        super(file);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    public void onProgress(int bytesWritten, int totalSize) {
    }

    /** Called on the download thread after the whole body is written to the file. */
    public void onEndSaveFile(File file) {
    }

    /** Stops saving: nothing more is written or reported for this download. */
    public void setStop() {
        stopped = true;
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        if (!stopped) {
            super.sendResponseMessage(response);
        }
    }

    @Override
    protected byte[] getResponseData(HttpEntity entity) throws IOException {
        byte[] data = super.getResponseData(entity);
        if (!stopped && !Thread.currentThread().isInterrupted()) {
            onEndSaveFile(getTargetFile());
        }
        return data;
    }

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, File file) {
        if (!stopped) {
            onSuccess(statusCode, AsyncHttpResponseHandler.copyHeaders(headers), file);
        }
    }

    @Override
    public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable,
            File file) {
        if (!stopped) {
            onFailure(statusCode, AsyncHttpResponseHandler.copyHeaders(headers), throwable, file);
        }
    }

    @Override
    public final void onProgress(long bytesWritten, long totalSize) {
        if (!stopped) {
            onProgress(AsyncHttpResponseHandler.toInt(bytesWritten), AsyncHttpResponseHandler.toInt(totalSize));
        }
    }
}
