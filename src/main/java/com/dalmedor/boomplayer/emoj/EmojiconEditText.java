package com.dalmedor.boomplayer.emoj;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The comment input. Emoji go in as tokens (see EmojiconHandler.input) and are shown as their
 * characters; the back key, while the keyboard is up, is reported to the BackListener so the host
 * can close its emoji panel too.
 */
public class EmojiconEditText extends EditText {

	public interface BackListener {
		void back(TextView textView);
	}

	private BackListener backListener;

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	/**
	 * Removes the characters from start to end; a range outside the text is ignored.
	 */
	public void deleteText(int start, int end) {
		Editable text = getText();
		if (start >= 0 && start < end && end <= text.length()) {
			text.delete(start, end);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		Editable editable = getText();
		if (editable != null) {
			EmojiconHandler.addEmojis(editable);
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
			backListener.back(this);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
