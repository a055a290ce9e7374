/*
 * Turns a track into a JSON string. Gson serializes the object by its runtime class, then fixed
 * keys are written on top. Local-file and DRM flags are added only when the local music cache
 * knows the track's ID.
 */
package com.dalmedor.boomplayer.service;

import com.google.gson.Gson;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveDataParse {

	public static String parse(Music musicItemInfo) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(musicItemInfo);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The page reads plain "artist", "cover" and "lyricID" (exclusive.model.MusicItemInfo).
			jsonObject.put("artist", musicItemInfo.getArtist());
			jsonObject.put("cover", musicItemInfo.getAlbumCover());
			jsonObject.put("lyricID", musicItemInfo.getLyricID());
			MusicFile musicFile = LocalMusicCache.getInstance().getMusic(
					musicItemInfo.getMusicID());
			if (musicFile != null) {
				jsonObject.put("isLocal", musicFile.isFromScan());
				jsonObject.put("isDrm", musicFile.isDrm());
			}
			jsonStr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
