/*
 * Completes a login or registration from the server reply. It reads the session ID and user, then
 * stores them in UserCache together with the account, account type, password and country code
 * captured at construction. Any subscription info goes to the SubManager, and a register event is
 * logged with the account type. Failures are ignored.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.SubManager;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthedHandler implements ResponseHandler {
    private String account;
    private String accountType;
    private String pw;
    private String phoneCountryCode;

    public AuthedHandler(String account, String accountType, String pw, String phoneCountryCode) {
        this.account = account;
        this.accountType = accountType;
        this.pw = pw;
        this.phoneCountryCode = phoneCountryCode;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject bodyObject) {
        // sessionID and user are required: if either key is missing, Gson's get returns null and
        // the following call throws NullPointerException.
        String sessionId = bodyObject.get("sessionID").getAsString();
        JsonObject userObject = bodyObject.get("user").getAsJsonObject();
        User user = new Gson().fromJson(userObject, User.class);

        int collectColCount = 0;
        if(bodyObject.has("collectColCount")) {
            collectColCount = bodyObject.get("collectColCount").getAsInt();
        }

        // The credentials stored here are the constructor arguments, not values from the reply.
        UserCache.getInstance().auth(sessionId,user,account, accountType, pw, phoneCountryCode);
        // subInfo is optional; it is turned into an org.json JSONObject by round-tripping through
        // its string form. A parse error is swallowed, and the update is skipped when there is no
        // SubManager, so login still completes.
        if(bodyObject.has("subInfo")) {
            try {
                String subInfoStr = bodyObject.get("subInfo").getAsJsonObject().toString();
                SubManager subManager = UserCache.getInstance().getSubManager();
                if(subManager != null) {
                    subManager.setSubInfo(new JSONObject(subInfoStr));
                }
            } catch (JSONException e) {
            }
        }
        FirebaseEventLog.logRegister(accountType);
    }

    @Override
    public void onHttpResponseFail(int errCode, String errorDetail) {

    }
}
