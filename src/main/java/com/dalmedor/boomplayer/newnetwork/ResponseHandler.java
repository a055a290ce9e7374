/*
 * Callback contract: one method receives a parsed JSON body, the other an error code with detail.
 */
package com.dalmedor.boomplayer.newnetwork;

import com.google.gson.JsonObject;

public interface ResponseHandler {
    void onHttpResponseSuccess(JsonObject object);
    void onHttpResponseFail(int errCode, String errorDetail);
}
