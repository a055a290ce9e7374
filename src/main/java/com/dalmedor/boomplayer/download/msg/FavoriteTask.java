/*
 * Adds or removes a favorite item on the server according to the isAdd flag in the JSON content,
 * and reports the outcome as a boolean. It returns false only when no response came back; missing
 * keys and non-JSON responses return true.
 */
package com.dalmedor.boomplayer.download.msg;

import android.util.Log;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class FavoriteTask implements MsgTask{
	
	@Override
	public boolean excute(String uid, String msgID, String msg) {
		String result = null;
		try {
			JSONObject msgContentJson = new JSONObject(msg);
			String itemID	 	= msgContentJson.getString("itemID");
			String itemType 	= msgContentJson.getString("itemType");
			// All four keys are required, including isBatch when adding; a missing one throws and
			// the outer catch returns true.
			boolean isAdd 		= msgContentJson.getBoolean("isAdd");
			boolean isBatch 	= msgContentJson.getBoolean("isBatch");

			if(isAdd){
				try {
					result = NetworkInterface.addFavorite(uid, itemID, itemType);
				} catch (ClientProtocolException e) {
					Log.e("FavoriteTask", "FavoriteTask",e);
				} catch (IOException e) {
					Log.e("FavoriteTask", "FavoriteTask",e);
				} catch (Exception e) {
					Log.e("FavoriteTask", "FavoriteTask",e);
				}
			}else{
				try {
					// isBatch reaches the server only on removal; the add call takes just the item
					// ID and type.
					result = NetworkInterface.delFavorite(uid, itemID, itemType, isBatch);
				} catch (ClientProtocolException e) {
					Log.e("FavoriteTask", "FavoriteTask",e);
				} catch (IOException e) {
					Log.e("FavoriteTask", "FavoriteTask",e);
				} catch (Exception e) {
					Log.e("FavoriteTask", "FavoriteTask",e);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FavoriteTask", "FavoriteTask",e);
			return true;
		}

		if(result==null){
			return false;
		}else{
			try {
				// Parsing only checks the response; a non-JSON reply is logged but still yields
				// true.
				new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FavoriteTask", "FavoriteTask",e);
			}
			return true;
		}
	}

}
