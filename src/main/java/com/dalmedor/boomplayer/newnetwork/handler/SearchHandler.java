/*
 * Turns a search response into per-category result pages. Each of the five lists (musics, videos,
 * albums, artists, playlists) is parsed, and a missing key gives an empty list. The optional
 * artist object goes to its own view cache. The itemType filter decides which page caches and
 * which stored lists receive the page; null means all five. Only responses fresh from the network
 * are written to ItemCache, keyed by search text, type and page index, while the search is logged
 * on every success.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

import java.util.ArrayList;
import java.util.List;

public class SearchHandler extends ResponseCacheHandler {
    private final ViewCache<JsonObject> artistViewCache;
    private final ViewPageCache<Col> albumViewPageCache;
    private final ViewPageCache<Music> musicViewPageCache;
    private final ViewPageCache<Video> videoViewPageCache;
    private final ViewPageCache<Col> artistsViewPageCache;
    private final ViewPageCache<Col> playlistsViewPageCache;
    /**
     * Category filter. Null fills every category, and MUSIC, VIDEO, ALBUM, ARTIST or PLAYLIST each
     * select the single cache to fill; any other value fills none.
     */
    private final String itemType;
    /**
     * Page slot that the parsed lists are stored under, both in the view page caches and in
     * ItemCache.
     */
    private final int pageIndex;
    /**
     * Search text; it keys every ItemCache entry written here and is the value that gets logged.
     */
    private final String searchContent;

    public SearchHandler(int pageIndex,String itemType,String searchContent,ViewCache<JsonObject> artistViewCache, ViewPageCache<Music> musicViewPageCache,ViewPageCache<Video> videoViewPageCache, ViewPageCache<Col> albumViewPageCache,ViewPageCache<Col> artistsViewPageCache,ViewPageCache<Col> playlistsViewPageCache) {
        this.itemType=itemType;
        this.pageIndex=pageIndex;
        this.artistViewCache = artistViewCache;
        this.albumViewPageCache = albumViewPageCache;
        this.videoViewPageCache=videoViewPageCache;
        this.musicViewPageCache = musicViewPageCache;
        this.searchContent=searchContent;
        this.artistsViewPageCache=artistsViewPageCache;
        this.playlistsViewPageCache=playlistsViewPageCache;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
        JsonObject artisJsonObject = null;
        Gson gson=new Gson();

        if (jsonObject.has("artist")) {
            artisJsonObject = jsonObject.get("artist").getAsJsonObject();
        }

        // Called even when no artist key is present, so the view cache then receives null rather
        // than keeping a previous artist.
        artistViewCache.setData(artisJsonObject);

        List<Music> tempMusics;
        if (!jsonObject.has("musics")) {
            tempMusics = new ArrayList<>();
        } else {
            tempMusics = gson.fromJson(jsonObject.get("musics").getAsJsonArray(), new TypeToken<List<Music>>() {
            }.getType());
        }

        // Example: with itemType "VIDEO" this is skipped, so the music list is parsed but not
        // shown; with null it is stored as page pageIndex.
        if(itemType==null|| "MUSIC".equals(itemType)) {
            musicViewPageCache.addPage(pageIndex, tempMusics);
        }

        List<Video> tempVideos;
        if (!jsonObject.has("videos")) {
            tempVideos = new ArrayList<>();
        } else {
            tempVideos = gson.fromJson(jsonObject.get("videos").getAsJsonArray(), new TypeToken<List<Video>>() {
            }.getType());
        }

        if(itemType==null|| "VIDEO".equals(itemType)) {
            videoViewPageCache.addPage(pageIndex, tempVideos);
        }

        List<Col> albums;
        if (!jsonObject.has("albums")) {
            albums = new ArrayList<>();
        } else {
            albums = gson.fromJson(jsonObject.get("albums").getAsJsonArray(), new TypeToken<List<Col>>() {
            }.getType());
        }

        if(itemType==null|| "ALBUM".equals(itemType)) {
            albumViewPageCache.addPage(pageIndex, albums);
        }

        List<Col> artists;
        if (!jsonObject.has("artists")) {
            artists = new ArrayList<>();
        } else {
            artists = gson.fromJson(jsonObject.get("artists").getAsJsonArray(), new TypeToken<List<Col>>() {
            }.getType());
        }

        if(itemType==null|| "ARTIST".equals(itemType)) {
            artistsViewPageCache.addPage(pageIndex, artists);
        }

        List<Col> playlists;
        if (!jsonObject.has("playlists")) {
            playlists = new ArrayList<>();
        } else {
            playlists = gson.fromJson(jsonObject.get("playlists").getAsJsonArray(), new TypeToken<List<Col>>() {
            }.getType());
        }

        if(itemType==null|| "PLAYLIST".equals(itemType)) {
            playlistsViewPageCache.addPage(pageIndex, playlists);
        }

        // Cache replays are not written back, so ItemCache only receives what the network
        // returned.
        if (!isFromCache) {

            if (artisJsonObject != null) {
                ItemCache.getInstance().addSearchSingerCache(searchContent, artisJsonObject.toString());
            }

            // Each typed list is copied into a List<Item> so all five share one storage call, told
            // apart by the type string.
            if(itemType==null|| "MUSIC".equals(itemType))
                ItemCache.getInstance().addSearchItemListCache(searchContent,new ArrayList<Item>(tempMusics),"MUSIC",pageIndex);

            if(itemType==null||"VIDEO".equals(itemType))
                ItemCache.getInstance().addSearchItemListCache(searchContent,new ArrayList<Item>(tempVideos),"VIDEO",pageIndex);

            if(itemType==null|| "ALBUM".equals(itemType))
                ItemCache.getInstance().addSearchItemListCache(searchContent,new ArrayList<Item>(albums),"ALBUM",pageIndex);

            if(itemType==null|| "ARTIST".equals(itemType))
                ItemCache.getInstance().addSearchItemListCache(searchContent,new ArrayList<Item>(artists),"ARTIST",pageIndex);

            if(itemType==null|| "PLAYLIST".equals(itemType))
                ItemCache.getInstance().addSearchItemListCache(searchContent,new ArrayList<Item>(playlists),"PLAYLIST",pageIndex);

            // The artist is stored twice: as raw JSON in the singer cache above, and here as a
            // one-element ColDetail list under the "singer" type for the same page.
            if (artisJsonObject != null) {
                ArrayList<Item> addTempItems=new ArrayList<>();
                addTempItems.add(new Gson().fromJson(artisJsonObject, ColDetail.class));
                ItemCache.getInstance().addSearchItemListCache(searchContent, addTempItems, "singer", pageIndex);
            }
        }
        // Runs for cache replays as well as network responses.
        FirebaseEventLog.logSearch(searchContent);
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }

    /**
     * Lets callers match this handler to the page it fills.
     */
    public int getPageIndex(){
        return pageIndex;
    }
}
