package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telnovel.boomplayer.pad.R;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.io.RandomAccessFile;

/** Test helpers for the library screens: the device's media store, the library tab and the lists it shows. */
public final class LibDriver {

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
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT, description TEXT,"
                    + " mime_type TEXT, datetaken INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return table(uri) == null ? null : db.query(table(uri), projection, selection, args, null, null, sort);
        }

        private static String table(Uri uri) {
            return uri.getPath().startsWith("/external/audio/media") ? "audio" : uri.getPath().startsWith("/external/images/media") ? "images" : null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return table(uri) == null ? 0 : db.delete(table(uri), selection, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return "images".equals(table(uri)) ? ContentUris.withAppendedId(uri, db.insert("images", null, values)) : null;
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

    private static DeviceMediaStore store;
    private static Application storeApp;

    /** The device's media store, set up once for the running app. */
    static DeviceMediaStore deviceStore() {
        if (store == null || storeApp != RuntimeEnvironment.getApplication()) {
            storeApp = RuntimeEnvironment.getApplication();
            store = Robolectric.buildContentProvider(DeviceMediaStore.class).create("media").get();
        }
        return store;
    }

    /** Puts a photo (a plain square of one colour) in a folder of the device's storage, with its media store row. */
    static File devicePhoto(String folder, String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        row.put(MediaStore.Images.Media.BUCKET_ID, dir.getAbsolutePath().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        deviceStore().db.insert("images", null, row);
        return file;
    }

    /** The device's gallery: an image saved to it is listed in the media store's images. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceGallery {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, imagePath);
            row.put(MediaStore.Images.Media.TITLE, name);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            return uri == null ? null : uri.toString();
        }
    }

    /** Puts audio files (600 kB each) on the device's storage with their media store rows. */
    public static void deviceSongs(String folder, String... titleArtistAlbum) throws Exception {
        DeviceMediaStore store = deviceStore();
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
        store.getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** Waits for the app to index this device's songs (earlier tests' songs stay in the cache until then). */
    static boolean awaitScan(int songs) {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        return AppDriver.await(() -> {
            List<MusicFile> found = LocalMusicCache.getInstance().getMusicsSortByName("All");
            return found.size() == songs && found.get(0).getFilePath().startsWith(storage);
        });
    }

    /** A returning user's main screen with the library tab open. */
    static Activity libraryTab() throws Exception {
        Activity main = AppDriver.mainScreen();
        PlayerDriver.runService();
        AppDriver.idle();
        AppDriver.tap(main, "Library");
        return main;
    }

    /** The playlists the server holds for the logged-in user, asked through the app's network code. */
    static JsonArray publishedCols() {
        return Accounts.call(NetworkInterface::getPublishColStatics).getAsJsonArray("cols");
    }

    /** The song names of a collection as the server lists them to anyone. */
    static List<String> serverSongs(String colID) {
        JsonObject reply = Accounts.call(h -> NetworkInterface.getColDetail(colID, null, 0, 30, "MUSIC", new ResponseCacheHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject object, boolean isFromCache) {
                h.onHttpResponseSuccess(object);
            }

            @Override
            public void onHttpResponseFail(int errCode, String errorDetail) {
                h.onHttpResponseFail(errCode, errorDetail);
            }
        }));
        List<String> out = new ArrayList<>();
        for (JsonElement music : reply.getAsJsonArray("musics")) {
            out.add(music.getAsJsonObject().get("name").getAsString());
        }
        return out;
    }

    /**
     * Signs a phone account up (+234, with the code from the server's SMS log) as the app's sign-up does; its session
     * then ends, as when the server reports it expired, and the user logs in again from the library's bar for the
     * last account (auth/phoneLogin).
     */
    static void login(Activity libraryTab, String phone) {
        Accounts.phoneUser(phone, "secret1", "Ada");
        relogin(libraryTab);
    }

    /** The session ends (the server's "session expired"), and the user logs in again from the library's bar. */
    static void relogin(Activity libraryTab) {
        UserCache.getInstance().logout(false, false);
        AppDriver.idle();
        AppDriver.tap(libraryTab, "Log in");
        if (!AppDriver.await(() -> UserCache.getInstance().isLogin())) {
            throw new AssertionError("not logged in");
        }
    }

    /** Taps an entry of the library tab's head list (its songs, artists, albums, videos and playlists). */
    static void head(Activity main, String text) {
        AppDriver.tap(AppDriver.shown(main.getWindow().getDecorView(), R.id.lib_header_recycler), text);
    }

    /** Long-presses the row showing one text and drags it to where the row showing another is, as a finger does. */
    static void drag(Activity activity, String from, String to) {
        View root = activity.getWindow().getDecorView();
        int[] a = center(AppDriver.find(root, from));
        int[] b = center(AppDriver.find(root, to));
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        AppDriver.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 10; i++) {
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, a[0], a[1] + (b[1] - a[1]) * i / 10f, 0));
            AppDriver.idleFor(50);
        }
        long up = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, b[0], b[1], 0));
        AppDriver.idleFor(500);
    }

    private static int[] center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** The page the top screen's pager shows. */
    static View page(Activity activity) {
        ViewPager pager = (ViewPager) AppDriver.shown(activity.getWindow().getDecorView(), R.id.fragment_pager);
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
}
