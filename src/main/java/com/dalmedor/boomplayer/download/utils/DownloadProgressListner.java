package com.dalmedor.boomplayer.download.utils;

import com.dalmedor.boomplayer.newmodel.DownloadFile;

/**
 * Progress for a single file. totolProgress is documented as always set.
 */
public interface DownloadProgressListner {
	/**
	 * 进度回调
	 * 
	 * @param fileDownloadInfo
	 * @param currentProgress
	 * @param totolProgress
	 *            此参数一定有值
	 */
	public void onProgress( DownloadFile fileDownloadInfo, int currentProgress, int totolProgress);

}
