/*
 * Sends a recharge text to a service number, then confirms the purchase with the server. send
 * starts a thread that registers SMSReceiver and sends every part of the text with one
 * PendingIntent carrying this instance's transID. The receiver counts send results until it has
 * one per part. If at least one part went out, the server request runs with bounded retries. The
 * outcome reaches the caller's Handler as SMS_SEND_SERVER_SUCCESS, SMS_SEND_FAILED or
 * SMS_SEND_NETWORD_ERROR.
 */
package com.dalmedor.boomplayer.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.SmsRechargeHander;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RechargeSmsSender {

    /**
     * Codes posted to the caller's Handler: no part was sent, the server request gave up and was
     * queued, or the server accepted the recharge.
     */
    public static final int SMS_SEND_FAILED = 201;
    public static final int SMS_SEND_NETWORD_ERROR = 202;
    public static final int SMS_SEND_SERVER_SUCCESS = 203;

    //sms 的发送
    private String mSpNumber;
    private String mSMSContent;

    /**
     * Number of parts handed to SmsManager; the receiver waits for this many results before
     * deciding.
     */
    private int sendCount;

    //消息处理类
    private Handler handler;

    /**
     * Random per instance and sent both as an intent extra and to the server, so broadcasts and
     * requests match this one purchase.
     */
    private final String transID;
    private final int smsID;

    public RechargeSmsSender(String phonenum, String smsContent,Handler handler,int smsId){
        this.mSpNumber=phonenum;
        this.mSMSContent=smsContent;
        this.sendCount=0;
        this.handler=handler;
        this.transID= UUID.randomUUID().toString();
        this.smsID=smsId;
    }

    public void send(){
        mSMSReceiver = new SMSReceiver();
        new SendSMSThread().start();
    }

    private SMSReceiver mSMSReceiver;
    private boolean isRegister;

    /**
     * HTTP attempts since the last successful send; the receiver resets it to zero before the
     * first request.
     */
    private int requestCount=0;

    // After several failed attempts, queue the request for later and report a network error
    private void requestSmsRechargeActivity() {
        // Traced from requestCount 0: calls made at 0, 1, 2 and 3 each send a request, so after
        // four failed requests the fifth call, at 4, queues the message and reports a network
        // error. The message is queued only when a user is logged in, but the error is posted
        // either way.
        if (requestCount>3) {
            try {
                String uid= UserCache.getInstance().getLoginedUid();
                if (!TextUtils.isEmpty(uid)) {
                    //发送自定义消息缓存
                    JSONObject msgContentJson = new JSONObject();
                    msgContentJson.put("smsId", smsID);
                    msgContentJson.put("transID", transID);
                    msgContentJson.put("uid", uid);
                    MsgQueueManager.getInstance().addNormalMsg(uid,"MSG_MSG_RECHARGE",msgContentJson.toString());
                }
            } catch (Exception e) {
                Log.e("CardRechargeActivity", "requestSmsRechargeActivity", e);
            }
            handler.sendEmptyMessage(SMS_SEND_NETWORD_ERROR);
        }else {
            sendSmsRechargeReq();
            requestCount++;
        }

    }

    private void sendSmsRechargeReq(){
        final SmsRechargeHander smsRechargeHander=new SmsRechargeHander();
        // A failed response loops back into requestSmsRechargeActivity, which either retries or
        // gives up.
        ResponseHandler  responseHandler=new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                smsRechargeHander.onHttpResponseSuccess(jsonObject);
                handler.sendEmptyMessage(SMS_SEND_SERVER_SUCCESS);
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                requestSmsRechargeActivity();
            }
        };
        NetworkInterface.smsRechargeHttpRequest(responseHandler,smsID,transID);
    }

    public class SendSMSThread extends Thread {
        public void run() {
            IntentFilter sendFilter = new IntentFilter("SMS_SEND_ACTIOIN_BUYAPP");
            MusicApplication.getInstance().registerReceiver(mSMSReceiver, sendFilter);
            isRegister = true;
            SmsManager manage = SmsManager.getDefault();
            Intent intent1 = new Intent();
            intent1.setAction("SMS_SEND_ACTIOIN_BUYAPP");
            intent1.setPackage(MusicApplication.getInstance().getPackageName());
            intent1.putExtra("transID", transID);
            // One PendingIntent with request code 1 serves all parts, so each part's result
            // arrives as a separate broadcast with the same transID.
            PendingIntent pi = PendingIntent.getBroadcast(MusicApplication.getInstance(), 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            synchronized (manage) {
                // divideMessage splits the text into carrier-sized parts, and sendCount grows by
                // one for each part sent.
                List<String> all = manage.divideMessage(mSMSContent);
                Iterator<String> it = all.iterator();
                while (it.hasNext()) {
                    sendCount++;
                    String text = it.next();
                    manage.sendTextMessage(mSpNumber, null, text, pi, null);
                }
            }

        }
    }

    public class SMSReceiver extends BroadcastReceiver {
        int finishCount = 0;
        int correctCount = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            int resultCode = getResultCode();
            // Broadcasts with another action or another instance's transID are ignored; a missing
            // or unreadable extra gives null, which never matches.
            if ("SMS_SEND_ACTIOIN_BUYAPP".equals(actionName) && transID.equals(getTransId(intent))) {
                finishCount++;
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        correctCount++;
                        break;
                    }
                    default:
                        break;
                }

                // After the last part's result the receiver unregisters itself; one successful
                // part is enough to go on to the server request with a fresh retry count.
                if (finishCount == sendCount) {
                    context.unregisterReceiver(this);
                    isRegister = false;
                    if (correctCount>0){
                        requestCount=0;
                        requestSmsRechargeActivity();
                    }else {
                        handler.sendEmptyMessage(SMS_SEND_FAILED);
                    }
                }
            }
        }

        private String getTransId(Intent intent) {
            try {
                return intent.getStringExtra("transID");
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
