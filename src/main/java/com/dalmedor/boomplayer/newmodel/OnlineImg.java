/*
 * Holds three image identifiers for an online item: a banner, a large icon and a small icon, each
 * with a plain getter and setter.
 */
package com.dalmedor.boomplayer.newmodel;

public class OnlineImg {
	
	String bannerID;
	
	String bigIconID;
	
	String  smIconID;

	public String getBannerID() {
		return bannerID;
	}

	public void setBannerID(String bannerID) {
		this.bannerID = bannerID;
	}

	public String getBigIconID() {
		return bigIconID;
	}

	public void setBigIconID(String bigIconID) {
		this.bigIconID = bigIconID;
	}

	public String getSmIconID() {
		return smIconID;
	}

	public void setSmIconID(String smIconID) {
		this.smIconID = smIconID;
	}
	
	

}
