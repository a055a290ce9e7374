/*
 * Holds one queued message: the user, a type string, JSON content and an add time, plus fields
 * that only some constructors fill. The second constructor sets uniqueID; the third sets radioID
 * and radioSel for messages tied to an item with a selection value. Fields a constructor does not
 * set stay null or 0, and every message starts in STATUS_IDLE. The string constants at the end
 * name the message types; content for a type is a JSON string whose keys the matching task reads,
 * such as afid and isFollow for MSG_FOLLOW. status switches between the idle and in-progress
 * values only through setStatus.
 */
package com.dalmedor.boomplayer.download.msg;

public class Msg{
	
	/**
	 * Set only by the second constructor or setUniqueID; otherwise null.
	 */
	private String uniqueID;
	
	private String msgID;
	
	private String msgType;
	
	private String content;
	
	private String uid;
	
	private long addTime;
	
	/**
	 * New messages always start idle; only setStatus changes this.
	 */
	private int status = STATUS_IDLE;
	
	public static final int STATUS_IDLE 	= 0;
	
	public static final int STATUS_ING 		= 1;
	
	/**
	 * radioID and radioSel are set only by the third constructor or their setters; otherwise null
	 * and 0.
	 */
	private String radioID;
	
	private int radioSel;

	public Msg(String uid, String msgID, String msgType, String content, long addTime) {
		super();
		this.msgID = msgID;
		this.msgType = msgType;
		this.content = content;
		this.uid = uid;
		this.addTime = addTime;
	}


	public Msg(String uid, String msgID, String msgType, String content, long addTime, String uniqueID) {
		super();
		this.uid = uid;
		this.msgID = msgID;
		this.msgType = msgType;
		this.content = content;
		this.addTime = addTime;
		this.uniqueID = uniqueID;
	}


	public Msg(String uid, String msgID, String msgType, String content, long addTime, String radioID, int radioSel) {
		super();
		this.uid = uid;
		this.msgID = msgID;
		this.msgType = msgType;
		this.content = content;
		this.addTime = addTime;
		this.radioID = radioID;
		this.radioSel = radioSel;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	
	public String getRadioID() {
		return radioID;
	}

	public void setRadioID(String radioID) {
		this.radioID = radioID;
	}
	
	public int getRadioSel() {
		return radioSel;
	}

	public void setRadioSel(int radioSel) {
		this.radioSel = radioSel;
	}
	
	
	
	public String getUniqueID() {
		return uniqueID;
	}


	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	/**
	 * Types match by string value, not by field name: MSG_FAVORITE carries the value
	 * MSG_RADIO_FAVORITE.
	 */
	public static final String MSG_PLAY_STREAM	= "MSG_PLAY_STREAM";
	
	public static final String MSG_PLAY_FM		= "MSG_PLAY_FM";
	
	public static final String MSG_MSG_RECHARGE	= "MSG_MSG_RECHARGE";
	
	public static final String MSG_FOLLOW		= "MSG_FOLLOW";
	
	public static final String MSG_FAVORITE		= "MSG_RADIO_FAVORITE";

	public static final String MSG_POLL_UPDATE_DISCOVER="MSG_POLL_UPDATE_DISCOVER";
	
	public static final String MSG_INIT_LOAD_FAVORITE = "MSG_INIT_LOAD_FAVORITE";
	
	public static final String MSG_INIT_LOAD_LOCAL_COLS = "MSG_INIT_LOAD_LOCAL_COLS";
	
	public static final String MSG_SYNC_COL = "MSG_SYNC_COL";
	
	public static final String MSG_DEL_COL = "MSG_DEL_COL";
	
	public static final String MSG_SYNC_LOCAL_MUSIC = "MSG_SYNC_LOCAL_MUSIC";
	
	public static final String MSG_FIN_DOWNLOAD = "MSG_FIN_DOWNLOAD";
	
	public static final String MSG_COMMENT_LIKE = "MSG_COMMENT_LIKE";

}
