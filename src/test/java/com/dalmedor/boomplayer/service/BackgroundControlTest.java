/*
 * Tests that playback started from a collection can be controlled from outside the app's screens:
 * by the foreground notification, by a media button broadcast and by a home-screen widget. The
 * steps run in order on one player: next from the notification, then pause by media key, then
 * resume from the widget. The HomeScreen shadow forwards provider-wide widget updates to each
 * placed widget, so the widget created in the test shows what the app pushes. notificationView
 * inflates the latest foreground notification again on each call, so it always reflects the
 * current track.
 */
package com.dalmedor.boomplayer.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.PlayerDriver;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the notification's buttons, a media button and the home-screen widget control playback. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dalmedor.boomplayer.media", "com.dalmedor.boomplayer.play",
        "com.dalmedor.boomplayer.custom", "com.telnovel.boomplayer.pad.service", "com.dalmedor.boomplayer.home"},
        shadows = BackgroundControlTest.HomeScreen.class)
public class BackgroundControlTest {

    /** The home screen's part: an update sent for the provider reaches each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * Looks up every widget id placed for the provider and sends the views to each of them, so
         * a widget made with createWidget receives updates that the app addresses by provider
         * name.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void notificationMediaButtonAndWidgetControlPlayback() throws Exception {
        PlayerDriver.playCol("301", 1);
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        Application app = RuntimeEnvironment.getApplication();

        Notification shown = shadowOf(PlayerDriver.runService()).getLastForegroundNotification();
        // The notification's channel has to be registered with NotificationManager, as Android 8.0
        // and later require for posting.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()));
        View notification = notificationView();
        assertEquals("Harbour Lights", ((TextView) notification.findViewById(R.id.tv_name)).getText().toString());
        // Applying RemoteViews wires their pending intents to click handlers, so this click sends
        // the notification's next command.
        notification.findViewById(R.id.ib_next).performClick();
        AppDriver.idleFor(100);
        AppDriver.awaitLater(engine::isPrepared);
        // A new inflation is needed because the earlier view is a snapshot of the old
        // notification.
        assertEquals("City of Drums", ((TextView) notificationView().findViewById(R.id.tv_name)).getText().toString());

        // A key-up for media pause, addressed to the app's media button receiver.
        app.sendBroadcast(ControlRulesTest.mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE));
        AppDriver.idleFor(100);
        assertFalse(engine.isPlaying());

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Places a widget of the app's provider with its layout and returns the new widget id.
        int widget = shadowOf(widgets).createWidget(BoomWidget_tower.class, R.layout.boom_widget_layout);
        AppDriver.idleFor(100);
        View view = shadowOf(widgets).getViewFor(widget);
        // The widget still shows the second track, because the pause before it did not change the
        // track.
        assertEquals("City of Drums", ((TextView) view.findViewById(R.id.tv_songName)).getText().toString());
        view.findViewById(R.id.playPauseButton).performClick();
        AppDriver.idleFor(100);
        assertTrue(engine.isPlaying());
    }

    /** The playback notification as the status bar shows it. */
    static View notificationView() {
        Notification shown = shadowOf(PlayerDriver.runService()).getLastForegroundNotification();
        Application app = RuntimeEnvironment.getApplication();
        // contentView holds the custom RemoteViews. They are inflated with the application context
        // into a fresh FrameLayout parent.
        return shown.contentView.apply(app, new FrameLayout(app));
    }
}
