package com.dalmedor.boomplayer.emoj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inserts emoji tokens into an EmojiconEditText and marks the tokens of a text so that each one is
 * drawn as its Unicode character. The characters themselves stay the tokens, so "[0x1f600]" is
 * still what is sent and what the delete key removes.
 */
public class EmojiconHandler {

	// "[0x1f600]" names a code point; "[emoji_delete1]" is a delete key of the table.
	private static final Pattern TOKEN = Pattern.compile("\\[(0x[0-9a-fA-F]{1,6}|emoji_delete\\d*)\\]");
	private static final String DELETE_GLYPH = "\u232B";

	/**
	 * Replaces the selection (or inserts at the cursor) with the token; with no cursor it is
	 * appended.
	 */
	public static void input(EmojiconEditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null || emojicon.getEmoji() == null) {
			return;
		}
		String emoji = emojicon.getEmoji();
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			text.append(emoji);
		} else {
			text.replace(Math.min(start, end), Math.max(start, end), emoji, 0, emoji.length());
		}
	}

	/**
	 * Marks every token of text afresh. Spans of earlier passes are dropped first, so a token that
	 * an edit has broken is shown as plain text again.
	 */
	static void addEmojis(Spannable text) {
		EmojiconSpan[] old = text.getSpans(0, text.length(), EmojiconSpan.class);
		for (EmojiconSpan span : old) {
			text.removeSpan(span);
		}
		Matcher matcher = TOKEN.matcher(text);
		while (matcher.find()) {
			String glyph = glyphOf(matcher.group(1));
			if (glyph != null) {
				text.setSpan(new EmojiconSpan(glyph), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static String glyphOf(String name) {
		if (name.startsWith("0x")) {
			int codePoint = Integer.parseInt(name.substring(2), 16);
			return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : null;
		}
		return DELETE_GLYPH;
	}

	/**
	 * Draws the glyph in place of the token's characters, in the paint (size and colour) of the
	 * text around it.
	 */
	static class EmojiconSpan extends ReplacementSpan {
		private final String glyph;

		EmojiconSpan(String glyph) {
			this.glyph = glyph;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			if (fm != null) {
				paint.getFontMetricsInt(fm);
			}
			return Math.round(paint.measureText(glyph));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			canvas.drawText(glyph, x, y, paint);
		}
	}
}
