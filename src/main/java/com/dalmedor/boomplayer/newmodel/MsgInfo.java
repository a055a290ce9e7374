package com.dalmedor.boomplayer.newmodel;

public class MsgInfo {

    private long maxUserMsgID = 0;
    private long maxDeviceMsgID = 0;
    private int contentMsgCount = 0;
    private int privateMsgCount = 0;
    private int commentMsgCount = 0;

    private int pollPrivateMsgCount = 0; //只是轮询到的增量，不计入 getNewMsgCount


    public long getMaxDeviceMsgID() {
        return maxDeviceMsgID;
    }

    public void setMaxDeviceMsgID(long maxDeviceMsgID) {
        this.maxDeviceMsgID = maxDeviceMsgID;
    }

    public long getMaxUserMsgID() {
        return maxUserMsgID;
    }

    public void setMaxUserMsgID(long maxUserMsgID) {
        this.maxUserMsgID = maxUserMsgID;
    }


    public int getNewMsgCount() {
        return contentMsgCount + privateMsgCount + commentMsgCount;
    }

    public int getCommentMsgCount() {
        return commentMsgCount;
    }

    public void setCommentMsgCount(int commentMsgCount) {
        this.commentMsgCount = commentMsgCount;
    }

    public int getContentMsgCount() {
        return contentMsgCount;
    }

    public void setContentMsgCount(int contentMsgCount) {
        this.contentMsgCount = contentMsgCount;
    }

    public int getPrivateMsgCount() {
        return privateMsgCount;
    }

    public void setPrivateMsgCount(int privateMsgCount) {
        this.privateMsgCount = privateMsgCount;
    }


    public int getPollPrivateMsgCount() {
        return pollPrivateMsgCount;
    }

    public void setPollPrivateMsgCount(int pollPrivateMsgCount) {
        this.pollPrivateMsgCount = pollPrivateMsgCount;
    }
}
