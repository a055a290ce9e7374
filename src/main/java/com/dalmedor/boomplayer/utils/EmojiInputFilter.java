package com.dalmedor.boomplayer.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed or pasted text: characters outside the Basic Multilingual Plane, the
 * symbol and dingbat blocks, and the joiners and variation selectors emoji are built with.
 */
public class EmojiInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder(end - start);
		int i = start;
		while (i < end) {
			int codePoint = Character.codePointAt(source, i);
			int count = Character.charCount(codePoint);
			if (!isEmoji(codePoint)) {
				kept.append(source, i, Math.min(i + count, end));
			}
			i += count;
		}
		// null keeps the source unchanged.
		return kept.length() == end - start ? null : kept;
	}

	private static boolean isEmoji(int codePoint) {
		return codePoint >= 0x10000
				|| (codePoint >= 0x2190 && codePoint <= 0x21FF)
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2900 && codePoint <= 0x297F)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| codePoint == 0x200D || codePoint == 0x20E3
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
	}
}
