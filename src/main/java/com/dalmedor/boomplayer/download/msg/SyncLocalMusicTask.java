/*
 * Pushes local music files that are not yet synced to the server, then matches each returned
 * platform record to a local file by music ID and passes every pair to
 * LocalMusicCache.syncMusicFile. It returns false only when no response string comes back,
 * including when fetching the list or the request throws. Every other path returns true, including
 * a reply with a "code" key and a reply that fails to parse.
 */
package com.dalmedor.boomplayer.download.msg;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class SyncLocalMusicTask implements MsgTask {

	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		String res = null;
		List<MusicFile> unsynMusics = null;
		try {
			unsynMusics = LocalMusicCache.getInstance().getUnSyncMusics();
			// A null or empty list ends the task as done, with no network call.
			if(unsynMusics==null || unsynMusics.size()==0)
				return true;
			res = NetworkInterface.syncLocalMusic(sessionID, unsynMusics);
		}catch(ClientProtocolException e){
			try {
				Log.e("PlayStreamTask", "FinDownloadTask", e);
			}catch(Exception ex){
				Log.e("PlayStreamTask", "FinDownloadTask", ex);
				return true;
			}
		}catch(IOException e){
			try {
				Log.e("PlayStreamTask", "FinDownloadTask", e);
			}catch(Exception ex){
				Log.e("PlayStreamTask", "FinDownloadTask", ex);
				return true;
			}
		}catch(Exception e){
			try {
				Log.e("PlayStreamTask", "FinDownloadTask", e);
			}catch(Exception ex){
				Log.e("PlayStreamTask", "FinDownloadTask", ex);
				return true;
			}
		}
		if(res==null)
			return false;
		try {
			Gson gson = new Gson();
			JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
			// A reply with a "code" key is taken as finished, and no cache entry is updated.
			if(jsonObject.has("code"))
				return true;
			if(jsonObject.has("musics")){
				JsonArray jsonArray = jsonObject.getAsJsonArray("musics");
				Map<String, Music> syncMusicMap = new HashMap<String, Music>();
				for(int i=0; i<jsonArray.size(); i++){
					JsonObject jsonObj = jsonArray.get(i).getAsJsonObject();
					// Entries without localMusicID are skipped. If two entries share an ID, the
					// later one wins because put overwrites.
					if(jsonObj.has("localMusicID")){
						syncMusicMap.put(jsonObj.get("localMusicID").getAsString(), gson.fromJson(jsonObj.toString(), Music.class));
					}
				}
				// Every unsynced file is passed on, even one with no matching server entry, in
				// which case platformMusic is null.
				for(MusicFile musicFile : unsynMusics){
					Music platformMusic = syncMusicMap.get(musicFile.getMusicID());
					LocalMusicCache.getInstance().syncMusicFile(musicFile, platformMusic);
				}
			}
			return true;
		}catch (Exception e) {
			Log.e("PlayStreamTask", "FinDownloadTask", e);
		}
		return true;
	}
}
