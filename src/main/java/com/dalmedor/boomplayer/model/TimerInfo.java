/*
 * Holds a minutes string and an integer interval, reachable directly or through getters and
 * setters.
 */
package com.dalmedor.boomplayer.model;

public class TimerInfo {
	public String timeMin;
	public int timeInterval;
	
	public String getTimeMin() {
		return timeMin;
	}

	public int getTimeInterval() {
		return timeInterval;
	}
	
	public void setTimeMin(String timeMin) {
		this.timeMin = timeMin;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}
	
	 
}
