package com.dalmedor.boomplayer.newmodel;

import java.io.Serializable;

/**
 * Short form of an artist or album col: its colID, name and small icon.
 */
public class Artist implements Serializable {
    private int colID;
    private String name;
    private String smIconID;

    public int getColID() {
        return colID;
    }

    public void setColID(int colID) {
        this.colID = colID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmIconID() {
        return smIconID;
    }

    public void setSmIconID(String smIconID) {
        this.smIconID = smIconID;
    }
}
