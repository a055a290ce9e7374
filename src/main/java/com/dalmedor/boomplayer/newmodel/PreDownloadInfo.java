/*
 * Carries the values a pre-download step returns: a download address, a coin amount, a download ID
 * and the remaining coin balance. All four are public strings with matching getters and setters,
 * so callers may use either form.
 */
package com.dalmedor.boomplayer.newmodel;

public class PreDownloadInfo {

    public String downloadAddr;
    public String coin;
    public String downloadID;
    public String remainCoin;

    public String getDownloadAddr() {
        return downloadAddr;
    }

    public void setDownloadAddr(String downloadAddr) {
        this.downloadAddr = downloadAddr;
    }

    public String getRemainCoin() {
        return remainCoin;
    }

    public void setRemainCoin(String remainCoin) {
        this.remainCoin = remainCoin;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(String downloadID) {
        this.downloadID = downloadID;
    }

}
