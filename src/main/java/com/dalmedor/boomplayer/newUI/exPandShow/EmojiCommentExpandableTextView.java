package com.dalmedor.boomplayer.newUI.exPandShow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.emoj.EmojiconTextView;

/**
 * A comment text with emoji that shows at most 5 lines, with a "Show more" / "Show less" toggle
 * below it when the text is longer. Taps on the text itself reach the listener set on this view.
 */
public class EmojiCommentExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 5;

    protected EmojiconTextView mContent;
    private LinearLayout mToggleLayout;
    private TextView mToggleText;
    private ImageView mToggleImg;
    private boolean mCollapsed = true;
    // Set when the text or the state changed, so the next measure decides the toggle again.
    private boolean mRelayout;

    public EmojiCommentExpandableTextView(Context context) {
        super(context);
        init(context);
    }

    public EmojiCommentExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiCommentExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContent = new EmojiconTextView(context);
        mContent.setTextColor(getResources().getColor(R.color.white));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggleLayout = new LinearLayout(context);
        mToggleLayout.setOrientation(HORIZONTAL);
        mToggleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mToggleText = new TextView(context);
        mToggleText.setTextColor(getResources().getColor(R.color.color_0c9cf3));
        mToggleLayout.addView(mToggleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mToggleImg = new ImageView(context);
        mToggleLayout.addView(mToggleImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mToggleLayout.setVisibility(View.GONE);
        mToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollapsed = !mCollapsed;
                mRelayout = true;
                requestLayout();
            }
        });
        addView(mToggleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text collapsed. Emoji tokens and the caller's spans are kept.
     */
    public void setText(CharSequence text) {
        mCollapsed = true;
        mContent.setText(text);
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the full text first to learn its line count.
        mToggleLayout.setVisibility(View.GONE);
        mContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mContent.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggleText.setText(mCollapsed ? R.string.show_more : R.string.show_less);
        mToggleImg.setImageResource(mCollapsed ? R.drawable.icon_message_arr_down : R.drawable.icon_message_arr_up);
        mToggleLayout.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
