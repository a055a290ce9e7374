/*
 * Reports a stream play by reading item, download and play details from the message's JSON and
 * passing them to NetworkInterface.playStreamOver30sSyncHttpRequest. Only a null response returns
 * false and keeps the message queued. Every other failure, including missing required fields, is
 * logged and returns true.
 */
package com.dalmedor.boomplayer.download.msg;

import android.util.Log;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class PlayStreamTask implements MsgTask {

	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		try{
			JSONObject requestJsonObject= new JSONObject(msgContent);
			String itemID= requestJsonObject.getString("itemID");
			String itemType= requestJsonObject.getString("itemType");
			// quality defaults to an empty string and colID to null when absent.
			String quality= "";
			if(requestJsonObject.has("quality")){
				quality= requestJsonObject.getString("quality");
			}
			String colID= null;
			if(requestJsonObject.has("colID")){
				colID= requestJsonObject.getString("colID");
			}
			String downloadID= requestJsonObject.getString("downloadID");
			String playType;
			String localMusicName= "";
			String localMusicArtist= null;
			// isSub takes priority: "T" maps to "sp", any other value to "p".
			if(requestJsonObject.has("isSub")){
				if(requestJsonObject.getString("isSub").equals("T")){
					playType= "sp";
				}else{
					playType= "p";
				}
			}else if(requestJsonObject.has("playType")){
				playType= requestJsonObject.getString("playType");
				// For "lp" the item id is forced to "0"; the local name and artist are sent
				// instead, with the name defaulting to "" and the artist to null.
				if("lp".equals(playType)){
					itemID= "0";
					if(requestJsonObject.has("localMusicName"))
						localMusicName= requestJsonObject.getString("localMusicName");
					if(requestJsonObject.has("localMusicArtist"))
						localMusicArtist= requestJsonObject.getString("localMusicArtist");
				}
			}else{
				// With neither isSub nor playType there is nothing to report, so the message is
				// dropped without a request.
				return true;
			}
			
			String resString= null;
			try {
				resString = NetworkInterface.playStreamOver30sSyncHttpRequest(sessionID, downloadID, 
						playType, itemID, itemType, quality, colID, localMusicName, localMusicArtist);
			}catch (ClientProtocolException e){
				Log.e("PlayStreamTask", "FinDownloadTask", e);
			} catch (IOException e){
				Log.e("PlayStreamTask", "FinDownloadTask", e);
			} catch (Exception e){
				Log.e("PlayStreamTask", "FinDownloadTask", e);
			}
			if(resString== null){
				return false;
			}
			new JSONObject(resString);
		}catch(Exception e){
			Log.e("PlayStreamTask", "FinDownloadTask", e);
		}
		return true;
	}

}
