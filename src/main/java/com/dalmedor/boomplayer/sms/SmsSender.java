/*
 * Sends one SmsInfo text to its short code on its own thread, with a PendingIntent that broadcasts
 * SMS_SEND_ACTIOIN carrying the SmsInfo, so SmsReceiver can report each part's result. Any
 * exception while building or sending posts SMS_SEND_FAILED with the same SmsInfo to the handler.
 */
package com.dalmedor.boomplayer.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsManager;

import java.util.Random;

public class SmsSender extends Thread {

    private static String SMS_ORDER_FLAG = "androidV1.0";

    private Context mContext = null;
    private SmsManager smsManager;
    private SmsMsgHandler mHandler;
    private SmsReceiver mReceiver;
    private SmsInfo mSmsInfo;

    public SmsSender(Context context, SmsMsgHandler handle, SmsInfo rechargeInfos) {
        mContext = context;
        smsManager = SmsManager.getDefault();
        mHandler = handle;
        mSmsInfo = rechargeInfos;
    }

    @Override
    public void run() {
        sendSms();
    }

    public void sendSms() {
        int iMsgCnt = 0;
        try {
            String destaddr = new String("2441221");
            iMsgCnt++;
            String shortCode = mSmsInfo.getShort_code();
            String smsmsg = new String(mSmsInfo.getSms_txt());
            /*发送短信*/
            Intent innet = new Intent(SmsMsgHandler.SMS_SEND_ACTIOIN);//意图的action，自己设定
            innet.putExtra("rechargeInfos", mSmsInfo);//可以放入任意的值
            // Every part shares this PendingIntent, so a split text yields one result broadcast,
            // and so one handler message, per part.
            PendingIntent intent1 = PendingIntent.getBroadcast(mContext, 0, innet, 0);//intent调用本类自定义的发送短信的广播，

            // Texts over 70 characters are split with divideMessage, and null parts are skipped.
            if (smsmsg.length() > 70) {
                synchronized (smsManager) {
                    for (String msg : smsManager.divideMessage(smsmsg)) {
                        if (msg != null) {
                            smsManager.sendTextMessage(shortCode, null, msg, intent1, null);
                        }
                    }
                }
            } else {
                smsManager.sendTextMessage(shortCode, null, smsmsg, intent1, null);
            }
        } catch (Exception e) {
            Message omsg = Message.obtain();
            omsg.what = SmsMsgHandler.SMS_SEND_FAILED;
            omsg.obj = mSmsInfo;
            mHandler.sendMessage(omsg);
        }
    }


    /**
     * Returns a value from 5 to 9 inclusive.
     */
    private int getRnd() {
        return new Random().nextInt(5) + 5;
    }

    /**
     * Returns a value from 1000 to 9999 inclusive.
     */
    private int getRndCode() {
        return new Random().nextInt(9000) + 1000;
    }
}
