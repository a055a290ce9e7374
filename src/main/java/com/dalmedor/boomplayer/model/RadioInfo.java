/*
 * Data holder for a radio station, with public fields that are also exposed through plain getters
 * and setters.
 */
package com.dalmedor.boomplayer.model;

public class RadioInfo {

	public int fmID;
	public String fm;
	public String station;
	public String descr;
	public String icon;
	public String state;

	public int getFmID() {
		return fmID;
	}

	public String getStation() {
		return station;
	}

	/**
	 * getFM and setFM read and write the lowercase fm field; the getter names differ only in
	 * letter case.
	 */
	public String getFM() {
		return fm;
	}

	public String getState() {
		return state;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getDescr() {
		return descr;
	}
	
	public void setFmID(int fmID) {
		this.fmID = fmID;
	}
	
	public void setStation(String station) {
		this.station = station;
	}
	
	public void setFM(String fm) {
		this.fm = fm;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	

}
