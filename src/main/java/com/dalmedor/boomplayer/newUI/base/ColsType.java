/*
 * Integer type codes numbered 0 to 5 in order, each distinct, so they can serve as switch cases or
 * view-type keys.
 */
package com.dalmedor.boomplayer.newUI.base;

public class ColsType {

    public static final int COLS_TYPE_COMMONT_COL_BIG=0x0000;

    public static final int COLS_TYPE_COMMONT_COL_SML=0x0001;

    public static final int COLS_TYPE_GENRES=0x0002;

    public static final int COLS_TYPE_RECOMMEND=0x0003;

    public static final int COLS_TYPE_CHARTS=0x0004;

    public static final int COLS_TYPE_ARTIST=0x0005;//歌手

}
