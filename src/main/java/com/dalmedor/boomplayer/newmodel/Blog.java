/*
 * A serializable blog entry whose identity is its exID alone. equals compares only exID, and
 * hashCode hashes exID's decimal text, so two entries with the same exID are equal and hash alike
 * whatever their other fields hold. Only the ad flag has a setter.
 */
package com.dalmedor.boomplayer.newmodel;

import java.io.Serializable;

public class Blog extends Item implements Serializable{
    private String title;
    private String blogUrl;
    private long addDate;
    private int exID;
    private int commentCount;
    private String iconID;
    private boolean isAd;
    private String reference;

    public int getExID() {
        return exID;
    }

    public String getTitle() {
        return title;
    }

    public String getIconID() {
        return iconID;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getAddDate() {
        return addDate;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public int hashCode() {
        return (""+exID).hashCode();
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        this.isAd = ad;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Blog)) return false;
        Blog blog = (Blog) o;
        return blog.exID == this.exID;
    }
}
