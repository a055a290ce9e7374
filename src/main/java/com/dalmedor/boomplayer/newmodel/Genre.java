/*
 * Read-only holder for one music category: no field has a setter and no constructor takes values.
 */
package com.dalmedor.boomplayer.newmodel;

/**
 * A music category: its display name, id and images.
 */
public class Genre {
    private String category;
    private int categoryID;
    private String iconID;
    private String bannerID;

    public String getCategory() {
        return category;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getIconID() {
        return iconID;
    }

    public String getBannerID() {
        return bannerID;
    }
}
