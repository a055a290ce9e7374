/*
 * Holds one comment with its author, counts and target. The like state is kept as the raw string
 * isLike: getLike returns it, isLike() turns it into a boolean, and setIsLike with setLikeCount
 * let a like or unlike show locally.
 */
package com.dalmedor.boomplayer.newmodel;

import java.io.Serializable;

/**
 * A comment on a COL, VIDEO, EXCLUSIVE (blog) or MUSIC target. isLike is "T" when the current user
 * likes it, "F" otherwise. beComment is the comment this one replies to.
 */
public class Comment implements Serializable {
    private String commentID;
    private String comment;
    private int afid;
    private String name;
    private String avatar;
    private String sex;
    private long addDate;
    private int likeCount;
    private String isLike;
    private int chatCount;
    /**
     * A Comment of its own type, so a reply chain is serialized along with this one.
     */
    private Comment beComment;
    private int targetID;
    private String targetType;

    public String getCommentID() {
        return commentID;
    }

    public String getComment() {
        return comment;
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

    public String getSex() {
        return sex;
    }

    public long getAddDate() {
        return addDate;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getLike() {
        return isLike;
    }

    /**
     * Only exactly "T" counts; null or any other value gives false.
     */
    public boolean isLike() {
        return "T".equals(isLike);
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public int getChatCount() {
        return chatCount;
    }

    public Comment getBeComment() {
        return beComment;
    }

    public int getTargetID() {
        return targetID;
    }

    public String getTargetType() {
        return targetType;
    }
}
