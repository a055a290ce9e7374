/*
 * Tests the rules that background control depends on. It covers the sleep timer switched on in
 * settings, the timer's reset on a shutdown broadcast, commands sent by broadcast or service
 * intent from other apps, and the headset button's single and double click. Each playback test
 * starts a collection with PlayerDriver.playCol and moves time forward with AppDriver.idleFor, so
 * timed steps are checked at chosen moments. mediaButton is also used by BackgroundControlTest.
 */
package com.dalmedor.boomplayer.service;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.PlayerDriver;
import com.dalmedor.boomplayer.home.MediaButtonReceiver;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.setting.SettingActivity;
import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules background control rests on: the sleep timer, other apps' commands and the headset button. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dalmedor.boomplayer.media", "com.dalmedor.boomplayer.play",
        "com.dalmedor.boomplayer.custom", "com.telnovel.boomplayer.pad.service", "com.dalmedor.boomplayer.home"})
public class ControlRulesTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void sleepTimerSetInSettingsStopsPlayback() throws Exception {
        Activity col = PlayerDriver.playCol("203", 5).get();
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        Activity settings = PlayerDriver.open(new Intent(col, SettingActivity.class)).get();
        settings.findViewById(R.id.iv_timer_arrow).performClick(); // on, with the default 30 min

        // 29 min 45 s is 1,785,000 ms, which is 15 s before the 30-minute mark. At that point
        // playback still runs and the closing tip is expected to be showing.
        AppDriver.idleFor(29 * 60 * 1000 + 45 * 1000);
        assertTrue(engine.isPlaying());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(settings.getString(R.string.close_tips), ((TextView) tip.findViewById(R.id.tv_show)).getText().toString());
        // Another 20 s puts the clock at 30 min 5 s, past the mark. By then playback has stopped
        // and the settings screen is finishing.
        AppDriver.idleFor(20 * 1000);
        assertFalse(engine.isPlaying());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aShutdownTurnsTheSleepTimerOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = PlayerDriver.open(new Intent(app, SettingActivity.class)).get();
        settings.findViewById(R.id.iv_timer_arrow).performClick();
        // A second settings screen reads the switch as on, so the setting outlives the screen that
        // set it.
        assertTrue(((CompoundButton) PlayerDriver.open(new Intent(app, SettingActivity.class)).get().findViewById(R.id.iv_timer_arrow)).isChecked());
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        AppDriver.idleFor(100);
        // A fresh settings screen after the shutdown broadcast shows the timer as off.
        Activity afterBoot = PlayerDriver.open(new Intent(app, SettingActivity.class)).get();
        assertFalse(((CompoundButton) afterBoot.findViewById(R.id.iv_timer_arrow)).isChecked());
    }

    @Test
    public void commandsFromOtherAppsControlPlayback() throws Exception {
        PlayerDriver.playCol("203", 5);
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.telnovel.boomplayer.pad.musicservicecommand.pause"));
        AppDriver.idleFor(100);
        assertFalse(engine.isPlaying());
        // Sent while paused, togglepause has to resume playback.
        app.sendBroadcast(new Intent("com.telnovel.boomplayer.pad.musicservicecommand.togglepause"));
        AppDriver.idleFor(100);
        assertTrue(engine.isPlaying());

        // The extra key is "opretion", exactly as written. Its value "next" skips one track, after
        // which selected index 1 is expected.
        Intent command = new Intent("boom.player.play.service").setComponent(new ComponentName(app, PlayerService.class))
                .putExtra("opretion", "next");
        app.startService(command);
        AppDriver.idleFor(100);
        AppDriver.awaitLater(engine::isPrepared);
        assertEquals(1, engine.getPlaylist().getSelectedIndex());
    }

    @Test
    public void headsetClickTogglesAndDoubleClickSkips() throws Exception {
        PlayerDriver.playCol("203", 5);
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();

        RuntimeEnvironment.getApplication().sendBroadcast(mediaButton(KeyEvent.KEYCODE_HEADSETHOOK));
        // 600 ms lets the single click's delayed play/pause run, which pauses playback.
        AppDriver.idleFor(600);
        assertFalse(engine.isPlaying());

        // The 2 s gap keeps the first press from being paired with the presses that follow.
        AppDriver.idleFor(2000);
        // A double click: the second press 200 ms after the first, before the first's play/pause
        // is due. Nothing runs on the looper in between, where the frames of a view's fade-in
        // (an image arriving late) would move the clock on by its length.
        MediaButtonReceiver receiver = new MediaButtonReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), mediaButton(KeyEvent.KEYCODE_HEADSETHOOK));
        // Moves the system clock only, so the second press lands 200 ms after the first.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        receiver.onReceive(RuntimeEnvironment.getApplication(), mediaButton(KeyEvent.KEYCODE_HEADSETHOOK));
        // After the double click, playback is expected to run on the track at index 1.
        AppDriver.idleFor(600);
        AppDriver.awaitLater(engine::isPrepared);
        assertTrue(engine.isPlaying());
        assertEquals(1, engine.getPlaylist().getSelectedIndex());
    }

    /** The release of a headset or media key, addressed to the app's media button receiver. */
    static Intent mediaButton(int keyCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the key-up event is sent. The explicit component delivers it straight to
        // MediaButtonReceiver.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
