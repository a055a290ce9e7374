/*
 * Reads one of three list shapes from a reply and adds it as a page to a single untyped
 * ViewPageCache at the constructed page index. Genres are taken only when no categoryID is set,
 * then peoples, else cols. Network replies are also stored in ItemCache keyed by countryGrpID,
 * plus categoryID for cols. Cached replies only refill the view cache.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Genre;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class ColsHandler extends ResponseCacheHandler {
    private final int pageIndex;
    private ViewPageCache viewPageCache;
    private String countryGrpID;
    private String categoryID;
    private String firstAlpha;

    public ColsHandler(int pageIndex, String countryGrpID, String categoryId, String firstAlpha, ViewPageCache viewPageCache) {
        this.pageIndex = pageIndex;
        this.viewPageCache = viewPageCache;
        this.countryGrpID = countryGrpID;
        this.categoryID = categoryId;
        this.firstAlpha = firstAlpha;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject object, boolean isFromCache) {

        Gson gson = new Gson();
        // With categoryID set, a genres key is ignored and the reply falls through to peoples or
        // cols.
        if (object.has("genres") && categoryID == null) {
            List<Genre> list = gson.fromJson(object.get("genres").getAsJsonArray(), new TypeToken<List<Genre>>() {
            }.getType());
            if(!isFromCache){
                ItemCache.getInstance().addGenrePage(countryGrpID, list, getPageIndex());
            }
            viewPageCache.addPage(getPageIndex(), list);
        }else if(object.has("peoples")){
            List<People> list = gson.fromJson(object.get("peoples").getAsJsonArray(), new TypeToken<List<People>>() {
            }.getType());
            if(!isFromCache){
                ItemCache.getInstance().addPeoplePage(countryGrpID, list, getPageIndex());
            }
            viewPageCache.addPage(getPageIndex(), list);
        }
        else {
            // The fallback requires a cols key; without one, get returns null and this throws.
            List<Col> list = gson.fromJson(object.get("cols").getAsJsonArray(), new TypeToken<List<Col>>() {
            }.getType());
            // Lists filtered by firstAlpha are never written to ItemCache. Example: with
            // firstAlpha A on page 0, the view cache is cleared and refilled; with firstAlpha null
            // on page 0, nothing is cleared, and the list is stored under countryGrpID, categoryID
            // and page 0.
            if(!isFromCache && firstAlpha == null){
                ItemCache.getInstance().addColPage(countryGrpID, categoryID, list, getPageIndex());
            }
            if (firstAlpha != null && getPageIndex() == 0) {
                viewPageCache.clear();
            }
            viewPageCache.addPage(getPageIndex(), list);
        }
    }

    @Override
    public void onHttpResponseFail(int errCode, String errorDetail) {

    }

    public int getPageIndex() {
        return pageIndex;
    }
}
