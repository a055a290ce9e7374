/*
 * Pairs a song ID with a numeric sort key so songs order by that key, larger values first, with
 * ties broken by ID in reverse. Equality and hashing look only at the ID.
 */
package com.dalmedor.boomplayer.newmodel;

/**
 * 歌曲排序对象
 */
public class MusicSortValue implements Comparable<MusicSortValue>{

	private String musicID;
	private long value;
	
	public MusicSortValue(String musicID, long value) {
		this.musicID = musicID;
		this.value = value;
	}

	public String getMusicID() {
		return musicID;
	}

	public void setMusicID(String musicID) {
		this.musicID = musicID;
	}
	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	/**
	 * Example: comparing value 5 with value 3 returns -1, so the 5 entry sorts first. With equal
	 * values and IDs "a" and "b", "b" sorts first. A null argument yields -1.
	 */
	@Override
	public int compareTo(MusicSortValue another) {
		if (another != null) {
			if (this.value == another.getValue()) {
				return another.getMusicID().compareTo(this.musicID);
			} else if (this.value <= another.getValue()) {
				return 1;
			}
		}
		return -1;
	}
	
	@Override
	public int hashCode() {
		return this.musicID.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj == null)  return false;
		else {
			MusicSortValue musicSortValue = (MusicSortValue)obj;
			return musicSortValue.getMusicID().equals(musicID);
		}
	}
}
