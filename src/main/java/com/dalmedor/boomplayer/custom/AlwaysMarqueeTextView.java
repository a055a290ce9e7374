package com.dalmedor.boomplayer.custom;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose text scrolls (marquee) whenever it does not fit, focused or not. It
 * counts as focused at all times, and losing focus does not stop the scrolling. singleLine,
 * ellipsize and marqueeRepeatLimit default to true, marquee and forever unless set in XML.
 */
public class AlwaysMarqueeTextView extends TextView {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public AlwaysMarqueeTextView(Context context) {
		this(context, null);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!hasAttribute(attrs, "singleLine")) {
			setSingleLine(true);
		}
		if (!hasAttribute(attrs, "ellipsize")) {
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}
		if (!hasAttribute(attrs, "marqueeRepeatLimit")) {
			setMarqueeRepeatLimit(-1);
		}
	}

	private static boolean hasAttribute(AttributeSet attrs, String name) {
		return attrs != null && attrs.getAttributeValue(ANDROID_NS, name) != null;
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}
}
