/*
 * Handles a collection detail reply in two stages. First, each musics, albums or videos array
 * present is parsed, added as a page to the matching ViewPageCache (cleared first on page 0), and
 * removed from the JSON. Then, for network replies only, a detailCol member is stored in
 * LocalColCache if one exists, else in ItemCache, and the parsed pages are cached under that
 * collection. Without detailCol, the remaining fields are read as ColDynamicData and their
 * counters merged into the cached ColDetail for colId. An empty {} body changes nothing.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.ColDynamicData;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class ColDetailHandler extends ResponseCacheHandler {

    private final int pageIndex;
    private ViewPageCache<Music> musicViewPageCache;
    private ViewPageCache<Col> albumViewPageCache;
    private ViewPageCache<Video> videoViewPageCache;
    private ColDynamicData colDynamicData;

    private String colId;

    public ColDetailHandler(int pageIndex, String colId, ViewPageCache<Music> musicViewPageCache, ViewPageCache<Col> albumViewPageCache,
                            ViewPageCache<Video> videoViewPageCache, ColDynamicData colDynamicData) {
        this.pageIndex = pageIndex;
        this.musicViewPageCache = musicViewPageCache;
        this.albumViewPageCache = albumViewPageCache;
        this.videoViewPageCache = videoViewPageCache;
        this.colDynamicData = colDynamicData;
        this.colId = colId;
    }

    /**
     * Leaves the video cache, colId and colDynamicData null, so it fits only replies carrying
     * neither a videos array nor the dynamic-data path.
     */
    public ColDetailHandler(int pageIndex, ViewPageCache<Music> musicViewPageCache, ViewPageCache<Col> albumViewPageCache) {
        this.pageIndex = pageIndex;
        this.musicViewPageCache = musicViewPageCache;
        this.albumViewPageCache = albumViewPageCache;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject object, boolean isFromCache) {
        // Compares the serialized form, so only a body with no members at all is skipped.
        if (!object.toString().equals("{}")) {
            List<Music> mMusiclist = null;
            List<Col> mAlbumList = null;
            List<Video> mVideoList = null;

            Gson gson = new Gson();
            if (object.has("musics")) {
                if (pageIndex == 0) {
                    musicViewPageCache.clear();
                }
                mMusiclist = gson.fromJson(object.get("musics")
                        .getAsJsonArray(), new TypeToken<List<Music>>() {
                }.getType());
                musicViewPageCache.addPage(getPageIndex(), mMusiclist);
                // Removing consumed arrays leaves only detail fields in the object, which is
                // parsed again as ColDynamicData further down.
                object.remove("musics");
            }

            if (object.has("albums")) {
                if (pageIndex == 0) {
                    albumViewPageCache.clear();
                }
                mAlbumList = gson.fromJson(object.get("albums")
                        .getAsJsonArray(), new TypeToken<List<Col>>() {
                }.getType());
                albumViewPageCache.addPage(getPageIndex(), mAlbumList);
                object.remove("albums");
            }

            if (object.has("videos")) {
                if (pageIndex == 0) {
                    videoViewPageCache.clear();
                }
                mVideoList = gson.fromJson(object.get("videos").getAsJsonArray(), new TypeToken<List<Video>>() {}.getType());
                videoViewPageCache.addPage(getPageIndex(), mVideoList);
                object.remove("videos");
            }

            // Cached replies only refill the view caches; only network replies write to ItemCache
            // or LocalColCache.
            if(!isFromCache){
                if (object.has("detailCol")) {
                    JsonElement group_info = object.get("detailCol");
                    ColDetail colDetail = gson.fromJson(group_info.getAsJsonObject(), ColDetail.class);
                    LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                    if(localColCache != null){
                        localColCache.updateFromServer(colDetail);
                    }else{
                        ItemCache.getInstance().addColDetail(colDetail);
                    }
                    // 缓存音乐列表；本地音乐集只在尚无第一页缓存时写入
                    if(mMusiclist != null){
                        if(colDetail.isLocalCol()){
                            // The lookup always uses page 0, whatever pageIndex is, so the first
                            // network load of a local collection fills the cache and later ones
                            // skip it.
                            List<Music> localMusicList = ItemCache.getInstance().getMusicPage(colDetail.getColID(), colDetail.getLocalColID(), 0);
                            if(localColCache != null && localMusicList == null){
                                localColCache.addMusicList(colDetail.getLocalColID(), mMusiclist, true);
                            }
                        }else{
                            // Non-local music pages are keyed by colID and localColID at this
                            // reply's page index, while album and video pages below are keyed by
                            // colID and version.
                            ItemCache.getInstance().addMusicPage(colDetail.getColID(), colDetail.getLocalColID(), mMusiclist, getPageIndex());
                        }
                    }
                    if(mAlbumList != null){
                        ItemCache.getInstance().addAlbumPage(colDetail.getColID(), colDetail.getVersion(), mAlbumList, getPageIndex());
                    }
                    if(mVideoList != null){
                        ItemCache.getInstance().addVideoPage(colDetail.getColID(), colDetail.getVersion(), mVideoList, getPageIndex());
                    }
                } else {
                    // Merging needs a detail already cached for colId; with none, the reply is
                    // dropped.
                    ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, null);
                    if(colDetail != null) {
                        colDynamicData = gson.fromJson(object, ColDynamicData.class);
                    }else {
                        return;
                    }

                    if(colDetail == null || colDynamicData == null){
                        return;
                    }

                    // Each counter only rises, never falls: with a cached streamCount of 120, a
                    // reply of 100 keeps 120 and a reply of 130 sets 130.
                    if(colDynamicData.getStreamCount() > colDetail.getStreamCount()){
                        colDetail.setStreamCount(colDynamicData.getStreamCount());
                    }
                    if(colDynamicData.getCollectCount()  > colDetail.getCollectCount()){
                        colDetail.setCollectCount(colDynamicData.getCollectCount());
                    }
                    if(colDynamicData.getCommentCount()  > colDetail.getCommentCount()){
                        colDetail.setCommentCount(colDynamicData.getCommentCount());
                    }
                    if(colDynamicData.getShareCount()  > colDetail.getShareCount()){
                        colDetail.setShareCount(colDynamicData.getShareCount());
                    }

                    // The merged detail is written back by the same route as a detailCol reply.
                    LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                    if(localColCache != null){
                        localColCache.updateFromServer(colDetail);
                    }else{
                        ItemCache.getInstance().addColDetail(colDetail);
                    }
                }
            }
        }
    }

    @Override
    public void onHttpResponseFail(int errCode, String errorDetail) {

    }

    public int getPageIndex(){
        return  pageIndex;
    }
}
