package com.dalmedor.boomplayer;

import android.app.Activity;
import android.content.Intent;

import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnovel.boomplayer.pad.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of i12's tests: the main screen of a returning user, a login, the started service, another user's calls. */
final class I12Driver {
    private I12Driver() {
    }

    /** A returning user opens the app from the launcher and reaches the main screen. */
    static Activity main() throws Exception {
        AppDriver.deviceMedia();
        SharedPreferencesUitls.putBoolean("isFirstIn", false);
        Activity splash = AppDriver.launch().get();
        AppDriver.idleFor(1500);
        Activity main = AppDriver.follow(splash).get();
        AppDriver.idleFor(500);
        return main;
    }

    /** Taps a view of the screen and opens the activity it starts. */
    static Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        AppDriver.idle();
        ActivityController<Activity> next = AppDriver.follow(from);
        return next == null ? null : next.get();
    }

    /** Logs in through the app's own login call (a Google account the server makes on first use). */
    static void login(String account) {
        NetworkInterface.login(new AuthedHandler(account, "byGO", null, null), account, "byGO", null, null, account);
        AppDriver.await(() -> UserCache.getInstance().isLogin());
    }

    /** The system's part: creates the PlayerService the app started. */
    static PlayerService service() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(PlayerService.class, started).create().get();
    }

    /** Another client's call to the server: path with query, answered JSON. */
    static JsonObject call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(AppDriver.server().getBaseUrl() + "/BoomPlayer/" + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
