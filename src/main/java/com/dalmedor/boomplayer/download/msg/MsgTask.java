/*
 * Handler for one message type: true lets the queue delete the message, false keeps it for retry.
 */
package com.dalmedor.boomplayer.download.msg;

public interface MsgTask {

	public boolean excute(String sessionID, String msgID, String msgContent);
	
}
