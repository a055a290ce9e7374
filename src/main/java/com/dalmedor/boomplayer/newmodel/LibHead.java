package com.dalmedor.boomplayer.newmodel;

/**
 * One entry of the library header: a drawable and a string resource.
 */
public class LibHead {
    private final int imageId;
    private final int nameId;

    public LibHead(int imageId, int nameId) {
        this.imageId = imageId;
        this.nameId = nameId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getNameId() {
        return nameId;
    }
}
