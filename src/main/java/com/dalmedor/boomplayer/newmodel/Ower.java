package com.dalmedor.boomplayer.newmodel;

import java.io.Serializable;

/**
 * The owner of a user playlist. afid is the owner's user id.
 */
public class Ower implements Serializable {
    private int afid;
    private String name;
    private String avatar;

    public Ower() {
    }

    /**
     * The owner for a playlist made by user. A missing or non-numeric uid gives afid 0.
     */
    public Ower(User user) {
        try {
            afid = Integer.parseInt(user.getUid());
        } catch (NumberFormatException e) {
            afid = 0;
        }
        name = user.getName();
        avatar = user.getAvatar();
    }

    public int getAfid() {
        return afid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
