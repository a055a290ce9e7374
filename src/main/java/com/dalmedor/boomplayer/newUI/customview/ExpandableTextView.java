package com.dalmedor.boomplayer.newUI.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;

/**
 * A description that shows its first lines and expands to the full text with the arrow button
 * below it. The children are the TextView R.id.expandable_text and the ImageButton
 * R.id.expand_collapse; when the layout does not hold them they are created here. The arrow is
 * shown only when the text is longer than the collapsed lines.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView mTextView;
    private ImageButton mButton;
    private boolean mCollapsed = true;
    // Set when the text or the state changed, so the next measure decides the arrow again.
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        if (mTextView != null) {
            return;
        }
        mTextView = (TextView) findViewById(R.id.expandable_text);
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            mTextView.setId(R.id.expandable_text);
            addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mButton = (ImageButton) findViewById(R.id.expand_collapse);
        if (mButton == null) {
            mButton = new ImageButton(getContext());
            mButton.setId(R.id.expand_collapse);
            mButton.setBackgroundColor(0);
            addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        mButton.setOnClickListener(this);
        setTextNormalOnClickListener();
    }

    public void setText(CharSequence text) {
        findViews();
        mCollapsed = true;
        mTextView.setText(text);
        mRelayout = true;
        requestLayout();
    }

    /**
     * Tapping the text goes to the listener (edit mode) instead of toggling.
     */
    public void setTextOnClickListener(View.OnClickListener listener) {
        findViews();
        mTextView.setOnClickListener(listener);
    }

    /**
     * Tapping the text toggles it, as the arrow does.
     */
    public void setTextNormalOnClickListener() {
        findViews();
        mTextView.setOnClickListener(this);
    }

    public void setIsExpanded(boolean isExpanded) {
        findViews();
        mCollapsed = !isExpanded;
        mRelayout = true;
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Only a text too long for the collapsed lines has anything to toggle.
        if (mButton.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || mTextView == null || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the full text first to learn its line count.
        mButton.setVisibility(View.GONE);
        mTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTextView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTextView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setImageResource(mCollapsed ? R.drawable.icon_message_arr_down : R.drawable.icon_message_arr_up);
        mButton.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
