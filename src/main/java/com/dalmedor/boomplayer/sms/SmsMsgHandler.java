/*
 * Turns send-result messages into calls on an SmsSendListener, running on the Handler's thread.
 */
package com.dalmedor.boomplayer.sms;

import android.os.Handler;
import android.os.Message;

public class SmsMsgHandler extends Handler {
    /**
     * Values for Message.what; only SUCCESS and FAILED are handled, and other codes pass straight
     * to the base Handler.
     */
    public static final int SMS_SEND_SUCCESS = 1000;
    public static final int SMS_SEND_FAILED = 9000;
    public static final int SMS_SEND_PREPARE = 2000;

    public static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    public static final String SMS_SEND_RUNING = "SMS_SEND_RUNGING";
    public static final String SMS_RECEIVE_ACTION = "SMS_RECEIVE_ACTION";

    private SmsSendListener mActicity;

    public SmsMsgHandler(SmsSendListener act) {
        mActicity = act;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case SMS_SEND_SUCCESS:
                // Success is reported only when the message carries the SmsInfo; without it
                // nothing is called.
                if (msg.obj != null) {
                    SmsInfo obj = (SmsInfo) msg.obj;
                    mActicity.onSmsSendOk();
                }

                break;
            // Failure is reported whether or not an object is attached.
            case SMS_SEND_FAILED:
                mActicity.onSmsFailed();
                break;
        }

        super.handleMessage(msg);
    }
}
