package com.dalmedor.boomplayer.newmodel;

/**
 * A Col with the counts shown on its detail page and the price of buying it whole. It is made from
 * a Col by a Gson round trip, so it adds only fields Col does not have.
 */
public class ColDetail extends Col {
    private int songCount;
    private int albumCount;
    private int videoCount;
    private int colPrice;

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getColPrice() {
        return colPrice;
    }
}
