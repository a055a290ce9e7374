/*
 * Parses the "keywords" string array of a response and shows it through the view cache; only a
 * fresh network response is also stored in ItemCache.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class SearchKeywordHandler extends ResponseCacheHandler {
    private ViewCache<List<String>> viewCache;

    public SearchKeywordHandler(ViewCache<List<String>> viewCache) {
        this.viewCache = viewCache;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
        // The keywords key is required: Gson's get returns null when it is absent, so
        // getAsJsonArray would throw.
        JsonArray jsonArray = jsonObject.get("keywords").getAsJsonArray();
        Gson gson = new Gson();
        List<String> list = gson.fromJson(jsonArray, new TypeToken<List<String>>() {
        }.getType());
        viewCache.setData(list);

        if (!isFromCache) {
            ItemCache.getInstance().addKeywords(list);
        }
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }
}
