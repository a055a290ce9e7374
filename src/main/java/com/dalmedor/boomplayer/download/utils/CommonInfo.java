/*
 * Plain data holder for a downloadable item, with public fields for its identity, display data,
 * size and version. It also holds an int status, alongside the STATUS_ codes 0 to 5 defined here.
 */
package com.dalmedor.boomplayer.download.utils;

public class CommonInfo {
	public static final int	STATUS_NONE = 0;
	public static final int	STATUS_DOWNING = 1;
	public static final int	STATUS_DOWNLOADED = 2;
	public static final int	STATUS_APP_UPDATE = 3;
	public static final int	STATUS_APP_INSTALLED = 4;
	public static final int	STATUS_APP_DOWNLOADED = 5;
	
	//common info
	public String packageName;
	public String iconUrl;
	public String name;
	public String itemID;
	public long size;
	public int detailType;
	
	//version
	public int version;
	
	public int	observerStatus;
}
