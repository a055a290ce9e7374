/*
 * Groups videos under a category, holding the category's ID, its name and the list of its videos,
 * exposed through getters only.
 */
package com.dalmedor.boomplayer.newmodel;

import java.util.List;

public class VideoCate {

    private String cateID;

    private String cateName;

    private List<Video> videos;

    public String getCateID() {
        return cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
