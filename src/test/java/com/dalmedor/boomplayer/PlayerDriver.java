package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dalmedor.boomplayer.guide.ControllerActivity;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;
import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the playback tests: runs the PlayerService commands the app starts (the
 * service is created on the first one and listed as running, as the system does), and opens the
 * activities the app starts with those commands handled before the main looper runs on.
 */
public final class PlayerDriver {

    private static Application app;
    private static ServiceController<PlayerService> service;

    private PlayerDriver() {
    }

    /**
     * Runs every PlayerService command the app started so far (the first creates the service, as the
     * system does) and returns the service; other services (outside apps) are left.
     */
    public static PlayerService runService() {
        Application now = RuntimeEnvironment.getApplication();
        if (now != app) {
            app = now;
            service = null;
            newProcess();
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(PlayerService.class, intent).create();
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, PlayerService.class);
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        return service == null ? null : service.get();
    }

    /** Runs the commands sent to a service this test already runs (none before it starts one). */
    static void runStartedCommands() {
        if (service != null && app == RuntimeEnvironment.getApplication()) {
            runService();
        }
    }

    /** The app's process comes back: the service is destroyed and created again. */
    public static PlayerService restart() {
        runService().stopSelf();
        service.destroy();
        service = Robolectric.buildService(PlayerService.class).create();
        return service.get();
    }

    /** Opens the activity as the system does; the service commands its start sends run first. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(type, intent);
        controller.create().start().postCreate(null).resume();
        runService();
        controller.visible().topActivityResumed(true);
        AppDriver.idle();
        runService();
        return controller;
    }

    /** Opens the next activity the given one (or the application) started. */
    public static ActivityController<Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next == null ? null : open(next);
    }

    /**
     * A returning user opens a collection's link (bpmain://col/ID) and taps its play-all button;
     * returns the collection screen once the first track has started.
     */
    public static ActivityController<Activity> playCol(String colID, int colType) throws ClassNotFoundException {
        AppDriver.deviceMedia();
        SharedPreferencesUitls.putBoolean("isFirstIn", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bpmain://col/" + colID + "?colType=" + colType));
        link.setClassName(RuntimeEnvironment.getApplication(), ControllerActivity.class.getName());
        ActivityController<Activity> main = next(open(link).get());
        ActivityController<Activity> col = next(main.get());
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        // The songs arrive from the server after the screen opens; the header drops taps closer
        // than 700 ms, so the user taps again a moment later until playback starts.
        for (int tap = 0; tap < 15 && !engine.isPlaying(); tap++) {
            sleep(750);
            AppDriver.idleFor(750);
            col.get().findViewById(R.id.play_button).performClick();
            runService();
        }
        AppDriver.awaitLater(engine::isPrepared);
        runService();
        return col;
    }

    /**
     * Each test is a new process: the image loader's singletons kept from an earlier test would hand
     * that test's application back to the code (MusicApplication.getResources makes it the instance).
     */
    private static void newProcess() {
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            manager.setAccessible(true);
            manager.set(RequestManagerRetriever.get(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        app.getResources(); // this test's application is the instance again
    }

    /** Waits (time passing, replies arriving) until the activity starts the next one, and opens it. */
    public static ActivityController<Activity> next(Activity from) throws ClassNotFoundException {
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            AppDriver.idleFor(250);
            sleep(50);
        }
        return follow(from);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
