/*
 * Holds two int IDs and an item-type string for one entry, all set once in the constructor and
 * read through getters.
 */
package com.dalmedor.boomplayer.newmodel;

public class LibFavourites {
    int imageId;
    int nameId;
    String itemType;

    public LibFavourites(int imageId, int nameId, String itemType) {
        this.imageId = imageId;
        this.nameId = nameId;
        this.itemType = itemType;
    }

    public int getImageId() {
        return imageId;
    }

    public int getNameId() {
        return nameId;
    }

    public String getItemType() {
        return itemType;
    }
}
