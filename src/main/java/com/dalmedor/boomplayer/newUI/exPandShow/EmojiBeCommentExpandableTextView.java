package com.dalmedor.boomplayer.newUI.exPandShow;

import android.content.Context;
import android.util.AttributeSet;

import com.telnovel.boomplayer.pad.R;

/**
 * The replied-to comment ("name: text") under a reply: the same expandable emoji text, drawn in
 * grey so it reads as a quote.
 */
public class EmojiBeCommentExpandableTextView extends EmojiCommentExpandableTextView {

    public EmojiBeCommentExpandableTextView(Context context) {
        super(context);
        mContent.setTextColor(getResources().getColor(R.color.color_858585_gray));
    }

    public EmojiBeCommentExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent.setTextColor(getResources().getColor(R.color.color_858585_gray));
    }

    public EmojiBeCommentExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent.setTextColor(getResources().getColor(R.color.color_858585_gray));
    }
}
