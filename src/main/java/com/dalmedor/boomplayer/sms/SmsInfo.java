/*
 * Serializable holder for one SMS offer; SmsSender reads its text and short code and attaches the
 * whole object to the send-result intent, where SmsReceiver reads it back.
 */
package com.dalmedor.boomplayer.sms;

import java.io.Serializable;

public class SmsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String unit_str;
    private int coin;
    private int price;
    private String short_code;
    private int sms_id;
    private String sms_txt;
    private String mccmnc;

    public String getSms_txt() { return sms_txt; }
    public void setSms_txt(String sms_txt) {
        this.sms_txt = sms_txt;
    }
    public String getShort_code() { return short_code; }
    public void setShort_code(String short_code) { this.short_code = short_code; }
}
