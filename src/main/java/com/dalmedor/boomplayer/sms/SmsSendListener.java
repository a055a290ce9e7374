/*
 * Callbacks for SMS purchase outcomes; SmsMsgHandler calls the first two.
 */
package com.dalmedor.boomplayer.sms;

public interface SmsSendListener {

	void onSmsSendOk();
	
	void onSmsFailed();
	
	void onSmsChecked();
}
