package com.dalmedor.boomplayer.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only letters a-z, A-Z and digits 0-9 into a password field; other typed or pasted
 * characters are dropped.
 */
public class PasswordInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				kept.append(c);
			}
		}
		// null keeps the source unchanged.
		return kept.length() == end - start ? null : kept;
	}
}
