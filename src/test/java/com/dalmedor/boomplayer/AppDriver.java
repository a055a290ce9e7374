package com.dalmedor.boomplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a user does under Robolectric: the replacement music server on a loopback
 * port with the app pointed at it, the device's media info for every stream, the app started from
 * its manifest's launcher intent, and the activities it starts followed one by one.
 */
public final class AppDriver {

    private static MusicServer server;
    private static ActivityController<Activity> main;
    private static final List<ActivityController<Activity>> started = new ArrayList<>();

    private AppDriver() {
    }

    /** Starts the replacement server once per JVM and points every host the code names at it. */
    public static synchronized MusicServer server() {
        if (server == null) {
            server = MusicServer.start(0);
            System.setProperty("boom.server", server.getBaseUrl());
        }
        return server;
    }

    /** A file or reply of the replacement server, fetched as another client would. */
    public static byte[] serverFile(String path) throws Exception {
        try (InputStream in = new URL(server().getBaseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Another client's call to the server: path with query under /BoomPlayer/, answered JSON. */
    public static JsonObject serverCall(String pathAndQuery) throws Exception {
        return JsonParser.parseString(new String(serverFile("/BoomPlayer/" + pathAndQuery), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The device's part: the media player knows a duration for every stream it is given. */
    public static void deviceMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 10));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    /** The activity that the manifest's launcher intent opens. */
    public static ActivityController<Activity> launch() throws ReflectiveOperationException {
        // Each test is a new start of the app, but the JVM keeps the account an earlier test signed
        // in: read it again from this start's (empty) preferences, as a new process would.
        java.lang.reflect.Field account = com.dalmedor.boomplayer.cache.UserCache.class.getDeclaredField("userInfoCache");
        account.setAccessible(true);
        account.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        String name = found.get(0).activityInfo.name;
        intent.setClassName(app, name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(type, intent);
        controller.setup();
        started.add(controller);
        idle();
        return controller;
    }

    /** Destroys the screens this test started, as leaving them does, so that their timers stop before the next test. */
    public static void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).destroy();
            }
        }
        started.clear();
    }

    /** A returning user (past the guide) opens the app from the launcher and reaches the main screen. */
    public static Activity mainScreen() throws Exception {
        server();
        deviceMedia();
        SharedPreferencesUitls.putBoolean("isFirstIn", false);
        return home(launch().get());
    }

    /** The main screen opened from the given one (splash or guide), once its tabs and the discover groups are shown. */
    public static Activity home(Activity from) throws ClassNotFoundException {
        idleFor(4000);
        main = follow(from);
        Activity home = main.get();
        idleFor(1000);
        await(() -> texts(home).contains("Charts"));
        return home;
    }

    /** Closes the screen on top and brings the main screen back to the front, as the system does. */
    public static void backToMain(Activity top) {
        top.finish();
        main.pause().resume();
        idleFor(500);
    }

    /** Opens the next activity that the given one started, as the system would. */
    public static ActivityController<Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next == null ? null : start(next);
    }

    /** The screen the given one started, opened once its delayed start-up has run; null if it started none. */
    public static Activity opened(Activity from) throws ClassNotFoundException {
        ActivityController<Activity> next = follow(from);
        if (next == null) {
            return null;
        }
        idleFor(500);
        return next.get();
    }

    /** Taps the view with this id (the top screen's, if several show it) and opens the screen the tap started, if any. */
    public static Activity tap(Activity screen, int id) throws ClassNotFoundException {
        tap(screen.getWindow().getDecorView(), id);
        return opened(screen);
    }

    /** Taps the view with this id under root (the last shown one, else the first). */
    public static void tap(View root, int id) {
        View shown = shown(root, id);
        (shown == null ? root.findViewById(id) : shown).performClick();
        idleFor(500);
    }

