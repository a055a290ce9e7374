package com.dalmedor.boomplayer.newmodel;

import java.util.List;

/**
 * The newest client release: its version, the list of changes and where to download it.
 */
public class NewClientVersionInfo {
    private int versionCode;
    private String versionName;
    private List<String> items;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<String> getItems() {
        return items;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
