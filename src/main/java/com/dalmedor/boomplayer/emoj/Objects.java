/*
 * Holds the fixed table of picker entries, each pairing a bracketed text token with a drawable
 * resource through Emojicon.fromCodePoint. Its 64 entries form two runs of 32, matching the
 * 32-cell pages that EmojView and NewEmojView cut from this array by index. Each run ends with a
 * delete entry, so that entry lands in cell 31 of its page. NewEmojView relies on that slot for
 * backspace, and on the 9-character length of tokens like [0x1f600] to erase a whole token at
 * once.
 */
package com.dalmedor.boomplayer.emoj;

import com.telnovel.boomplayer.pad.R;

public class Objects {
	/**
	 * Order matters, because page p shows indices 32p through 32p+31. Inserting or removing an
	 * entry shifts every later one and moves the delete entries away from cell 31. Both views take
	 * their page count from a hard-coded total of 62, which gives 2 pages, so entries past index
	 * 63 stay hidden until that total is raised. The two delete tokens differ in text and are
	 * longer than 9 characters, but share one drawable.
	 */
	public static final Emojicon[] DATA = {

			Emojicon.fromCodePoint("[0x1f600]", R.drawable.emoji_1f600),
			Emojicon.fromCodePoint("[0x1f601]", R.drawable.emoji_1f601),
			Emojicon.fromCodePoint("[0x1f602]", R.drawable.emoji_1f602),
			Emojicon.fromCodePoint("[0x1f603]", R.drawable.emoji_1f603),
			Emojicon.fromCodePoint("[0x1f604]", R.drawable.emoji_1f604),
			Emojicon.fromCodePoint("[0x1f605]", R.drawable.emoji_1f605),
			Emojicon.fromCodePoint("[0x1f606]", R.drawable.emoji_1f606),
			Emojicon.fromCodePoint("[0x1f607]", R.drawable.emoji_1f607),
			Emojicon.fromCodePoint("[0x1f608]", R.drawable.emoji_1f608),
			Emojicon.fromCodePoint("[0x1f609]", R.drawable.emoji_1f609),

			Emojicon.fromCodePoint("[0x1f610]", R.drawable.emoji_1f610),
			Emojicon.fromCodePoint("[0x1f611]", R.drawable.emoji_1f611),
			Emojicon.fromCodePoint("[0x1f612]", R.drawable.emoji_1f612),
			Emojicon.fromCodePoint("[0x1f613]", R.drawable.emoji_1f613),
			Emojicon.fromCodePoint("[0x1f614]", R.drawable.emoji_1f614),
			Emojicon.fromCodePoint("[0x1f615]", R.drawable.emoji_1f615),
			Emojicon.fromCodePoint("[0x1f616]", R.drawable.emoji_1f616),
			Emojicon.fromCodePoint("[0x1f617]", R.drawable.emoji_1f617),
			Emojicon.fromCodePoint("[0x1f618]", R.drawable.emoji_1f618),
			Emojicon.fromCodePoint("[0x1f619]", R.drawable.emoji_1f619),
			Emojicon.fromCodePoint("[0x1f620]", R.drawable.emoji_1f620),
			Emojicon.fromCodePoint("[0x1f621]", R.drawable.emoji_1f621),
			Emojicon.fromCodePoint("[0x1f622]", R.drawable.emoji_1f622),
			Emojicon.fromCodePoint("[0x1f623]", R.drawable.emoji_1f623),
			Emojicon.fromCodePoint("[0x1f624]", R.drawable.emoji_1f624),
			Emojicon.fromCodePoint("[0x1f625]", R.drawable.emoji_1f625),
			Emojicon.fromCodePoint("[0x1f626]", R.drawable.emoji_1f626),
			Emojicon.fromCodePoint("[0x1f627]", R.drawable.emoji_1f627),
			Emojicon.fromCodePoint("[0x1f628]", R.drawable.emoji_1f628),
			Emojicon.fromCodePoint("[0x1f629]", R.drawable.emoji_1f629),
			Emojicon.fromCodePoint("[0x1f630]", R.drawable.emoji_1f630),
			Emojicon.fromCodePoint("[emoji_delete1]", R.drawable.emoji_delete),

			Emojicon.fromCodePoint("[0x1f631]", R.drawable.emoji_1f631),
			Emojicon.fromCodePoint("[0x1f632]", R.drawable.emoji_1f632),
			Emojicon.fromCodePoint("[0x1f633]", R.drawable.emoji_1f633),
			Emojicon.fromCodePoint("[0x1f634]", R.drawable.emoji_1f634),
			Emojicon.fromCodePoint("[0x1f635]", R.drawable.emoji_1f635),
			Emojicon.fromCodePoint("[0x1f636]", R.drawable.emoji_1f636),
			Emojicon.fromCodePoint("[0x1f637]", R.drawable.emoji_1f637),
			Emojicon.fromCodePoint("[0x1f60a]", R.drawable.emoji_1f60a),
			Emojicon.fromCodePoint("[0x1f60b]", R.drawable.emoji_1f60b),
			Emojicon.fromCodePoint("[0x1f60c]", R.drawable.emoji_1f60c),
			Emojicon.fromCodePoint("[0x1f60d]", R.drawable.emoji_1f60d),
			Emojicon.fromCodePoint("[0x1f60e]", R.drawable.emoji_1f60e),
			Emojicon.fromCodePoint("[0x1f60f]", R.drawable.emoji_1f60f),
			Emojicon.fromCodePoint("[0x1f61a]", R.drawable.emoji_1f61a),
			Emojicon.fromCodePoint("[0x1f61b]", R.drawable.emoji_1f61b),
			Emojicon.fromCodePoint("[0x1f61c]", R.drawable.emoji_1f61c),
			Emojicon.fromCodePoint("[0x1f61d]", R.drawable.emoji_1f61d),
			Emojicon.fromCodePoint("[0x1f61e]", R.drawable.emoji_1f61e),
			Emojicon.fromCodePoint("[0x1f61f]", R.drawable.emoji_1f61f),
			Emojicon.fromCodePoint("[0x1f62a]", R.drawable.emoji_1f62a),
			Emojicon.fromCodePoint("[0x1f62b]", R.drawable.emoji_1f62b),
			Emojicon.fromCodePoint("[0x1f62c]", R.drawable.emoji_1f62c),
			Emojicon.fromCodePoint("[0x1f62d]", R.drawable.emoji_1f62d),
			Emojicon.fromCodePoint("[0x1f62e]", R.drawable.emoji_1f62e),
			Emojicon.fromCodePoint("[0x1f62f]", R.drawable.emoji_1f62f),
			Emojicon.fromCodePoint("[0x1f63a]", R.drawable.emoji_1f63a),
			Emojicon.fromCodePoint("[0x1f63b]", R.drawable.emoji_1f63b),
			Emojicon.fromCodePoint("[0x1f63c]", R.drawable.emoji_1f63c),
			Emojicon.fromCodePoint("[0x1f63d]", R.drawable.emoji_1f63d),
			Emojicon.fromCodePoint("[0x1f63e]", R.drawable.emoji_1f63e),
			Emojicon.fromCodePoint("[0x1f63f]", R.drawable.emoji_1f63f),
			Emojicon.fromCodePoint("[emoji_delete2]", R.drawable.emoji_delete)};
}
