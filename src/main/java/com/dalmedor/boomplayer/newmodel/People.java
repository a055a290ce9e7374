package com.dalmedor.boomplayer.newmodel;

/**
 * Another user as shown in people cards and follower lists. isFollow tells whether the current
 * user follows this one.
 */
public class People {
    private int afid;
    private String name;
    private String avatar;
    private String sex;
    private boolean isFollow;

    public int getAfid() {
        return afid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }
}
