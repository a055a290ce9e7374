package com.dalmedor.boomplayer.newmodel;

/**
 * A singer of a video. The app reads none of its fields.
 */
public class Singer {
}
