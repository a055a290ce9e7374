/*
 * Parses the images array of a response into OnlineImg objects, which getOnlineImg then returns.
 * The parsed list replaces the reference given to the constructor rather than filling it, so
 * callers must read the result through getOnlineImg. Without an images key, the constructor's list
 * is returned.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.OnlineImg;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class PlaylistOnlineImageHander extends ResponseCacheHandler{

    private ViewPageCache<Blog> viewPageCache;
    private List<OnlineImg> mImageList;
    private int pageIndex;

    public  PlaylistOnlineImageHander(List<OnlineImg> imageList){
        this.mImageList = imageList;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFormCache) {
        if (jsonObject.has("images")) {
            Gson gson = new Gson();
            // Assigns a new list; the list object passed to the constructor is not modified.
            mImageList = gson.fromJson(jsonObject.get("images").getAsJsonArray(), new TypeToken<List<OnlineImg>>() {
            }.getType());
        }
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }

    public List<OnlineImg> getOnlineImg() {
        return mImageList;
    }
}
