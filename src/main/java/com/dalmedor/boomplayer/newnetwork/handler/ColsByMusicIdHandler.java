/*
 * Parses the cols array of a reply and adds it as a page at the stored index. Unlike the other
 * list handlers, page 0 does not clear the cache first, and failures are ignored.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

import java.util.List;

public class ColsByMusicIdHandler implements ResponseHandler {
    /**
     * Raw type, so the Col list is added without a generic check.
     */
    private ViewPageCache viewPageCache;
    private int pageIndex;

    public ColsByMusicIdHandler(ViewPageCache viewPageCache, int pageindex){
        this.viewPageCache = viewPageCache;
        this.pageIndex = pageindex;
    }
    @Override
    public void onHttpResponseSuccess(JsonObject object) {
        Gson gson = new Gson();
        List<Col> list = gson.fromJson(object.get("cols").getAsJsonArray(),new TypeToken<List<Col>>(){}.getType());
        // A missing cols key throws before anything is added.
        viewPageCache.addPage(getPageIndex(), list);
    }

    @Override
    public void onHttpResponseFail(int errCode, String errorDetail) {

    }
    public int getPageIndex(){
        return pageIndex;
    }
}
