package com.dalmedor.boomplayer.newmodel;

/**
 * The counters of a col that change often, sent when its detail has not changed.
 */
public class ColDynamicData {
    private int streamCount;
    private int collectCount;
    private int commentCount;
    private int shareCount;

    public int getStreamCount() {
        return streamCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }
}
