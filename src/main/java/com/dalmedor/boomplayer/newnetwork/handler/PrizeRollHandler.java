/*
 * Handles the result of a daily lucky draw. When the parsed result has no code, the coin value it
 * carries is written to the user cache. The draw is logged as an analytics event whether or not a
 * code was present.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newmodel.PrizeRoll;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

public class PrizeRollHandler implements ResponseHandler{

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject) {
        Gson gson = new Gson();
        PrizeRoll info = gson.fromJson(jsonObject, PrizeRoll.class);
        // A null code is the only case that updates coins. The coin value is converted through
        // Integer.valueOf before it is stored.
        if (info.getCode() == null){
            UserCache.getInstance().setCoin(Integer.valueOf(info.getCoin()).intValue());
        }
        FirebaseEventLog.logDailyLuckyDraw();
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }
}
