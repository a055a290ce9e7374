/*
 * Hands the whole response, as a JSON string, to the FM radio cache. It passes along the country
 * code and data version currently held by the item cache, and the version becomes a string by
 * concatenation.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.FMRadiosCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

public class FMsHandler extends ResponseCacheHandler {
    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {

        // A null response is ignored and leaves the radio cache unchanged.
        if (jsonObject != null) {
            FMRadiosCache.getInstance().initCache(jsonObject.toString(), ItemCache.getInstance().getCacheCountryCode(), ItemCache.getInstance().getDataVersion() + "");
        }

    }
}
