package com.dalmedor.boomplayer.newUI.ChangeCover.Base;

/**
 * One image of the device: its file path, mime type and the time it was taken (or last changed,
 * in ms). Tiles load it from the path; no thumbnail bytes are kept in memory.
 */
public class Media {

    private final String path;
    private final String mimeType;
    private final long date;
    private boolean selected;

    Media(String path, String mimeType, long date) {
        this.path = path;
        this.mimeType = mimeType;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    /**
     * Always null: no thumbnail is cached, so the adapters load the picture from getPath().
     */
    public byte[] getThumbnail() {
        return null;
    }

    public boolean isGif() {
        if (mimeType != null) {
            return mimeType.equalsIgnoreCase("image/gif");
        }
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * True for the photo last picked in its album (Album.setCurrentPhotoIndex).
     */
    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    long getDate() {
        return date;
    }

    @Override
    public String toString() {
        return path;
    }
}
