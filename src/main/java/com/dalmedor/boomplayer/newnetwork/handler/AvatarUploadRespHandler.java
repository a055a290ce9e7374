/*
 * Stores the avatar URL from an upload reply in UserCache when the body has an avatar key; null
 * bodies and failures leave the cache unchanged.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class AvatarUploadRespHandler implements ResponseHandler{
    @Override
    public void onHttpResponseSuccess(JsonObject obj) {
        if(obj != null && obj.has("avatar")) {
            String avatarUrl = obj.get("avatar").getAsString();
            UserCache.getInstance().setAvatar(avatarUrl);
        }
    }

    @Override
    public void onHttpResponseFail(int errCode, String errorDetail) {

    }
}
