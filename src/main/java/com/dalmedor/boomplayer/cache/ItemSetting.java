/*
 * Mutable bean that holds one set of values: a data version, a country code, two address strings,
 * SMS pay info, a poll interval, client version info and a web billing string, each with its own
 * getter and setter.
 */
package com.dalmedor.boomplayer.cache;

public class ItemSetting {

	private int dataVersion;
	private String cacheCountryCode;
	private String ugcStaticAddr;
	private String staticAddr;
	private String smsPayInfos;
	/**
	 * Stored exactly as given; this class attaches no unit or range to it.
	 */
	private long pollIntervalTime;
	private String newClientVersionInfo;
	private String mtnWebbilling;

	/**
	 * Assigns all eight fields from the arguments in declaration order with no checks, so null
	 * strings and zero or negative numbers are kept unchanged. Any field can later be replaced
	 * through its setter.
	 */
	public ItemSetting(int dataVersion,String cacheCountryCode,String ugcStaticAddr,String staticAddr,String smsPayInfos,long pollIntervalTime,String newClientVersionInfo, String mtnWebbilling){
		this.dataVersion = dataVersion;
		this.cacheCountryCode = cacheCountryCode;
		this.ugcStaticAddr = ugcStaticAddr;
		this.staticAddr = staticAddr;
		this.smsPayInfos = smsPayInfos;
		this.pollIntervalTime = pollIntervalTime;
		this.newClientVersionInfo = newClientVersionInfo;
		this.mtnWebbilling = mtnWebbilling;
	}
	
	public int getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getCacheCountryCode() {
		return cacheCountryCode;
	}

	public void setCacheCountryCode(String cacheCountryCode) {
		this.cacheCountryCode = cacheCountryCode;
	}

	public String getUgcStaticAddr() {
		return ugcStaticAddr;
	}

	public void setUgcStaticAddr(String ugcStaticAddr) {
		this.ugcStaticAddr = ugcStaticAddr;
	}

	public String getStaticAddr() {
		return staticAddr;
	}

	public void setStaticAddr(String staticAddr) {
		this.staticAddr = staticAddr;
	}

	public String getSmsPayInfos() {
		return smsPayInfos;
	}

	public void setSmsPayInfos(String smsPayInfos) {
		this.smsPayInfos = smsPayInfos;
	}

	public long getPollIntervalTime() {
		return pollIntervalTime;
	}

	public void setPollIntervalTime(long pollIntervalTime) {
		this.pollIntervalTime = pollIntervalTime;
	}

	public String getNewClientVersionInfo() {
		return newClientVersionInfo;
	}

	public void setNewClientVersionInfo(String newClientVersionInfo) {
		this.newClientVersionInfo = newClientVersionInfo;
	}

	public String getMtnWebbilling() {
		return mtnWebbilling;
	}

	public void setMtnWebbilling(String mtnWebbilling) {
		this.mtnWebbilling = mtnWebbilling;
	}
}
