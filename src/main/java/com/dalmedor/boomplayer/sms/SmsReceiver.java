/*
 * Receives the SMS_SEND_ACTIOIN result broadcast, matching the action without regard to case, and
 * forwards it to SmsMsgHandler as SMS_SEND_SUCCESS when the result code is RESULT_OK and as
 * SMS_SEND_FAILED otherwise.
 */
package com.dalmedor.boomplayer.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class SmsReceiver extends BroadcastReceiver {
    private SmsMsgHandler mHandler = null;
    private Context mContext = null;

    public SmsReceiver(Context context, SmsMsgHandler handle) {
        mContext = context;
        mHandler = handle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase(SmsMsgHandler.SMS_SEND_ACTIOIN)) {
            Message omsg = Message.obtain();
            // The SmsInfo that SmsSender put on the intent travels as msg.obj, which the handler
            // needs before it reports success.
            omsg.obj = intent.getSerializableExtra("rechargeInfos");

            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    omsg.what = SmsMsgHandler.SMS_SEND_SUCCESS;
                    break;
                default:
                    omsg.what = SmsMsgHandler.SMS_SEND_FAILED;
                    break;
            }

            mHandler.sendMessage(omsg);
        }
    }
}
