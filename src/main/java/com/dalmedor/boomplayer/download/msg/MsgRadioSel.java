/*
 * Pairs a queued radio message id with its selection value, 1 or 0 as set by addRadioMsg.
 */
package com.dalmedor.boomplayer.download.msg;

public class MsgRadioSel {

	private String msgID;
	private int sel;
	
	public MsgRadioSel(String msgID, int sel) {
		this.msgID = msgID;
		this.sel = sel;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public int getSel() {
		return sel;
	}

	public void setSel(int sel) {
		this.sel = sel;
	}
	
}
