/*
 * Parses the blogs array of a list reply into a page of the ViewPageCache, at the index fixed at
 * construction. Network and cached replies are handled identically. Page 0 clears the cache first,
 * so a refresh replaces the earlier pages instead of merging with them.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class BlogHander extends ResponseCacheHandler {
    private ViewPageCache<Blog> viewPageCache;
    private int pageIndex;

    public BlogHander(ViewPageCache<Blog> viewPageCache, int pageIndex) {
        this.viewPageCache = viewPageCache;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject object, boolean isFromCache) {
        Gson gson = new Gson();
        // A reply without a blogs key makes get return null and throws here.
        List<Blog> list = gson.fromJson(object.get("blogs").getAsJsonArray(), new TypeToken<List<Blog>>() {
        }.getType());
        if (list != null) {
            // Both branches add the page; page 0 only differs in first dropping pages left from an
            // earlier load.
            if (getPageIndex() == 0) {
                viewPageCache.clear();
                viewPageCache.addPage(getPageIndex(), list);
            } else {
                viewPageCache.addPage(getPageIndex(), list);
            }
        }
    }

    @Override
    public void onHttpResponseFail(int errCode, String errorDetail) {

    }
    public int getPageIndex(){
        return pageIndex;
    }
}
