package com.dalmedor.boomplayer.newUI.ChangeCover.Base;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A folder of device images. Albums found in the media store are keyed by their bucket id;
 * hidden albums (folders holding a .nomedia file, which the media store skips) by their folder
 * path only. The list media is empty until updatePhotos fills it, newest photo first.
 */
public class Album {

    /** Image files a hidden folder is listed for. */
    static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    /** Newest first; the id breaks ties, so the order is the same on every read. */
    static final String SORT_ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC, "
            + MediaStore.Images.Media._ID + " DESC";

    public ArrayList<Media> media = new ArrayList<Media>();

    private long id = -1;
    private String path;
    private String name;
    private int count;
    private Media cover;

    public Album() {
    }

    /** A media store album (bucket) as found while loading the previews. */
    Album(long id, String path, String name, Media cover) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.cover = cover;
    }

    /** A hidden folder: its images are read from the folder itself. */
    Album(File folder) {
        this.path = folder.getAbsolutePath();
        this.name = folder.getName();
        File[] files = listImages(folder);
        this.count = files.length;
        if (files.length > 0) {
            this.cover = mediaOf(files[0]);
        }
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    void addToCount() {
        count++;
    }

    String getPath() {
        return path;
    }

    /** The newest photo of the album, shown on its tile. */
    public Media getCoverAlbum() {
        if (cover == null && media.size() > 0) {
            return media.get(0);
        }
        return cover;
    }

    /** Marks the photo picked at index, and only it, as selected. */
    public void setCurrentPhotoIndex(int index) {
        for (int i = 0; i < media.size(); i++) {
            media.get(i).setSelected(i == index);
        }
    }

    /**
     * Reads the album's settings as the device holds them now: name, photo count and cover. An
     * album without an id or path (new Album()) has none and is left as it is.
     */
    public void setSettings(Context context) {
        if (id != -1) {
            Cursor cursor = query(context, MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{String.valueOf(id)});
            if (cursor == null) {
                return;
            }
            try {
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    cover = mediaOf(cursor);
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (bucketName != null) {
                        name = bucketName;
                    }
                }
            } finally {
                cursor.close();
            }
        } else if (path != null) {
            File[] files = listImages(new File(path));
            count = files.length;
            cover = files.length > 0 ? mediaOf(files[0]) : null;
        }
    }

    /** Fills media with every photo of the album, newest first, and clears the selection. */
    public void updatePhotos(Context context) {
        ArrayList<Media> photos = new ArrayList<Media>();
        if (id != -1) {
            Cursor cursor = query(context, MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{String.valueOf(id)});
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        Media m = mediaOf(cursor);
                        if (m != null) {
                            photos.add(m);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (path != null) {
            for (File file : listImages(new File(path))) {
                photos.add(mediaOf(file));
            }
        }
        media = photos;
        count = photos.size();
        if (photos.size() > 0) {
            cover = photos.get(0);
        }
    }

    /** The device's images matching selection, newest first; null without storage access. */
    static Cursor query(Context context, String selection, String[] args) {
        try {
            return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, args, SORT_ORDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The image at the cursor's row, or null when the row has no file path. */
    static Media mediaOf(Cursor cursor) {
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        if (data == null) {
            return null;
        }
        return new Media(data, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
    }

    static Media mediaOf(File file) {
        return new Media(file.getAbsolutePath(), null);
    }

    static boolean isImage(File file) {
        if (!file.isFile()) {
            return false;
        }
        String lower = file.getName().toLowerCase();
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The images directly in folder, newest first (then by name, for a stable order). */
    static File[] listImages(File folder) {
        File[] files = folder.listFiles(new java.io.FileFilter() {
            @Override
            public boolean accept(File file) {
                return isImage(file);
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long da = a.lastModified(), db = b.lastModified();
                if (da != db) {
                    return da > db ? -1 : 1;
                }
                return a.getName().compareTo(b.getName());
            }
        });
        return files;
    }
}
