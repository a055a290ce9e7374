package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;
import com.google.gson.JsonObject;

/** Taps through the app for the video, blog and comment tests. */
final class I9bDriver {
    private I9bDriver() {
    }

    /** A returning user's start: launcher, splash, then the main screen. */
    static Activity main() throws Exception {
        AppDriver.deviceMedia();
        SharedPreferencesUitls.putBoolean("isFirstIn", false);
        Activity splash = AppDriver.launch().get();
        AppDriver.idleFor(3000);
        Activity main = AppDriver.follow(splash).get();
        AppDriver.idleFor(1000);
        return main;
    }

    /** Signs in as a Facebook user through the app's login call and its AuthedHandler. */
    static void login(String account) {
        NetworkInterface.login(new AuthedHandler(account, "byFK", null, null), account, "byFK", null, null, account);
        AppDriver.await(() -> account.equals(UserCache.getInstance().getUserInfo().getName()));
    }

    /** Posts a comment on the target, then n replies each answering the one before; returns the ids. */
    static String[] thread(String targetID, String type, int n) {
        String[] ids = new String[n + 1];
        for (int i = 0; i <= n; i++) {
            final int k = i;
            ResponseHandler got = new ResponseHandler() {
                @Override
                public void onHttpResponseSuccess(JsonObject o) {
                    ids[k] = o.get("commentID").getAsString();
                }

                @Override
                public void onHttpResponseFail(int code, String desc) {
                }
            };
            if (i == 0) {
                NetworkInterface.submitComment("c" + i, targetID, type, got);
            } else {
                NetworkInterface.replyComment("c" + i, ids[i - 1], got);
            }
            AppDriver.await(() -> ids[k] != null);
        }
        return ids;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static View await(Activity a, String text) {
        return await(a.getWindow().getDecorView(), text);
    }

    /** Waits for the text to show inside root; returns its view, or null. */
    static View await(View root, String text) {
        AppDriver.await(() -> find(root, text) != null);
        return find(root, text);
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the view, or the nearest parent that handles taps. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idle();
    }
}
