/*
 * Takes a cols array from the response and passes it to the local col cache held by the user
 * cache, to refresh those cols' statistics. Nothing happens when the key is missing, the list is
 * null or empty, or no local col cache exists.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

import java.util.List;

public class PublishColStaticsHandler implements ResponseHandler {
    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject) {
        if (jsonObject.has("cols")) {
            List<Col> cols = new Gson().fromJson(
                    jsonObject.get("cols").getAsJsonArray(),
                    new TypeToken<List<Col>>() {
                    }.getType());
            // An empty list skips the update call entirely, so the local cache is not touched.
            if (null != cols && 0 != cols.size()) {
                LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                if (null != localColCache) {
                    localColCache.updateLocalColStatic(cols);
                }
            }
        }
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }
}
