package com.dalmedor.boomplayer.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalmedor.boomplayer.utils.EmojiInputFilter;

/**
 * An EditText for names that takes no emoji. Typed or pasted emoji are dropped after the change,
 * by a watcher rather than an input filter, because callers replace the filters with their own
 * (length limits).
 */
public class ContainsEmojiEditText extends EditText {

	private final EmojiInputFilter emojiFilter = new EmojiInputFilter();
	private boolean resetting;
	private int changeStart;
	private int changeEnd;
	private CharSequence kept;

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (resetting || count <= 0) {
					return;
				}
				// null means the inserted text holds no emoji.
				kept = emojiFilter.filter(s.subSequence(start, start + count), 0, count, null, 0, 0);
				changeStart = start;
				changeEnd = start + count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (resetting || kept == null) {
					return;
				}
				CharSequence replacement = kept;
				kept = null;
				resetting = true;
				s.replace(changeStart, changeEnd, replacement);
				resetting = false;
			}
		});
	}
}
