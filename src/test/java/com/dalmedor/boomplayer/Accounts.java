package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Dialog;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the account, profile and share jobs: results, messages, requests through the app's network code, accounts. */
public final class Accounts {

    private Accounts() {
    }

    /** Hands a finished child's result back to the activity that started it for a result. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /** The text of the message the user sees last: a toast or the newest dialog. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Sends one request through the app's network code and waits for its reply (failures as {code, desc}). */
    public static JsonObject call(Consumer<ResponseHandler> request) {
        AtomicReference<JsonObject> out = new AtomicReference<>();
        request.accept(new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject object) {
                out.set(object);
            }

            @Override
            public void onHttpResponseFail(int errCode, String errorDetail) {
                JsonObject error = new JsonObject();
                error.addProperty("code", errCode);
                error.addProperty("desc", errorDetail);
                out.set(error);
            }
        });
        AppDriver.await(() -> out.get() != null);
        return out.get();
    }

    /** Registers a phone account (+234) with the verify code from the server's SMS log and logs it in. */
    public static void phoneUser(String phone, String pw, String name) {
        call(h -> NetworkInterface.getRegVerifyCodeRequest(h, 0, phone, "234"));
        String code = AppDriver.server().lastVerifyCode("234", phone);
        String token = call(h -> NetworkInterface.checkRegVerifyCodeRequest(h, 0, phone, "234", code)).get("token").getAsString();
        AuthedHandler authed = new AuthedHandler(phone, "byPhone", pw, "234");
        authed.onHttpResponseSuccess(call(h -> NetworkInterface.regTokenHttpRequest(h, token, name, "M", pw, phone, "234", "Nigeria")));
        AppDriver.idle();
    }

    /** Logs in with a social account id as the app does after a provider's success. */
    public static void snsUser(String id, String name) {
        AuthedHandler authed = new AuthedHandler(id, "byFK", null, null);
        authed.onHttpResponseSuccess(call(h -> NetworkInterface.login(h, id, "byFK", null, null, name)));
        AppDriver.idle();
    }
}
