package com.telnovel.boomplayer.pad.exclusive.model;

/**
 * Plain record of one singer, read by MusicItemInfo for artist names and images.
 */
public class SingerInfo {
    public int singerID;
    public String name;
    public String iconID;
    public String imgID;
}
