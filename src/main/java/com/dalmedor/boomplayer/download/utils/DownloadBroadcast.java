/*
 * Announces download lifecycle events across the app as broadcasts sent from the application
 * context. Each sender sets one action and puts the DownloadFile, serialized to JSON by Gson,
 * under the "fileDownloadInfo" extra. getAllIntentFilter builds one filter covering all of these
 * actions plus two local-music delete actions. Receivers must parse the JSON extra themselves to
 * recover the DownloadFile.
 */
package com.dalmedor.boomplayer.download.utils;

import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.newmodel.DownloadFile;

public class DownloadBroadcast {
	/**
	 * Each action string equals its constant name, and receivers match on these exact strings, so
	 * renaming a value breaks matching for any code that registered the old one.
	 */
	public static final String BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION = "BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION";
	public static final String BROADCAST_DOWNLOAD_START_ACTION = "BROADCAST_DOWNLOAD_START_ACTION";
	public static final String BROADCAST_DOWNLOAD_FIN_ACTION = "BROADCAST_DOWNLOAD_FIN_ACTION";
	public static final String BROADCAST_DOWNLOAD_PAUSE_ACTION = "BROADCAST_DOWNLOAD_PAUSE_ACTION";
	public static final String BROADCAST_DOWNLOAD_CANCEL_ACTION = "BROADCAST_DOWNLOAD_CANCEL_ACTION";
	public static final String BROADCAST_DOWNLOAD_FAIL_ACTION = "BROADCAST_DOWNLOAD_FAIL_ACTION";
	public static final String BROADCAST_DOWNLOAD_NOT_ENGOUGH_ACTION = "BROADCAST_DOWNLOAD_NOT_ENGOUGH_ACTION";
	public static final String BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION = "BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION";
	/**
	 * The key under which every sender stores the JSON payload, and the key receivers must read.
	 */
	public static final String EXTRA_NAME_DOWNINFO = "fileDownloadInfo";
	
	/**
	 * A new Gson is built on each call. The extra is a JSON String rather than a Parcelable, so a
	 * receiver reads it with getStringExtra and parses it back.
	 */
	public static void addDownloading(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
        intent.setAction(BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION);
        intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
        MusicApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Same payload as addDownloading, under the start action.
	 */
	public static void startDownloaded(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
        intent.setAction(BROADCAST_DOWNLOAD_START_ACTION);
        intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
        MusicApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Same payload, under the finish action.
	 */
	public static void finDownloaded(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
        intent.setAction(BROADCAST_DOWNLOAD_FIN_ACTION);
        intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
        MusicApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Same payload, under the pause action.
	 */
	public static void pauseDownloading(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
        intent.setAction(BROADCAST_DOWNLOAD_PAUSE_ACTION);
        intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
        MusicApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Same payload, under the cancel action.
	 */
	public static void cancelDownloading(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
        intent.setAction(BROADCAST_DOWNLOAD_CANCEL_ACTION);
        intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
        MusicApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Same payload, under the fail action.
	 */
	public static void failDownloading(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
        intent.setAction(BROADCAST_DOWNLOAD_FAIL_ACTION);
        intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
        MusicApplication.getInstance().sendBroadcast(intent);
	}
	/**
	 * Uses the NOT_ENGOUGH action with the same JSON payload as the others.
	 */
	public static void coinNotDownloading(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOAD_NOT_ENGOUGH_ACTION);
		intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
		MusicApplication.getInstance().sendBroadcast(intent);
	}
	/**
	 * Uses the NOT_LOGIN action with the same JSON payload.
	 */
	public static void NotLoginDownloading(DownloadFile fileDownloadInfo){
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION);
		intent.putExtra(EXTRA_NAME_DOWNINFO, new Gson().toJson(fileDownloadInfo));
		MusicApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * The filter matches ten actions: the eight action constants declared here plus two
	 * local-music delete actions, so a single receiver sees both download events and deletions.
	 */
	public static IntentFilter getAllIntentFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION);
		intentFilter.addAction(BROADCAST_DOWNLOAD_START_ACTION);
		intentFilter.addAction(BROADCAST_DOWNLOAD_FIN_ACTION);
		intentFilter.addAction(BROADCAST_DOWNLOAD_PAUSE_ACTION);
		intentFilter.addAction(BROADCAST_DOWNLOAD_CANCEL_ACTION);
		// These two actions are written out as literals rather than referenced, so they must stay
		// equal to the actions used for delete broadcasts, or receivers on this filter stop
		// getting them.
		intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
		intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO");
		intentFilter.addAction(BROADCAST_DOWNLOAD_FAIL_ACTION);
		intentFilter.addAction(BROADCAST_DOWNLOAD_NOT_ENGOUGH_ACTION);
		intentFilter.addAction(BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION);
		return intentFilter;
	}
}
