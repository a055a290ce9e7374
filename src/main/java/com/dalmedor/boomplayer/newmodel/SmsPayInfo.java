package com.dalmedor.boomplayer.newmodel;

/**
 * One SMS recharge option: send cmd to port, pay price (in unit) and get coin.
 */
public class SmsPayInfo {
    private int id;
    private String port;
    private String cmd;
    private int price;
    private int coin;
    private String unit;

    public int getId() {
        return id;
    }

    public String getPort() {
        return port;
    }

    public String getCmd() {
        return cmd;
    }

    public int getPrice() {
        return price;
    }

    public int getCoin() {
        return coin;
    }

    public String getUnit() {
        return unit;
    }
}
