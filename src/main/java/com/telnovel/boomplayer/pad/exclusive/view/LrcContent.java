package com.telnovel.boomplayer.pad.exclusive.view;

/**
 * One timed line of the embedded page's lyrics; the same as com.dalmedor.boomplayer.model.LrcContent
 * (start in ms, text, and the text wrapped to the view's width).
 */
public class LrcContent extends com.dalmedor.boomplayer.model.LrcContent {

    public LrcContent(int lrcTime, String lrcStr) {
        super(lrcTime, lrcStr);
    }
}
