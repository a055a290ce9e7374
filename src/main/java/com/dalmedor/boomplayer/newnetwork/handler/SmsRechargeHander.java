/*
 * Reads the coin balance from a recharge response, when present, and stores it in UserCache.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class SmsRechargeHander implements ResponseHandler {

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject) {
        if (jsonObject.has("coin")) {
            int coin = jsonObject.get("coin").getAsInt();
            // Negative balances are clamped and the int is widened to long: -5 becomes 0L, 12
            // becomes 12L.
            UserCache.getInstance().setCoin(coin>0?coin:0L);
        }
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }
}
