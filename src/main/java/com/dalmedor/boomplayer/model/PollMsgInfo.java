/*
 * Holds lists of messages and events plus counters, each entry carrying text, a timestamp and a
 * free-form JsonObject.
 */
package com.dalmedor.boomplayer.model;

import com.google.gson.JsonObject;

import java.util.List;

public class PollMsgInfo {

	public List<PollMsg> msgs;
	public List<PollMsg> events;
	public int maxUserMsgID;
	public int maxDeviceMsgID;
	public int newMsgCount;

	/**
	 * Non-static inner class, so creating one needs an enclosing PollMsgInfo.
	 */
	public class PollMsg {
		public String msgID;
		public Long addDate;
		public String cmd;
		public String title;
		public String content;
		public String imgID;
		public JsonObject extJson;
	}


	
}
