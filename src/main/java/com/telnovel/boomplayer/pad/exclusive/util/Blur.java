package com.telnovel.boomplayer.pad.exclusive.util;

/**
 * Blur of the embedded page's backgrounds: fastblur(Context, Bitmap, radius) of
 * com.dalmedor.boomplayer.utils.Blur, which uses no app state, so it also runs in the host's
 * process.
 */
public class Blur extends com.dalmedor.boomplayer.utils.Blur {
}
