package com.dalmedor.boomplayer.emoj;

/**
 * One entry of the emoji table. The token, such as "[0x1f600]", is the text that goes into a
 * comment; EmojiconHandler draws it as the Unicode character it names.
 */
public class Emojicon {

	private String emoji;
	// The table's drawable for this entry; tokens are drawn as text, so it is only kept.
	private int icon;

	private Emojicon() {
	}

	public static Emojicon fromCodePoint(String emoji, int icon) {
		Emojicon emojicon = new Emojicon();
		emojicon.emoji = emoji;
		emojicon.icon = icon;
		return emojicon;
	}

	public String getEmoji() {
		return emoji;
	}
}
