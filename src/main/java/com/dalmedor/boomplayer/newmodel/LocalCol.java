/*
 * A Col that keeps its own localColID, banner ID, big icon ID and description, shadowing Col's
 * fields, plus a mutable MusicFile list. Its getters read only these copies, so Col's
 * setLocalColID does not change what getLocalColID returns here.
 */
package com.dalmedor.boomplayer.newmodel;

import java.util.ArrayList;
import java.util.List;

public class LocalCol extends  Col{
    private final String localColID;
    private final List<MusicFile> musicFiles=new ArrayList<>();
    private String bannerID1;
    private String bigIconID;

    public LocalCol(String id,String _name){
        this.localColID=id;
        setName(_name);
    }

    public String getLocalColID() {
        return localColID;
    }

    public String getBannerID() {
        return bannerID1;
    }

    public void setBannerID(String bannerID ) {
        this.bannerID1=bannerID;
    }


    public String getBigIconID() {
        return this.bigIconID;
    }

    public void setBigIconID(String iconID) {
        this.bigIconID=iconID;
    }

    private String descr;

    /**
     * Returns null when unset, whereas Col's version turns null or empty into "".
     */
    public String getDescr() {
        return descr;
    }

    public void setDescr(String desc) {
        this.descr=desc;
    }

    public List<MusicFile> getMusicFiles() {
        return musicFiles;
    }
}
