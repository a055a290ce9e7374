package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import com.telnovel.boomplayer.pad.service.PlayerService;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telnovel.boomplayer.pad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.RandomAccessFile;

/** Test helpers for the library screens: the device's media store and taps on what a user sees. */
final class LibDriver {

    private LibDriver() {
    }

    /** The device's media store (authority "media"): audio rows kept in an in-memory table. */
    public static class DeviceMediaStore extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, title_key TEXT, artist TEXT,"
                    + " album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return uri.getPath().startsWith("/external/audio/media") ? db.query("audio", projection, selection, args, null, null, sort) : null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return uri.getPath().startsWith("/external/audio/media") ? db.delete("audio", selection, args) : 0;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The device's media scanner: it reports each path it was asked to scan as done. */
    @Implements(MediaScannerConnection.class)
    public static class DeviceScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, null);
            }
        }
    }

    /** Puts audio files (600 kB each) on the device's storage with their media store rows. */
    static DeviceMediaStore deviceSongs(String folder, String... titleArtistAlbum) throws Exception {
        DeviceMediaStore store = Robolectric.buildContentProvider(DeviceMediaStore.class).create("media").get();
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (int i = 0; i < titleArtistAlbum.length; i += 3) {
            File file = new File(dir, titleArtistAlbum[i] + ".mp3");
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(600000);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media._ID, i / 3 + 1);
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Audio.Media.TITLE, titleArtistAlbum[i]);
            row.put(MediaStore.Audio.Media.TITLE_KEY, titleArtistAlbum[i].toLowerCase());
            row.put(MediaStore.Audio.Media.ARTIST, titleArtistAlbum[i + 1]);
            row.put(MediaStore.Audio.Media.ALBUM, titleArtistAlbum[i + 2]);
            row.put(MediaStore.Audio.Media.ALBUM_ID, 7);
            row.put(MediaStore.Audio.Media.DURATION, 40000);
            row.put(MediaStore.Audio.Media.SIZE, file.length());
            row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            store.db.insert("audio", null, row);
        }
        return store;
    }

    /** A returning user's main screen with the library tab open. */
    static Activity libraryTab() throws Exception {
        AppDriver.deviceMedia();
        SharedPreferencesUitls.putBoolean("isFirstIn", false);
        ActivityController<Activity> splash = AppDriver.launch();
        AppDriver.idleFor(3000);
        Activity main = AppDriver.follow(splash.get()).get();
        AppDriver.idleFor(1000);
        playerService();
        tap(main, "Library");
        return main;
    }

    /** The last shown view with this text that a tap reaches (it or a parent listens for clicks). */
    /** The system's part: creates the player service the app started and runs its commands. */
    static void playerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(PlayerService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        AppDriver.idle();
    }

    private static ServiceController<PlayerService> service;

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            for (View p = v; p instanceof View; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, as a user would. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("not on screen: " + text);
        }
        v.performClick();
        AppDriver.idleFor(500);
    }

    /** The texts under a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The page the top screen's pager shows. */
    static View page(Activity activity) {
        ViewPager pager = (ViewPager) shown(activity.getWindow().getDecorView(), R.id.fragment_pager);
        Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return ((Fragment) page).getView();
    }

    /** The song titles a list shows. */
    static List<String> songs(View root) {
        List<String> out = new ArrayList<>();
        collect(root, R.id.list_music_name, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The last shown view with this id (the top screen's). */
    static View shown(View v, int id) {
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

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        shown(root, id).performClick();
        AppDriver.idleFor(500);
    }
}
