/*
 * Publishes a local collection to the server using localColID from the message content, then
 * passes the ids in the reply to LocalColCache.responseSyncCol. A null reply returns false so the
 * message is retried. Every other outcome returns true, including malformed content, a reply
 * containing "code", no logged-in user or a session change. In those cases the message is dropped.
 */
package com.dalmedor.boomplayer.download.msg;

import android.text.TextUtils;
import android.util.Log;

import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class SyncColTask implements MsgTask {

	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		try {
			JSONObject requestJsonObject= new JSONObject(msgContent);
			String localColID= requestJsonObject.getString("localColID");		
			
			String resString= null;
			try {
				resString = NetworkInterface.publishCol(sessionID, localColID);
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
			JSONObject resJsonObject= new JSONObject(resString);
			if(!resJsonObject.has("code")){
				String curSessionID= UserCache.getInstance().getSessionID();
				String uid= UserCache.getInstance().getUid();
				if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(curSessionID)||!curSessionID.equals(sessionID)){
					return true;
				}
				
				// Each id defaults to an empty string when the reply lacks it; toString also turns
				// numeric ids into text.
				String colID="";
				String smIconID="";
				String bigIconID="";
				String bannerIconID="";
				if(resJsonObject.has("colID")){
					colID= resJsonObject.get("colID").toString();
				}
				if(resJsonObject.has("smIconID")){
					smIconID= resJsonObject.get("smIconID").toString();
				}
				if(resJsonObject.has("bigIconID")){
					bigIconID= resJsonObject.get("bigIconID").toString();
				}
				// The reply key is "bannerID1", stored as the banner icon id.
				if(resJsonObject.has("bannerID1")){
					bannerIconID= resJsonObject.get("bannerID1").toString();
				}
				
				LocalColCache localColCache= UserCache.getInstance().getLocalColCache();
				if(localColCache!=null){
					localColCache.responseSyncCol(uid, localColID, colID, smIconID, 
							bigIconID, bannerIconID);
				} 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SyncColTask", "SyncColTask", e);
		}
		return true;
	}

}
