package com.dalmedor.boomplayer.model;

/**
 * One timed line of lyrics. lrcTime is the start in ms; lrcLines holds the line wrapped to the
 * width of the view that shows it.
 */
public class LrcContent {
	private final int lrcTime;
	private final String lrcStr;
	private String[] lrcLines;

	public LrcContent(int lrcTime, String lrcStr) {
		this.lrcTime = lrcTime;
		this.lrcStr = lrcStr;
	}

	public int getLrcTime() {
		return lrcTime;
	}

	public String getLrcStr() {
		return lrcStr;
	}

	public String[] getLrcLines() {
		return lrcLines;
	}

	public void setLrcLines(String[] lrcLines) {
		this.lrcLines = lrcLines;
	}
}
