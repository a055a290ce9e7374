package com.dalmedor.boomplayer.newUI.ChangeCover.Base;

/**
 * One image of the device: its file path and mime type. Tiles load it from the path; no thumbnail
 * bytes are kept in memory.
 */
public class Media {

    private final String path;
    private final String mimeType;
    private boolean selected;

    Media(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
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

    @Override
    public String toString() {
        return path;
    }
}
