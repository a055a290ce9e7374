/*
 * Runs a download queue for music and video items. The add methods clone an item, register a
 * DownloadFile in FileDownloaderCache and wake DownloadThread. That loop takes the next ready
 * entry from the cache, marks it downloading and posts its ID to startHandler, which calls
 * onDownloadingStart. onDownloadingStart either asks the server for an address through
 * requestPreDownload or, when a URL is already stored, fetches the file in requestGetFile.
 * Progress, completion, failure, pause and cancel callbacks update cache status, notifications,
 * broadcasts and listeners, and most of them end with notifyThread; they share the threadLocker
 * monitor and the single responseHandler field.
 */
package com.dalmedor.boomplayer.download.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.fragment.MainFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.PreDownloadInfo;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newmodel.VideoFile;
import com.dalmedor.boomplayer.newnetwork.HttpConnection;
import com.dalmedor.boomplayer.newnetwork.JsonResponseHandler;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.PreDownloadHandler;
import com.dalmedor.boomplayer.utils.DRM;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class DownloadController {
	private static DownloadController downloadController;	
	
	/**
     * 自定义线程用到的锁
     */
    private final Object threadLocker = new Object();
    /**
     * 一直循环的线程
     */
    private DownloadThread downloadThread;
    /**
     * 文件下载的handler
     */
    FileDownloadHttpResponseHandler responseHandler = null;

	/**
	 * The loop thread starts as soon as the singleton is built, so the first getInstance call
	 * begins polling the cache.
	 */
	private DownloadController() {
        downloadThread = new DownloadThread();
        downloadThread.start();
    }

    /**
     * Returns the one shared controller, creating it on the first call.
     */
    public static DownloadController getInstance() {
    	if (downloadController == null) {
    		downloadController = new DownloadController();
    	}
    	return downloadController;
    }
    
    /**
     * Every track in the call shares one random albumDownloadID, which later makes
     * requestPreDownload send a single "COL" pre-download for the album before each track's own
     * request. Tracks already stored locally or already queued come back null and are skipped, so
     * the returned list can be shorter than the input, and the album event is logged even when the
     * list is empty.
     */
    public List<DownloadFile> addDownloadingAlbum(List<MusicFile> musicItemInfos, boolean isSub, String albumID, int albumCoin) {
    	List<DownloadFile> list =  new ArrayList<>();    	
    	String albumDownloadID = UUID.randomUUID().toString();
    	for (MusicFile musicItemInfo : musicItemInfos) {
    		String quality = musicItemInfo.getCurQuality(isSub, false);
    	    DownloadFile fileDownloadInfo = addDownloadingMusicQueue(musicItemInfo, isSub, albumDownloadID, albumID, albumCoin, quality);
    	    if (fileDownloadInfo != null) {
       			fileDownloadInfo.setColID(albumID);
       			list.add(fileDownloadInfo);
       		}
    	}
    	FirebaseEventLog.logDownloadMusic("ALBUM", null, isSub);
		return list;
    }
    
    /**
     * Unlike the album path, this passes an empty albumDownloadID and each track's own music ID as
     * albumID, so every track is pre-downloaded on its own; colID is only written onto the
     * returned entries afterwards.
     */
    public List<DownloadFile> addDownloadingCol(List<MusicFile> musicItemInfos, boolean isSub, String colID, int albumCoin) {
    	List<DownloadFile> list =  new ArrayList<>();    	
    	for (MusicFile musicItemInfo : musicItemInfos) {
    		String quality = musicItemInfo.getCurQuality(isSub, false);
    		DownloadFile fileDownloadInfo = addDownloadingMusicQueue(musicItemInfo, isSub, "", musicItemInfo.getMusicID(), albumCoin, quality);
       		if (fileDownloadInfo != null) {
       			fileDownloadInfo.setColID(colID);
       			list.add(fileDownloadInfo);
       		}
    	}
    	FirebaseEventLog.logDownloadMusic("PLAYLIST", null, isSub);
		return list;
    }
    
    /**
     * A single track with no album link and a coin value of 0; the event is logged only when the
     * track was actually queued.
     */
    public DownloadFile addDownloadingMusic(MusicFile musicItemInfo, boolean isSub) {   
    	String quality = musicItemInfo.getCurQuality(isSub, false);
    	DownloadFile fileDownloadInfo = addDownloadingMusicQueue(musicItemInfo, isSub, "", "", 0, quality);
    	if (fileDownloadInfo != null) {
    		FirebaseEventLog.logDownloadMusic("MUSIC", quality, isSub);
    	}
    	return fileDownloadInfo;
    }
    
    /**
     * Goes ahead only when the item has no download ID or is DRM, is not in LocalMusicCache and is
     * not already queued under the same music ID; otherwise it returns null. Example: a track with
     * a download ID and isDrm false returns null at once. On the success path the clone gets the
     * user ID and a new random download ID through addDownload before the DownloadFile is built.
     */
    private DownloadFile addDownloadingMusicQueue(MusicFile musicItemInfo, boolean isSub, String albumDownloadID, String albumID, int albumCoin, String quality) {  	
    	DownloadFile fileDownloadInfo = null;
    	if (TextUtils.isEmpty(musicItemInfo.getDownloadID()) || musicItemInfo.isDrm()) {
    		MusicFile musicFile = LocalMusicCache.getInstance().getMusic(musicItemInfo.getMusicID());
        	if (musicFile == null) {
        		boolean isExistDownloadingQueue = FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(musicItemInfo.getMusicID());
        		if (!isExistDownloadingQueue) {
        			MusicFile musicFileClone = musicItemInfo.cloneObject();
        			musicFileClone.setName(musicFileClone.getName());
        			String uid = UserCache.getInstance().getUid();
        			String downloadID = UUID.randomUUID().toString();
        			musicFileClone.addDownload(isSub, uid, downloadID, albumDownloadID, albumID);
        			fileDownloadInfo = new DownloadFile(downloadID, albumDownloadID, albumID, albumCoin, musicFileClone, quality);
        			// When LocalMusicCache reports the music as existing, the built DownloadFile
        			// is returned without being put in the queue.
        			boolean isCanDownload = LocalMusicCache.getInstance().isExistMusic(musicFileClone.getMusicID());
        			if (!isCanDownload) {
        				fileDownloadInfo = addDownloadQueue(fileDownloadInfo) ? fileDownloadInfo : null;
        			}
        		}
        	}
    	}
    	
    	return fileDownloadInfo;
    }
    
    /**
     * Uses the same checks as the music path, keyed by video ID and with no album link; the coin
     * value is stored on the entry and the event is logged only when the entry was queued.
     */
    public DownloadFile addDownloadingVideo(VideoFile videoInfo, boolean isSub, int coin) { 
    	DownloadFile fileDownloadInfo = null;
    	if (TextUtils.isEmpty(videoInfo.getDownloadID()) || videoInfo.isDrm()) {
    		String uid = UserCache.getInstance().getUid();
        	VideoFile videoFile = LocalMusicCache.getInstance().getVideo(videoInfo.getVideoID());
        	if (videoFile == null) {
        		boolean isExistDownloadingQueue = FileDownloaderCache.getInstance().isExistDownloadingQueueByVideoID(videoInfo.getVideoID());
        		if (!isExistDownloadingQueue) {
        			VideoFile videoFileClone = videoInfo.cloneObject();        			
        			String downloadID = UUID.randomUUID().toString();
        			videoFileClone.addDownload(isSub, uid, downloadID);
        			fileDownloadInfo = new DownloadFile(downloadID, videoFileClone, coin);
        			fileDownloadInfo = addDownloadQueue(fileDownloadInfo) ? fileDownloadInfo : null;
        			if(fileDownloadInfo != null){
						FirebaseEventLog.logDownloadVideo(isSub);
					}
        		}
        	}
    	}
    	return fileDownloadInfo;
    }
    
    /**
     * Returns false with no side effects when the cache refuses the entry. On success, a video
     * also raises the download count of its cached VideoDetail by one, if that detail is cached.
     */
    private boolean addDownloadQueue(DownloadFile fileDownloadInfo) {
    	boolean isAdded = FileDownloaderCache.getInstance().addDownloading(fileDownloadInfo);
		if (!isAdded) {
			return isAdded;
		} else {
			if (fileDownloadInfo.getItemType().equals("VIDEO")) {
				VideoDetail videoDetail = ItemCache.getInstance().getVideoDetail(fileDownloadInfo.getItemID());
				if (videoDetail != null) {
					videoDetail.setDownloadCount(videoDetail.getDownloadCount() + 1);
				}
				
			}			
		}
        // Wakes the loop so it does not sit out its 10-second wait before noticing the new entry.
        notifyThread();
        DownloadBroadcast.addDownloading(fileDownloadInfo);
        return true;
    }
    

    /**
     * 唤醒DownloadThread线程，从线程中等待中恢复
     */
    private void notifyThread() {
        // notifyAll must be called while holding the monitor, or Java throws
        // IllegalMonitorStateException.
        synchronized(threadLocker){
            threadLocker.notifyAll();
        }
    }

    /**
     * 开启下载的执行入口
     */
    protected void onDownloadingStart(String downloadID){
    	
        // Runs from startHandler after the loop has marked the entry as downloading. An ID no
        // longer in the cache, for example one cancelled in between, just wakes the loop for the
        // next entry.
        DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
        if(null == fileDownloadInfo){
            notifyThread();
        }else{
        	// With no user ID and no stored download URL, every download is paused and a
        	// not-logged-in broadcast is sent instead of asking for an address.
        	if (TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getUid()) && TextUtils.isEmpty(fileDownloadInfo.getDownloadUrl())) {
        		pauseAll();
        		DownloadBroadcast.NotLoginDownloading(fileDownloadInfo);
        		return;
        	}
        	
        	//防止之前有文件已经下载但配置文件有异常无法断点续载，每次都删除之前的文件重新下载
        	String downloadedFilePath = PhoneDeviceInfo.getDownloadedFilePath(fileDownloadInfo.getName(), fileDownloadInfo.getItemType(), fileDownloadInfo.isDrm(), fileDownloadInfo.getUid());
            File downloadedFile = new File(downloadedFilePath);
            if(downloadedFile.exists()){
            	// The old file is renamed with the current time in milliseconds appended and then
            	// deleted, so the final path is empty before the new download begins.
            	File to = new File(downloadedFile.getAbsolutePath() + System.currentTimeMillis());
                downloadedFile.renameTo(to);
                to.delete();
            }

            // An empty URL means the address must first come from the pre-download request; a
            // stored URL goes straight to the file fetch. The start broadcast is sent right after
            // either request is issued.
            if(TextUtils.isEmpty(fileDownloadInfo.getDownloadUrl())) {
	            requestPreDownload(fileDownloadInfo);
	        }else{
	            requestGetFile(fileDownloadInfo);
	        }

            DownloadBroadcast.startDownloaded(fileDownloadInfo);
        }
    }

    /**
     * Album tracks take two steps. While the cache says the album pre-download has not ended, the
     * request is a "COL" one carrying the album ID and albumDownloadID. Its response marks the
     * album as pre-downloaded and calls this method again, which now requests the track itself.
     * Example: a track of album A with albumDownloadID X first sends (A, X, "COL"), then (its item
     * ID, X, its item type).
     */
    private void requestPreDownload(final DownloadFile downloadFile){
    	String downloadID = downloadFile.getDownloadID();

        // For album tracks the item request carries the shared albumDownloadID rather than the
        // track's own download ID.
        if(!TextUtils.isEmpty(downloadFile.getAlbumDownloadID())){
        	downloadID = downloadFile.getAlbumDownloadID();        	
        }
        
    	// PreDownloadHandler parses the response into viewCache; the anonymous handler below
    	// delegates to it first and then reads the parsed data back.
    	final ViewCache<PreDownloadInfo> viewCache = new ViewCache<>();
    	final PreDownloadHandler preDownloadHandler = new PreDownloadHandler(viewCache);
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
            	preDownloadHandler.onHttpResponseSuccess(jsonObject);
            	PreDownloadInfo preDownloadInfo =  viewCache.getData();
        		// A missing coin value counts as 0. The user's coin balance is updated only when
        		// coin is above 0 and a remaining amount is present. Example: coin "5" and
        		// remainCoin "20" set the balance to 20; a null coin leaves it alone.
        		int coin = preDownloadInfo.coin == null ? 0: Integer.parseInt(preDownloadInfo.coin);
				if (coin > 0 && preDownloadInfo.remainCoin != null) {
					int remainCoin = Integer.valueOf(preDownloadInfo.remainCoin);
					UserCache.getInstance().setCoin(remainCoin);
				}
            	// Reflects the flag set when this request was sent, which tells an album response
            	// apart from a single-item response.
            	if(preDownloadHandler.isPreDownloadAlbum()){
            		downloadFile.albumPreDownloaded();
            		FileDownloaderCache.getInstance().setAlbumPreDownloaded(downloadFile.getDownloadID());
            		requestPreDownload(downloadFile);
                }else{
                	// If the response has no download address, no file request is made and the
                	// item is paused (2).
                	if(!TextUtils.isEmpty(preDownloadInfo.downloadAddr)){
                    	downloadFile.setDownloadUrl(preDownloadInfo.downloadAddr);
                    	// The URL is stored on the entry and the cache is updated before fetching;
                    	// onDownloadingStart checks this URL to choose between pre-download and
                    	// direct fetch.
                    	FileDownloaderCache.getInstance().updateDownloadInfo(downloadFile.getDownloadID());
                    	requestGetFile(downloadFile);
                    }else{
                    	FileDownloaderCache.getInstance().changeStatus(downloadFile.getDownloadID(), DownloadFile.STATUS_PAUSE);
                    	notifyThread();
                    }
                }
            }

			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				preDownloadHandler.onHttpResponseFail(errorCode, errorDesc);
				// 状态：1 等待下载，2 暂停，3 下载中，4 已完成
				if (JsonResponseHandler.isUnvalideSession(errorCode)) {
					FileDownloaderCache.getInstance().changeStatus(downloadFile.getDownloadID(), DownloadFile.STATUS_PAUSE);
					notifyThread();
				} else if (errorCode > 0) {
					Activity activity = MusicApplication.getInstance().getTopActivity();
					if (activity != null && !TextUtils.isEmpty(errorDesc)){
						CommonDialog.showRs(activity, errorDesc);
					}
					FileDownloaderCache.getInstance().changeStatus(downloadFile.getDownloadID(), DownloadFile.STATUS_PAUSE);
					notifyThread();
				} else {
					FileDownloaderCache.getInstance().changeStatus(downloadFile.getDownloadID(), DownloadFile.STATUS_IDLE);
					notifyThread();
				}
			}
        };

        downloadFile.getMusicFile();
        // The album step is still pending while the entry has an albumDownloadID and the cache,
        // checked by the track's download ID, has not marked the album pre-download as ended.
        if(!TextUtils.isEmpty(downloadFile.getAlbumDownloadID()) && !FileDownloaderCache.getInstance().isAlbumPreDownloadEnd(downloadFile.getDownloadID())){
        	NetworkInterface.preDownload(responseHandler, downloadFile.getAlbumID(), downloadFile.getAlbumDownloadID(), "COL", false, downloadFile.isDrm(), downloadFile.getQuality());
        	preDownloadHandler.setPreDownloadAlbum(true);
        }else{
        	NetworkInterface.preDownload(responseHandler, downloadFile.getItemID(), downloadID, downloadFile.getItemType(), false, downloadFile.isDrm(), downloadFile.getQuality());
        	preDownloadHandler.setPreDownloadAlbum(false);
        }
    }
    /**
     * Writes into the item's downloading path, not its final path. drmItemID is the item ID for
     * DRM items and null otherwise. Each call replaces the shared responseHandler, so pause and
     * the progress and failure checks refer only to the most recent fetch.
     */
    private  void requestGetFile(DownloadFile fileDownloadInfo){
    	String downloadingFilePath = null;
        if(fileDownloadInfo.getItemType().equals("MUSIC")){
        	downloadingFilePath = fileDownloadInfo.getMusicFile().getDownloadingFilePath();
        }else if(fileDownloadInfo.getItemType().equals("VIDEO")){
        	downloadingFilePath = fileDownloadInfo.getVideoFile().getDownloadingFilePath();
        }        
        File downloadingFile = new File(downloadingFilePath);
        String drmItemID = null;
        if(fileDownloadInfo.isDrm()){
        	drmItemID = fileDownloadInfo.getItemID();
        }
        responseHandler = new FileDownloadHttpResponseHandler(downloadingFile, drmItemID, fileDownloadInfo.getDownloadID());
        HttpConnection.get(MusicApplication.getInstance(), fileDownloadInfo.getDownloadUrl(), responseHandler);

        DownloadNotification.startDownloadingNofication(fileDownloadInfo.getName());
    }
    
    /**
     * Listeners are called only from onDownloadingProgress, and only for reports it accepts.
     */
    private final List<DownloadProgressListner> progressListnerList = new ArrayList<>();
    
    /**
     * Ignored when the entry is gone or responseHandler is null, as it is after a pause. Reports
     * smaller than the stored downloaded size and reports after completion are dropped, so
     * progress only moves forward. Example: stored source size 0 and a report of (100, 5000) store
     * 5000 and 100 and update the cache; a later (80, 5000) is ignored.
     */
    protected void onDownloadingProgress(String downloadID, int downloadSize, int totalSize) {
    	DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
    	if (fileDownloadInfo != null && responseHandler != null) {
		    boolean needUpdateDataBase = false;             	
        	if (fileDownloadInfo.getSourceSize() <= 0 && totalSize > 0) {
        		needUpdateDataBase = true;
        	}
        	if (fileDownloadInfo.getDownloadedSize() <= downloadSize && FileDownloaderCache.getInstance().getStatus(downloadID) != DownloadFile.STATUS_DOWNLOADED) {
        		fileDownloadInfo.setSourceSize(totalSize);
        		fileDownloadInfo.setDownloadedSize(downloadSize);
        		if (needUpdateDataBase) {
            		FileDownloaderCache.getInstance().updateDownloadInfo(downloadID);
            	}
    			DownloadNotification.updateDownloadingNofication(fileDownloadInfo.getName(), downloadSize, totalSize);  
    			for (DownloadProgressListner downloadProgressListner : progressListnerList) {
    				downloadProgressListner.onProgress(fileDownloadInfo, downloadSize, totalSize);
    			}
        	}
	    }
        
    }
    
    /**
     * Finishes only if the downloading file exists and its length is at least the recorded source
     * size; otherwise it returns without changing status or waking the loop. Example: source 5000
     * with a 4000-byte file does nothing.
     */
    protected void onDownloadingCompleted(String downloadID){
        DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
        if(null == fileDownloadInfo){
            notifyThread();
        }else{
        	String downloadingFilePath = null;
        	String downloadedFilePath = null;
            if(fileDownloadInfo.getItemType().equals("MUSIC")){
            	downloadingFilePath = fileDownloadInfo.getMusicFile().getDownloadingFilePath();
            	downloadedFilePath = fileDownloadInfo.getMusicFile().getFilePath();
            }else if(fileDownloadInfo.getItemType().equals("VIDEO")){
            	downloadingFilePath = fileDownloadInfo.getVideoFile().getDownloadingFilePath();
            	downloadedFilePath = fileDownloadInfo.getVideoFile().getFilePath();
            }            
            File downloadingFile = new File(downloadingFilePath);
            if(downloadingFile.exists() && (downloadingFile.length() >= fileDownloadInfo.getSourceSize())){
            	
            	// A finish message is queued for every item type except "COL", with isSub set to
            	// "T" for DRM entries and "F" otherwise. JSON or queue errors are caught so
            	// completion still goes ahead.
            	if (!fileDownloadInfo.getItemType().equals("COL")) {
            		try {
						JSONObject msgContentJson = new JSONObject();
						msgContentJson.put("downloadID", downloadID);
						msgContentJson.put("isSub", fileDownloadInfo.isDrm() ? "T" : "F");
						msgContentJson.put("quality", fileDownloadInfo.getQuality());
	            		MsgQueueManager.getInstance().addNormalMsg(fileDownloadInfo.getUid(), "MSG_FIN_DOWNLOAD", msgContentJson.toString());
					} catch (Exception e) {
					}
            	}
            	
            	File downloadedFile = new File(downloadedFilePath);
                if(downloadingFile.exists()){
                    if(!downloadedFile.isDirectory()){
                        downloadedFile.mkdirs();
                    }
                    downloadedFile.delete();
                    // Moves the finished downloading file onto the item's final file path.
                    downloadingFile.renameTo(new File(downloadedFilePath));
                }
                // The status becomes downloaded before the item is registered with
                // LocalMusicController and notifications are sent; onDownloadingProgress checks
                // this status, so late progress reports are ignored from here on.
                FileDownloaderCache.getInstance().changeStatus(downloadID, DownloadFile.STATUS_DOWNLOADED);
                LocalMusicController.getInstance().addDownloadInfo(fileDownloadInfo);               
                DownloadNotification.startDownloadedNofication(fileDownloadInfo);
                
                RxBus.getDefault().post(new MainFragment.RxRefreshDonwloadRot(1));
               
                notifyThread();
                DownloadBroadcast.finDownloaded(fileDownloadInfo);
                // Asks the system media scanner to index the final file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(downloadedFile);
                intent.setData(uri);
                MusicApplication.getInstance().sendBroadcast(intent);
                
            }
        }
        
        
    }

    /**
     * A failure is treated as completion when the downloading file exists and the recorded
     * downloaded size has reached a known, non-zero source size. Example: source 5000 and
     * downloaded 5000 go to onDownloadingCompleted, while a source size of 0 always takes the
     * failure branch, which sets idle, broadcasts and wakes the loop.
     */
    protected void onDownloadingFailed(String downloadID){
    	
    	DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
    	if (fileDownloadInfo != null  && responseHandler != null) {
    		String downloadingFilePath = null;
            if(fileDownloadInfo.getItemType().equals("MUSIC")){           	
            	downloadingFilePath = fileDownloadInfo.getMusicFile().getDownloadingFilePath();
            }else if(fileDownloadInfo.getItemType().equals("VIDEO")){
            	downloadingFilePath = fileDownloadInfo.getVideoFile().getDownloadingFilePath();
            }
            File downloadingFile = new File(downloadingFilePath);
            if(downloadingFile.exists() && fileDownloadInfo.getSourceSize() > 0 && (fileDownloadInfo.getDownloadedSize() >= fileDownloadInfo.getSourceSize())) {
            	onDownloadingCompleted(downloadID);
            } else {
            	FileDownloaderCache.getInstance().changeStatus(downloadID, DownloadFile.STATUS_IDLE);
            	DownloadBroadcast.failDownloading(fileDownloadInfo);
            	notifyThread();
            }

    	}
    }

    /**
     * Removes the entry from the cache; the downloading notification is cleared only if this entry
     * was the one downloading.
     */
    public void cancelDownloading(String downloadID){
        DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
        if(null != fileDownloadInfo){
        	if (FileDownloaderCache.getInstance().getStatus(downloadID) == DownloadFile.STATUS_DOWNING) {
        		DownloadNotification.delDownloadingNotification();  
        	}
        	FileDownloaderCache.getInstance().deleteDownloadInfo(downloadID);        	

            HttpConnection.cancel(MusicApplication.getInstance());
            
            DownloadBroadcast.cancelDownloading(fileDownloadInfo);
            
            notifyThread();
        }
    }

    /**
     * The network cancel and handler stop run only when this entry is the active download.
     * Clearing responseHandler makes later progress and failure callbacks return early. The entry
     * is marked paused in either case.
     */
    public void pauseDownloading(String downloadID){
        DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
        if(null != fileDownloadInfo){
        	
            if(FileDownloaderCache.getInstance().isStatusDownloadingByDownloadID(downloadID)){
            	try {
            		HttpConnection.cancel(MusicApplication.getInstance());
				} catch (Exception e) {
				}

            	if(responseHandler != null) {
            		responseHandler.setStop();
	            	responseHandler = null;
	            }
            }
            FileDownloaderCache.getInstance().changeStatus(downloadID, DownloadFile.STATUS_PAUSE);
            DownloadBroadcast.pauseDownloading(fileDownloadInfo);
            notifyThread();
        }
    }

    /**
     * Stops the current fetch, clears the handler, then marks each entry in the cache's
     * downloading list as paused and broadcasts each pause before waking the loop once.
     */
    public void pauseAll(){
        List<DownloadFile> list = FileDownloaderCache.getInstance().getDownloadingList();
        try {
    		HttpConnection.cancel(MusicApplication.getInstance());
		} catch (Exception e) {
		}
    	
    	if(responseHandler != null) {
    		responseHandler.setStop();
        	responseHandler = null;
        }
        for(DownloadFile fileDownloadInfo : list){
        	FileDownloaderCache.getInstance().changeStatus(fileDownloadInfo.getDownloadID(), DownloadFile.STATUS_PAUSE);
        	DownloadBroadcast.pauseDownloading(fileDownloadInfo);
        }
        notifyThread();
    }

    /**
     * Sets the entry back to idle whatever its current status and wakes the loop, which picks it
     * up when it becomes the next ready entry.
     */
    public void resume(String downloadID){
        DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
        if (fileDownloadInfo != null) {
        	FileDownloaderCache.getInstance().changeStatus(fileDownloadInfo.getDownloadID(), DownloadFile.STATUS_IDLE);

            notifyThread();
        }
    }

    /**
     * An empty list returns without waking the loop. The entry currently downloading keeps its
     * status, so the running fetch goes on while every other entry becomes idle.
     */
    public void resumeAll(){
        List<DownloadFile> list = FileDownloaderCache.getInstance().getDownloadingList();
        if(list.size() == 0){
            return;
        }
        for(DownloadFile fileDownloadInfo : list){
            if(!FileDownloaderCache.getInstance().isStatusDownloadingByDownloadID(fileDownloadInfo.getDownloadID())){
            	FileDownloaderCache.getInstance().changeStatus(fileDownloadInfo.getDownloadID(), DownloadFile.STATUS_IDLE);
            }
        }
        notifyThread();
    }

    /**
     * 一直循环的线程
     */
    public class DownloadThread extends Thread{
    	public DownloadThread() {
			
		}

        /**
         * Loops for the life of the process. When the cache has no ready entry, it waits up to
         * 10000 ms or until notifyThread wakes it, then polls again.
         */
        @Override
        public void run() {
        	int intervalTime = 10000;
            while (true){
                DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getReadyDownloadInfo();
                synchronized (threadLocker){
                	if (fileDownloadInfo == null) {
                		try {
	                        threadLocker.wait(intervalTime);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
                    }
                }

                if(null != fileDownloadInfo){
                    try {
                    	// The status changes to downloading here, on the loop thread, before the
                    	// message is posted; with an entry found the loop polls again at once
                    	// without waiting.
                    	FileDownloaderCache.getInstance().changeStatus(fileDownloadInfo.getDownloadID(), DownloadFile.STATUS_DOWNING);

                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("downloadID", fileDownloadInfo.getDownloadID());
                        msg.setData(bundle);
                        // Start work runs on the thread that owns startHandler, not on this loop
                        // thread.
                        startHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A Handler made with no Looper argument binds to the Looper of the thread that creates it,
     * which is the thread making the first getInstance call.
     */
    private Handler startHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String downloadID = msg.getData().getString("downloadID");
            DownloadController.getInstance().onDownloadingStart(downloadID);
        }
    };
    
    /**
     * When drmItemID is non-null, the file is passed to DRM.encry with that ID; requestGetFile
     * supplies an ID only for DRM items.
     */
    public void getFileEndInHttpThread(File file, String drmItemID, String downloadID) {
    	DownloadFile fileDownloadInfo = FileDownloaderCache.getInstance().getExistDownloadByDownloadID(downloadID);
    	if (drmItemID != null && fileDownloadInfo != null && !fileDownloadInfo.getItemType().equals("MUSIC") && fileDownloadInfo.getItemType().equals("VIDEO")) {
    	}
    	if (drmItemID != null) {
    		DRM.encry(file, drmItemID);
    	}
    }
    
    /**
     * Exposes the cache update for other classes to call directly.
     */
    public void updateDownloadInfo(String downloadID) {
    	FileDownloaderCache.getInstance().updateDownloadInfo(downloadID);
    }

	/**
	 * A listener that is already registered is not added again, so each one gets a single
	 * onProgress call per accepted report.
	 */
	public void addDownloadProgressListner(DownloadProgressListner downloadProgressListner) {
		if (!progressListnerList.contains(downloadProgressListner)) {
			progressListnerList.add(downloadProgressListner);
		}
	}

	/**
	 * Removing a listener that was never registered has no effect.
	 */
	public void delDownloadProgressListner(DownloadProgressListner downloadProgressListner) {
		if (progressListnerList.contains(downloadProgressListner)) {
			progressListnerList.remove(downloadProgressListner);
		}
		
	}
}
