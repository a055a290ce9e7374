/*
 * Holds public fields describing something to share, with isMusic and isCol flags.
 */
package com.dalmedor.boomplayer.model;

public class ShareInfo {
	public String name;
	public String link;
	public String picture;
	public String caption;
	public String description;
	public String id;
	public boolean isMusic;
	public boolean isCol;
	public String vesion;
}
