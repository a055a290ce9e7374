/*
 * Follows or unfollows the account in afid according to the isFollow flag in the JSON content, and
 * reports the outcome as a boolean. It returns false only when no response came back; unparsable
 * content and non-JSON responses return true.
 */
package com.dalmedor.boomplayer.download.msg;

import android.util.Log;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class FollowTask implements MsgTask{
	
	@Override
	public boolean excute(String uid, String msgID, String msg) {
		String result = null;
		try {
			JSONObject msgContentJson = new JSONObject(msg);
			String afid = msgContentJson.getString("afid");
			// Both keys are required; a missing one throws and the outer catch returns true
			// without a network call.
			boolean isFollow = msgContentJson.getBoolean("isFollow");

			if(isFollow){
				try {
					result = NetworkInterface.followReq(uid, afid);
				} catch (ClientProtocolException e) {
					Log.e("FollowTask", "FollowTask",e);
				} catch (IOException e) {
					Log.e("FollowTask", "FollowTask",e);
				} catch (Exception e) {
					Log.e("FollowTask", "FollowTask",e);
				}
			}else{
				try {
					result = NetworkInterface.unfollowReq(uid, afid);
				} catch (ClientProtocolException e) {
					Log.e("FollowTask", "FollowTask",e);
				} catch (IOException e) {
					Log.e("FollowTask", "FollowTask",e);
				} catch (Exception e) {
					Log.e("FollowTask", "FollowTask",e);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FollowTask", "FollowTask", e);
			return true;
		}

		// A null result means a network call threw or returned null, giving false.
		if(result==null){
			return false;
		}else{
			try {
				new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FollowTask", "FollowTask",e);
			}
			return true;
		}
	}

}
