/*
 * Fetches one page of the user's collections with Gson, using pageIndex and pageSize from the
 * message content, and hands the parsed Col list to LocalColCache.resposeInitLoadCols. A null
 * response returns false and keeps the message queued. Every other outcome returns true, including
 * parse errors, error replies with "code", replies without "cols" and a session change.
 */
package com.dalmedor.boomplayer.download.msg;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class SyncColListTask implements MsgTask {

	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		try {
			Gson gson= new Gson();
			JsonObject requestJsonObject= gson.fromJson(msgContent, JsonObject.class);
			int pageIndex= requestJsonObject.get("pageIndex").getAsInt();
			int pageSize= requestJsonObject.get("pageSize").getAsInt();
			
			String resString= null;
			try {
				resString = NetworkInterface.loadLocalCols(sessionID, pageIndex, pageSize);
			}catch (ClientProtocolException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			if(resString== null){
				return false;
			}
			JsonObject resJsonObject= gson.fromJson(resString, JsonObject.class);
			if(!resJsonObject.has("code")&&resJsonObject.has("cols")){
				String curSessionID= UserCache.getInstance().getSessionID();
				String uid= UserCache.getInstance().getUid();
				// When no user is logged in, or the session changed since the message was sent,
				// the page is discarded but still counts as done.
				if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(curSessionID)||!curSessionID.equals(sessionID)){
					return true;
				}
				
				// Uses a TypeToken so Gson builds a List of Col rather than of generic maps.
				List<Col> list= gson.fromJson(resJsonObject.get("cols").getAsJsonArray(), 
						new TypeToken<List<Col>>(){}.getType());
				LocalColCache localColCache= UserCache.getInstance().getLocalColCache();
				if(localColCache!=null){
					localColCache.resposeInitLoadCols(uid, list);
				} 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SyncColTask", "SyncColTask", e);
		}
		return true;
	}

}
