/*
 * Downloads the user's favorites with the message's session and passes the whole reply object to
 * FavoriteCache.responseSyncFavorite. The message content is not read. A null reply returns false
 * for retry; replies with "code", a session change or parse errors return true and drop the
 * message.
 */
package com.dalmedor.boomplayer.download.msg;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class SyncFavoriteTask implements MsgTask {

	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		boolean isSuccess= true;
		try {
			String resString= null;
			try {
				resString = NetworkInterface.getUserCollects(sessionID);
			}catch (ClientProtocolException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			if(resString== null){
				isSuccess= false;
			}else{
				JsonObject jsonObject= new Gson().fromJson(resString, JsonObject.class);
				if(!jsonObject.has("code")){
					String curSessionID= UserCache.getInstance().getSessionID();
					String uid= UserCache.getInstance().getUid();
					// A reply for a session that is no longer current is discarded but the message
					// still counts as done.
					if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(curSessionID)||!curSessionID.equals(sessionID)){
						return isSuccess;
					}
					
					FavoriteCache favoriteCache= UserCache.getInstance().getFavoriteCache();
					if(favoriteCache!=null){
						favoriteCache.responseSyncFavorite(uid, jsonObject);
					} 
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SyncColTask", "SyncColTask", e);
		}
		return isSuccess;
	}

}
