/*
 * Holds device identifiers, network and SIM facts, base URLs, storage folder paths and country
 * tables as plain fields. Each value starts as null, or 0 for the ints, and changes only through
 * its setter, which stores it without checks. Nothing is derived or validated here. No member is
 * synchronized, so a caller that fills it on one thread and reads it on another must order those
 * calls itself.
 */
package com.dalmedor.boomplayer.cache;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.model.CountryToMnc;

import java.util.List;

/**
 * The device facts and storage folders PhoneDeviceInfo looks up once and keeps.
 */
public class PhoneDevice {
    /**
     * Null until setImei is called; readers must allow for that.
     */
    private String imei;
    private String imsi;
    private String channel;
    /**
     * Both version codes are plain ints, so 0 means their setter has not run yet.
     */
    private int curClientVersionCode;
    private int systemVersionCode;
    private String netType;
    private String carrier;
    /**
     * simCountry and simPhoneCountryCode are separate strings; setting one does not fill the
     * other.
     */
    private String simCountry;
    private String simPhoneCountryCode;
    /**
     * Kept exactly as passed in; no trailing separator is added or removed.
     */
    private String baseCacheUrl;
    private String baseDataUrl;
    private String mDeviceName;
    /**
     * Folder paths are held as strings; this class neither creates the folders nor checks that
     * they exist.
     */
    private String mPalmpalyDir;
    private String mCacheDir;
    private String mDownloadDir;
    private String mImgDir;
    private String mUpdateDir;
    /**
     * The getter hands back this same instance, so a change a caller makes to it is seen by every
     * later reader.
     */
    private JsonObject mCountryCodeObj;
    /**
     * Null until set, not an empty list; the getter returns this same list, so edits made through
     * it are shared.
     */
    private List<CountryToMnc> mCountryToMncList;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getCurClientVersionCode() {
        return curClientVersionCode;
    }

    public void setCurClientVersionCode(int curClientVersionCode) {
        this.curClientVersionCode = curClientVersionCode;
    }

    public int getSystemVersionCode() {
        return systemVersionCode;
    }

    public void setSystemVersionCode(int systemVersionCode) {
        this.systemVersionCode = systemVersionCode;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getSimCountry() {
        return simCountry;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public String getSimPhoneCountryCode() {
        return simPhoneCountryCode;
    }

    public void setSimPhoneCountryCode(String simPhoneCountryCode) {
        this.simPhoneCountryCode = simPhoneCountryCode;
    }

    public String getBaseCacheUrl() {
        return baseCacheUrl;
    }

    public void setBaseCacheUrl(String baseCacheUrl) {
        this.baseCacheUrl = baseCacheUrl;
    }

    public String getBaseDataUrl() {
        return baseDataUrl;
    }

    public void setBaseDataUrl(String baseDataUrl) {
        this.baseDataUrl = baseDataUrl;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmPalmpalyDir() {
        return mPalmpalyDir;
    }

    public void setmPalmpalyDir(String mPalmpalyDir) {
        this.mPalmpalyDir = mPalmpalyDir;
    }

    public String getmCacheDir() {
        return mCacheDir;
    }

    public void setmCacheDir(String mCacheDir) {
        this.mCacheDir = mCacheDir;
    }

    public String getmDownloadDir() {
        return mDownloadDir;
    }

    public void setmDownloadDir(String mDownloadDir) {
        this.mDownloadDir = mDownloadDir;
    }

    public String getmImgDir() {
        return mImgDir;
    }

    public void setmImgDir(String mImgDir) {
        this.mImgDir = mImgDir;
    }

    public String getmUpdateDir() {
        return mUpdateDir;
    }

    public void setmUpdateDir(String mUpdateDir) {
        this.mUpdateDir = mUpdateDir;
    }

    public JsonObject getmCountryCodeObj() {
        return mCountryCodeObj;
    }

    public void setmCountryCodeObj(JsonObject mCountryCodeObj) {
        this.mCountryCodeObj = mCountryCodeObj;
    }

    public List<CountryToMnc> getmCountryToMncList() {
        return mCountryToMncList;
    }

    public void setmCountryToMncList(List<CountryToMnc> mCountryToMncList) {
        this.mCountryToMncList = mCountryToMncList;
    }
}
