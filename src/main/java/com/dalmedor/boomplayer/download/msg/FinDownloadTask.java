/*
 * Reports a finished download to the server using downloadID, isSub and quality from the JSON
 * content. It returns false only when the call produced no response; missing keys and non-JSON
 * responses are logged and return true.
 */
package com.dalmedor.boomplayer.download.msg;

import android.util.Log;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class FinDownloadTask implements MsgTask{
	
	@Override
	public boolean excute(String uid, String msgID, String msg) {
		String result = null;
		try {
			JSONObject msgContentJson = new JSONObject(msg);
			String downloadID	= msgContentJson.getString("downloadID");
			String isSub 		= msgContentJson.getString("isSub");
			// All three values are read as strings, so getString throws if a key is missing and
			// the outer catch leads to a true result.
			String quality 		= msgContentJson.getString("quality");

			try {
				result = NetworkInterface.downloadSuccessSyncHttpRequest(uid, downloadID, isSub, quality);
			} catch (ClientProtocolException e) {
				Log.e("FinDownloadTask", "FinDownloadTask",e);
			} catch (IOException e) {
				Log.e("FinDownloadTask", "FinDownloadTask",e);
			} catch (Exception e) {
				Log.e("FinDownloadTask", "FinDownloadTask",e);
			}

			// The false return is inside the outer try, so only a null result reaches it.
			if(result==null){
				return false;
			}else{
				// Unlike the other tasks, this parse sits inside the outer try, so a non-JSON
				// reply jumps to the outer catch and falls through to return true.
				new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FinDownloadTask", "FinDownloadTask",e);
		}
		return true;
	}

}
