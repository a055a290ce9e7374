/*
 * Plays the part of another app that uses the player through its AIDL interface. OutsideApp binds
 * the service and, once connected, registers itself as the callback. It stores each callback as a
 * tagged string and parses getPlayerInfo's JSON into an object. The test then reads the queued
 * track's info before playing. It plays, skips forward and back, and finally calls play again
 * while playing. It checks the recorded events and playStatus after each step.
 */
package com.dalmedor.boomplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telnovel.boomplayer.pad.aidl.PitaoCallback;
import com.telnovel.boomplayer.pad.aidl.PitaoService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J25: an outside app binds PitaoService, plays, skips and reads the track info. */
@RunWith(RobolectricTestRunner.class)
public class PitaoServiceTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** The outside app's part. */
    static class OutsideApp extends PitaoCallback.Stub implements ServiceConnection {
        /**
         * Stays null until onServiceConnected runs, so the test may use it only after the bind has
         * been idled through.
         */
        PitaoService player;
        /**
         * Callbacks may add entries while the test thread reads the list, and a copy-on-write list
         * lets the test iterate without ConcurrentModificationException.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = PitaoService.Stub.asInterface(service);
            try {
                // The callback is registered as soon as the connection arrives, so no playback
                // event after the bind is missed.
                player.registerCallback(this);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        JsonObject info() {
            try {
                // getPlayerInfo returns a JSON string, and the test reads title, subTitle, logo
                // and playStatus from it.
                return new Gson().fromJson(player.getPlayerInfo(), JsonObject.class);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        boolean started(String title) {
            // Matches the literal text "title":"X" in the stored JSON, so a start event such as
            // start {"title":"Blue Ferry",...} counts for "Blue Ferry".
            return events.stream().anyMatch(e -> e.startsWith("start") && e.contains("\"title\":\"" + title + "\""));
        }

        /**
         * Each callback is stored with a prefix ("start ", "prepare ", "progress ", "resume",
         * "stop"), so the test can match events by kind.
         */
        public void onStart(String json) { events.add("start " + json); }
        public void onResume() { events.add("resume"); }
        public void onTrackStopOrPause() { events.add("stop"); }
        public void onPrepare(String json) { events.add("prepare " + json); }
        public void onProgress(int seconds) { events.add("progress " + seconds); }
    }

    @Test
    public void outsideAppPlaysSkipsAndReadsTheTrack() throws Exception {
        AppDriver.deviceMedia();
        ExclusivePageTest.savedQueue();
        ExclusivePageTest.service("boom.player.play.pitaoservice");
        OutsideApp app = new OutsideApp();
        Context context = RuntimeEnvironment.getApplication();
        // The package makes the action intent explicit enough to bind, since Android 5 and later
        // reject implicit service intents.
        context.bindService(new Intent("boom.player.play.pitaoservice").setPackage(context.getPackageName()), app, Context.BIND_AUTO_CREATE);
        // Idling delivers onServiceConnected, which sets player and registers the callback.
        AppDriver.idle();

        JsonObject info = app.info();
        assertEquals("Harbour Lights", info.get("title").getAsString());
        assertEquals("Amara Cole", info.get("subTitle").getAsString());
        // The logo URL is built on the test server's base URL.
        assertEquals(AppDriver.server().getBaseUrl() + "/img/artist-101.png", info.get("logo").getAsString());

        app.player.play();
        // Waits for both the start of the first track and a progress report of 2 seconds.
        assertTrue(AppDriver.awaitLater(() -> app.started("Harbour Lights") && app.events.contains("progress 2")));
        assertTrue(app.info().get("playStatus").getAsBoolean());
        app.player.next();
        assertTrue(AppDriver.awaitLater(() -> app.started("Blue Ferry")));
        Thread.sleep(1000);
        app.player.prev();
        assertTrue(AppDriver.awaitLater(() -> "Harbour Lights".equals(app.info().get("title").getAsString())));
        // Calling play while already playing pauses playback: the last event becomes "stop" and
        // playStatus turns false.
        app.player.play();
        assertTrue(AppDriver.awaitLater(() -> app.events.get(app.events.size() - 1).equals("stop")));
        assertTrue(!app.info().get("playStatus").getAsBoolean());
    }
}
