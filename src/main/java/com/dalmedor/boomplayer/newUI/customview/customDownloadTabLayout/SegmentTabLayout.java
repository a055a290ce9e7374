/*
 * A row of equal TextView tabs inside a rounded, stroked FrameLayout. setTabData rebuilds the row,
 * and updateTabStyles restyles it whenever the selected index changes. Each tab's click handler
 * compares its captured position with currentTab to choose between onTabSelect and onTabReselect.
 * setTabData must run before setCurrentTab accepts any index, because that method checks against
 * titles.length.
 */
package com.dalmedor.boomplayer.newUI.customview.customDownloadTabLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmedor.boomplayer.newUI.customview.customDownloadTabLayout.listener.OnTabSelectListener;

/**
 * Segmented control: equal-width tabs in a rounded outline, the current one filled. A tap selects
 * a tab and tells the listener (onTabReselect when it was already current); setCurrentTab only
 * moves the selection.
 */
public class SegmentTabLayout extends FrameLayout {

    private static final int ACCENT_COLOR = 0xFF0C9CF3;
    private static final int SELECTED_TEXT_COLOR = Color.WHITE;

    private final LinearLayout tabsContainer;
    private String[] titles = new String[0];
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GradientDrawable outline = new GradientDrawable();
        outline.setColor(Color.TRANSPARENT);
        outline.setCornerRadius(dp(16));
        outline.setStroke((int) dp(1), ACCENT_COLOR);
        setBackground(outline);
        // The 1 dp padding keeps the filled tab inside the 1 dp outline stroke.
        int padding = (int) dp(1);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight((int) dp(32));
    }

    /** Builds one tab per title and selects the current tab (the first, for a new bar). */
    public void setTabData(String[] titles) {
        // A null array is treated as no tabs, which leaves the container empty.
        this.titles = titles != null ? titles : new String[0];
        tabsContainer.removeAllViews();
        for (int i = 0; i < this.titles.length; i++) {
            // Copied into a final so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(this.titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int h = (int) dp(12);
            tab.setPadding(h, (int) dp(6), h, (int) dp(6));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener runs, so the listener sees the
                    // new tab already styled.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // Zero width with weight 1 splits the width equally among the tabs, whatever their
            // text length.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // currentTab survives a rebuild while it is still in range; if tab 2 was selected and only
        // two titles are given, it becomes 0.
        if (currentTab >= this.titles.length) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored, including every index before setTabData has run.
        if (currentTab < 0 || currentTab >= titles.length) {
            return;
        }
        this.currentTab = currentTab;
        // Only restyles the tabs; the listener is not called from here.
        updateTabStyles();
    }

    private void updateTabStyles() {
        int last = tabsContainer.getChildCount() - 1;
        // 15 dp is the outline's 16 dp radius less the 1 dp padding.
        float r = dp(15);
        for (int i = 0; i <= last; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? SELECTED_TEXT_COLOR : ACCENT_COLOR);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(ACCENT_COLOR);
                // Rounded only on the outer ends, to sit inside the outline.
                float left = i == 0 ? r : 0;
                float right = i == last ? r : 0;
                // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left. A
                // single tab gets both ends rounded, since i is both 0 and last.
                fill.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(fill);
            } else {
                // An unselected tab has no background, so the container's transparent fill shows
                // through.
                tab.setBackground(null);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
