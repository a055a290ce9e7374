/*
 * Builds the JSON snapshot sent to remote clients. The track image or local path, the title and
 * the artist come from the given track; the play state, duration and position are read from the
 * global player.
 */
package com.dalmedor.boomplayer.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.newmodel.MusicFile;

public class PitaoParser {

	public static String parse(MusicFile musicFile) {
  		String logo = "";
		String songUri = "";
		String title = "";
		String subTitle ="";
		
        // A null track still yields JSON, with empty strings for the track fields.
        if(musicFile != null) {
        	// Only one of logo and songUri is filled: a cover wins, and the file path is used only
        	// when there is no cover and the track is local.
        	if(!TextUtils.isEmpty(musicFile.getSingerCover()))
        		logo = ItemCache.getInstance().getStaticAddr(musicFile.getSingerCover());
        	else{
        		if(LocalMusicChecker.isLocal(musicFile.getMusicID())){
                    songUri = musicFile.getFilePath();
                }
        	}
        	
        	title = musicFile.getName();
        	subTitle = musicFile.getArtist();
        }
  		
        boolean playStatus = false;
  		PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
  		if(playerEngine.isPlaying()){
  			playStatus = true;
  		}
  		
  		int duration = 0;
  		// Duration comes from the playlist's selected track, not from the argument, and is
  		// integer-divided by 1000, e.g. 215999 becomes 215; progress is passed on unscaled.
  		if(PalmMusicPlayer.getInstance().getPlaylist() != null
                && PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack() != null){
  			duration = PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack().getDuration();
  		}
  		
  		int progress = playerEngine.getPosition();
        
        PitaoPlayerInfo pitaoPlayerInfo = new PitaoPlayerInfo(logo, songUri, playStatus, title, subTitle, duration / 1000, progress);
        Gson gson = new Gson();
        String value = gson.toJson(pitaoPlayerInfo);
        
        return value;
	}
	
	
}
