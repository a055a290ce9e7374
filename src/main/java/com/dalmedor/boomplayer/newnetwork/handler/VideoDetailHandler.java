/*
 * Handles two response shapes for one video. A full video object replaces the view's data. A
 * response with only counters is merged into the detail already in ItemCache for mVideoID.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

public class VideoDetailHandler extends ResponseCacheHandler {
    private ViewCache<VideoDetail> viewCache;
    /**
     * Identifies which cached detail receives a counter-only update.
     */
    private String mVideoID;

    public VideoDetailHandler(ViewCache<VideoDetail> viewCache,String mVideoID) {
        this.viewCache = viewCache;
        this.mVideoID = mVideoID;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
        if (jsonObject.has("video")) {
            JsonObject mJsonObject = jsonObject.get("video").getAsJsonObject();
            Gson gson=new Gson();
            VideoDetail videoDetail=gson.fromJson(mJsonObject,VideoDetail.class);
            viewCache.setData(videoDetail);
            // A full detail is stored only when it comes fresh from the network.
            if (!isFromCache) {
                ItemCache.getInstance().addVideoDetail(videoDetail);
            }
        } else {
            // Without a cached detail the counters are dropped and the view is not updated.
            VideoDetail musicDetail = ItemCache.getInstance().getVideoDetail(mVideoID);
            if (musicDetail != null) {
                // Each counter is optional; a missing one keeps its cached value.
                if (jsonObject.has("downloadCount")) {
                    musicDetail.setDownloadCount(jsonObject.get("downloadCount").getAsInt());
                }
                if (jsonObject.has("collectCount")) {
                    musicDetail.setCollectCount(jsonObject.get("collectCount").getAsInt());
                }
                if (jsonObject.has("shareCount")) {
                    musicDetail.setShareCount(jsonObject.get("shareCount").getAsInt());
                }
                viewCache.setData(musicDetail);
                // Unlike the full-object path, this write-back also happens for cache replays.
                ItemCache.getInstance().addVideoDetail(musicDetail);
            }
        }
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }
}
