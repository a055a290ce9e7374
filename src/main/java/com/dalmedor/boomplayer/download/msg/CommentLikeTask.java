/*
 * Sends a queued comment like or unlike to the server, chosen by the isLike flag in the JSON
 * content, and reports the outcome as a boolean. It returns false only when no response string
 * came back; unparsable content and non-JSON responses still return true.
 */
package com.dalmedor.boomplayer.download.msg;

import android.util.Log;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentLikeTask implements MsgTask{
	
	@Override
	public boolean excute(String uid, String msgID, String msg) {
		String result = null;
		try {
			JSONObject msgContentJson = new JSONObject(msg);
			// getString and getBoolean throw JSONException when a key is missing, which the outer
			// catch turns into a true result.
			String  commentID	= msgContentJson.getString("commentID");
			boolean isLike	= msgContentJson.getBoolean("isLike");
			
			if(isLike){
				try {
					result = NetworkInterface.likeComment(uid, commentID);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					result = NetworkInterface.unLikeComment(uid, commentID);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.e("FavoriteTask", "FavoriteTask",e1);
			return true;
		}
		if(result==null){
			return false;
		}else{
			try {
				// Parsing only checks the response; a non-JSON reply is logged but still yields
				// true.
				new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("FavoriteTask", "FavoriteTask",e);
			}
			return true;
		}
	}

}
