package com.dalmedor.boomplayer.newUI.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round, rotatable cover view of the player screen's layouts; all its work is done by
 * com.dalmedor.boomplayer.custom.CircleImageView.
 */
public class CircleImageView extends com.dalmedor.boomplayer.custom.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
