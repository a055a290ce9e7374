package com.dalmedor.boomplayer.service;

/**
 * The player state sent to Pitao as JSON: the cover (logo) or, for a local track without one, the
 * file (songUri), whether it plays, the titles, the duration and the position in seconds.
 */
public class PitaoPlayerInfo {
	private final String logo;
	private final String songUri;
	private final boolean playStatus;
	private final String title;
	private final String subTitle;
	private final int duration;
	private final int progress;

	public PitaoPlayerInfo(String logo, String songUri, boolean playStatus, String title, String subTitle, int duration, int progress) {
		this.logo = logo;
		this.songUri = songUri;
		this.playStatus = playStatus;
		this.title = title;
		this.subTitle = subTitle;
		this.duration = duration;
		this.progress = progress;
	}
}
