/*
 * Read-only holder for a prize result: a code, a coin amount, a description and a prize, all
 * strings with getters only.
 */
package com.dalmedor.boomplayer.newmodel;

public class PrizeRoll {

    private String code;
    private String coin;
    private String desc;
    private String prize;

    public String getCoin() {
        return coin;
    }

    public String getPrize() {
        return prize;
    }

    public String getCode() {
        return code;
    }
    public String getDesc() {
        return desc;
    }
}