    /** Taps the shown text, as a user would. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("not on screen: " + text);
        }
        v.performClick();
        idleFor(500);
    }

    /** Taps the view, or the nearest parent that handles taps. */
    public static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idleFor(500);
    }

    /** Types into the text field with this id (the last shown one, else the first). */
    public static TextView type(Activity screen, int id, String text) {
        return type(screen.getWindow().getDecorView(), id, text);
    }

    public static TextView type(View root, int id, String text) {
        View shown = shown(root, id);
        TextView field = (TextView) (shown == null ? root.findViewById(id) : shown);
        field.setText(text);
        return field;
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The shown view with this text, as a tap reaches it: the nearest parent (or itself) that listens for
     * clicks, else the text itself; null if none shows it. Of views laid over each other the last (the top
     * screen's) is found, of a list's rows the first.
     */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            boolean rows = group instanceof android.support.v7.widget.RecyclerView || group instanceof android.widget.AdapterView;
            for (int n = 0; n < group.getChildCount(); n++) {
                View f = find(group.getChildAt(rows ? n : group.getChildCount() - 1 - n), text);
                if (f != null) {
                    return f;
                }
            }
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p;
                }
            }
            return v;
        }
        return null;
    }

    /** Waits for the text to show inside the screen; returns its view (as find), or null. */
    public static View awaitText(Activity screen, String text) {
        return awaitText(screen.getWindow().getDecorView(), text);
    }

    public static View awaitText(View root, String text) {
        await(() -> find(root, text) != null);
        return find(root, text);
    }

    /** The last shown view with this id (the top screen's). */
    public static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return v.getId() == id ? v : null;
    }

    /** Runs the main looper's due work, including posted and delayed messages up to now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper; a player service the test runs gets the commands sent meanwhile. */
    public static void idleFor(long millis) {
        PlayerDriver.runStartedCommands();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        PlayerDriver.runStartedCommands();
    }

    /** Waits for background work while letting the main looper's clock run, so delayed posts come due. */
    public static boolean awaitLater(java.util.function.BooleanSupplier done) {
        return await(() -> {
            idleFor(100);
            return done.getAsBoolean();
        });
    }

    /** Waits (up to 10 s real time) for background work such as network replies to reach the main thread. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** The texts a user sees on the activity's screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The device's part for accounts: a ready SIM (an IMSI of a Nigerian network, so the phone
     * country code is 234), the app package's signature and the install-time permissions.
     */
    public static void deviceSim() {
        Application app = RuntimeEnvironment.getApplication();
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId("621301234567890");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("0102")};
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        // Each test is a new start of the app, but the JVM keeps the device info that PhoneDeviceInfo
        // read from the first test's application: read the device again, as a new process would.
        try {
            java.lang.reflect.Field init = com.dalmedor.boomplayer.cache.PhoneDeviceInfo.class.getDeclaredField("isInit");
            init.setAccessible(true);
            init.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.dalmedor.boomplayer.cache.PhoneDeviceInfo.init(app);
    }

    /**
     * The device's FM tuner: its package, the stand-in tuner service (stubs) bound for the tuner's
     * intent, and a wired headset plugged in as the antenna. Returns the tuner the app will drive.
     */
    public static com.mediatek.FMRadio.FMRadioService.Tuner deviceFmTuner() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo fm = new android.content.pm.PackageInfo();
        fm.packageName = "com.mediatek.FMRadio";
        fm.applicationInfo = new android.content.pm.ApplicationInfo();
        fm.applicationInfo.packageName = fm.packageName;
        shadowOf(app.getPackageManager()).installPackage(fm);
        Intent bind = new Intent("com.mediatek.FMRadio.IFMRadioService").setPackage(fm.packageName);
        android.os.IBinder tuner = Robolectric.buildService(com.mediatek.FMRadio.FMRadioService.class).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(fm.packageName, com.mediatek.FMRadio.FMRadioService.class.getName()), tuner);
        ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        return (com.mediatek.FMRadio.FMRadioService.Tuner) tuner;
    }
}
