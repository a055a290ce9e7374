/*
 * Holds one user's account data, with setters for most display fields and counters. uid is never
 * assigned in this class, so it stays null unless set by other means; Ower reads it and falls back
 * to afid 0 when it does not parse. clone gives a shallow copy, and since every field is a
 * primitive or a String, a setter called on one copy does not change the other.
 */
package com.dalmedor.boomplayer.newmodel;

/**
 * The account of a user as the server sends it. uid is the user's afid as text. Display fields
 * start as "" so a logged-out (empty) user can be shown without null checks.
 */
public class User implements Cloneable {
    /**
     * No default and no setter, unlike the display fields below.
     */
    private String uid;
    /**
     * These start as "" rather than null, but the setters accept any value, including null, so the
     * empty default holds only until a setter is called.
     */
    private String name = "";
    private String avatar = "";
    private String sex = "";
    private String sign = "";
    private String birthday = "";
    private String email = "";
    private String country = "";
    private String region = "";
    /**
     * Counters default to 0 for an empty user.
     */
    private long coin;
    private long score;
    private int grade;
    private int followingCount;
    private int followerCount;
    private String phone = "";
    private String phoneCountrycode = "";
    /**
     * The five social-name fields have no default, so unlike the profile strings they are null
     * until set; only three of them have getters here.
     */
    private String fbnm;
    private String twnm;
    private String gonm;
    private String linm;
    private String ignm;

    public User() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCountrycode() {
        return phoneCountrycode;
    }

    public void setPhoneCountrycode(String phoneCountrycode) {
        this.phoneCountrycode = phoneCountrycode;
    }

    public String getFbnm() {
        return fbnm;
    }

    public void setFbnm(String fbnm) {
        this.fbnm = fbnm;
    }

    public String getTwnm() {
        return twnm;
    }

    public void setTwnm(String twnm) {
        this.twnm = twnm;
    }

    public String getGonm() {
        return gonm;
    }

    public void setGonm(String gonm) {
        this.gonm = gonm;
    }

    public void setLinm(String linm) {
        this.linm = linm;
    }

    public void setIgnm(String ignm) {
        this.ignm = ignm;
    }
}
