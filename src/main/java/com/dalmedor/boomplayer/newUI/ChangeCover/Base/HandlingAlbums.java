package com.dalmedor.boomplayer.newUI.ChangeCover.Base;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * The albums of the device's images. loadPreviewAlbums reads them synchronously and always in the
 * same order (by name, then folder path), so an index taken on one screen finds the same album
 * when another screen loads them again.
 */
public class HandlingAlbums {

    /** Folders deeper than this below the storage root are not searched for hidden albums. */
    private static final int MAX_HIDDEN_DEPTH = 6;

    public ArrayList<Album> dispAlbums = new ArrayList<Album>();

    private final Context context;
    private int currentAlbumIndex = -1;

    public HandlingAlbums(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces dispAlbums with the albums found now: the media store's image folders, or with
     * hidden true the folders holding a .nomedia file, which the media store leaves out. Each
     * album carries its newest photo as cover and its photo count; its photos are read later by
     * Album.updatePhotos.
     */
    public void loadPreviewAlbums(Context context, boolean hidden) {
        ArrayList<Album> albums = hidden ? loadHiddenAlbums() : loadMediaStoreAlbums(context);
        Collections.sort(albums, new Comparator<Album>() {
            @Override
            public int compare(Album a, Album b) {
                int byName = String.CASE_INSENSITIVE_ORDER.compare(nonNull(a.getName()), nonNull(b.getName()));
                return byName != 0 ? byName : nonNull(a.getPath()).compareTo(nonNull(b.getPath()));
            }
        });
        dispAlbums = albums;
        if (currentAlbumIndex >= dispAlbums.size()) {
            currentAlbumIndex = -1;
        }
    }

    public void setCurrentAlbumIndex(int index) {
        currentAlbumIndex = index;
    }

    /** The album at the index last set, or null when that index is outside dispAlbums. */
    public Album getCurrentAlbum() {
        if (currentAlbumIndex < 0 || currentAlbumIndex >= dispAlbums.size()) {
            return null;
        }
        return dispAlbums.get(currentAlbumIndex);
    }

    private ArrayList<Album> loadMediaStoreAlbums(Context context) {
        LinkedHashMap<Long, Album> buckets = new LinkedHashMap<Long, Album>();
        Cursor cursor = Album.query(context != null ? context : this.context, null, null);
        if (cursor == null) {
            return new ArrayList<Album>();
        }
        try {
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            // Rows come newest first, so the first row of a bucket is its cover.
            while (cursor.moveToNext()) {
                Media media = Album.mediaOf(cursor);
                if (media == null) {
                    continue;
                }
                long bucketId = cursor.getLong(bucketIdColumn);
                Album album = buckets.get(bucketId);
                if (album == null) {
                    String folder = new File(media.getPath()).getParent();
                    String name = cursor.getString(bucketNameColumn);
                    if (name == null) {
                        name = folder != null ? new File(folder).getName() : "";
                    }
                    album = new Album(bucketId, folder, name, media);
                    buckets.put(bucketId, album);
                }
                album.addToCount();
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<Album>(buckets.values());
    }

    private ArrayList<Album> loadHiddenAlbums() {
        ArrayList<Album> albums = new ArrayList<Album>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            findHidden(root, 0, albums);
        }
        return albums;
    }

    private void findHidden(File dir, int depth, ArrayList<Album> out) {
        if (new File(dir, ".nomedia").exists()) {
            Album album = new Album(dir);
            if (album.getCount() > 0) {
                out.add(album);
            }
        }
        if (depth >= MAX_HIDDEN_DEPTH) {
            return;
        }
        File[] folders = dir.listFiles(new FoldersFileFilter());
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            // Android/data and the like hold app caches, not albums.
            if (!folder.getName().equals("Android")) {
                findHidden(folder, depth + 1, out);
            }
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
