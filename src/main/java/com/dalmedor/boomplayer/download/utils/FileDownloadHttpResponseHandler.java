/*
 * Adapts the library's RangeFileAsyncHttpResponseHandler to DownloadController by forwarding each
 * callback with the downloadID this handler was built for. The controller uses that ID to match
 * progress, failure and success to its queue entries. Only the end-of-save callback also passes
 * the saved file and drmItemID.
 */
package com.dalmedor.boomplayer.download.utils;

import com.loopj.AsyncHttp.RangeFileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class FileDownloadHttpResponseHandler extends RangeFileAsyncHttpResponseHandler {
	private String drmItemID;
	private String downloadID;

	public FileDownloadHttpResponseHandler(File file, String drmItemID, String downloadID) {
		super(file);
		this.drmItemID = drmItemID;
		this.downloadID = downloadID;
	}

	@Override
	public void onEndSaveFile(File file) {
		// This is the only callback that hands over the file and DRM item ID.
		DownloadController.getInstance().getFileEndInHttpThread(file, drmItemID, downloadID);
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		DownloadController.getInstance().onDownloadingProgress(downloadID, bytesWritten, totalSize);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		DownloadController.getInstance().onDownloadingFailed(downloadID);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		DownloadController.getInstance().onDownloadingCompleted(downloadID);
	}
}
