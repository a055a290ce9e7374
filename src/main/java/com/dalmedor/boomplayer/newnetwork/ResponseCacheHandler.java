/*
 * Forwards the one-argument success callback with isFromCache set to false, so subclasses
 * implement only the two-argument form and can tell network replies from cached ones.
 */
package com.dalmedor.boomplayer.newnetwork;

import com.google.gson.JsonObject;

public abstract  class ResponseCacheHandler implements ResponseHandler {

    @Override
    public void onHttpResponseSuccess(JsonObject object) {
        onHttpResponseSuccess(object, false);
    }

    public abstract  void onHttpResponseSuccess(JsonObject object, boolean isFromCache);
}
