/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager, which needs the pager's
 * adapter already set, hooks a page listener and an adapter observer, and buildTabs rebuilds the
 * tabs whenever the adapter reports a change. The page listener writes currentPosition and
 * currentPositionOffset, scrolls the strip and asks for a redraw. onDraw reads the same two fields
 * to place the indicator, and updateTabStyles recolours the titles from currentPosition. onMeasure
 * chooses between equal weights and natural widths on each pass, and red dots live in a separate
 * flag array indexed by tab position.
 */
package com.dalmedor.boomplayer.newUI.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one text tab per page (titles from the adapter's getPageTitle), an
 * indicator line under the current tab that follows the pager while it scrolls, and a thin
 * underline across the whole strip. Tapping a tab shows its page. Tabs share the width equally
 * when they fit, and the strip scrolls horizontally when they don't.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of this scroll view; tab i is its child at index i, which every lookup by
     * position relies on.
     */
    private final LinearLayout tabsContainer;
    /**
     * One paint shared by the underline, the indicator and the red dots; onDraw sets its colour
     * before each of them.
     */
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    /**
     * Rebuilds the tabs when the adapter calls notifyDataSetChanged, so the titles and the count
     * follow the data; only setViewPager registers and unregisters it.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    private ViewPager pager;
    private PagerAdapter observedAdapter;
    /**
     * Receives each page event after the strip has handled it; may stay null.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Number of tabs built by the last buildTabs; it stays zero until a pager is set, which makes
     * measuring, styling and drawing skip their tab loops.
     */
    private int tabCount;
    /**
     * Page at the left of the visible area, and below it how far (0 to 1) the pager has moved
     * towards the next page; together they place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Last scroll position requested by scrollToChild, used to skip repeated scrollTo calls with
     * the same value.
     */
    private int lastScrollX;

    private int indicatorColor = 0xFF0C9CF3;
    private int underlineColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF0C9CF3;
    private boolean selectedColorSet;
    private static final int RED_POINT_COLOR = Color.RED;

    /**
     * Pixel sizes, converted from dp once in the constructor; textSize alone is in sp and is
     * applied as such in addTextTab.
     */
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private final int scrollOffset;
    private final int redPointRadius;
    private final float textSize;

    /**
     * Red-dot flags by tab position. The array grows on demand in setRedPoint, so its length need
     * not match tabCount; onDraw reads only indices below both.
     */
    private boolean[] redPoints = new boolean[0];

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets the tab container stretch to the strip's width, which the equal
        // weights of onMeasure need. willNotDraw is cleared because a ViewGroup skips onDraw by
        // default, and the indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(16);
        scrollOffset = dp(52);
        redPointRadius = dp(3);
        textSize = 14;
        rectPaint.setStyle(Paint.Style.FILL);
        // A minimum height from the layout attributes is kept; only a zero minimum is replaced
        // with 44dp.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(44));
        }
    }

    /**
     * Converts dp to pixels for the current display and truncates; e.g. 3dp at density 2.0 gives 6
     * px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to the pager and builds one tab per page of its adapter, which must already
     * be set.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from any earlier pager and adapter first, so a second call does not leave the
        // old listener and observer reporting into this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        this.pager = pager;
        // The check comes after this.pager is assigned, so when it throws, the strip already
        // points to the new pager but has no listener or observer on it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        observedAdapter = pager.getAdapter();
        observedAdapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(pageListener);
        // Builds the tabs at once; later adapter changes reach buildTabs through adapterObserver.
        buildTabs();
    }

    /**
     * Also told about the pager's page changes, after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // While selectedColorSet is false, the selected title follows the indicator colour;
        // updateTabStyles then repaints the titles.
        if (!selectedColorSet) {
            selectedTextColor = indicatorColor;
        }
        updateTabStyles();
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    /**
     * Colour of the titles of the tabs that are not selected; the selected title takes the
     * indicator colour.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // No invalidate here: setTextColor on each TextView makes that tab redraw itself.
        updateTabStyles();
    }

    /**
     * Shows or hides a small red dot beside the title of one tab.
     */
    public void setRedPoint(int position, boolean show) {
        // Negative positions are ignored.
        if (position < 0) {
            return;
        }
        // Grows the array to exactly position + 1 entries and keeps the old flags; e.g. length 2
        // and position 4 gives length 5, with entries 2 and 3 false. Nothing ever shrinks it, so
        // flags outlive a rebuild with fewer tabs.
        if (position >= redPoints.length) {
            boolean[] grown = new boolean[position + 1];
            System.arraycopy(redPoints, 0, grown, 0, redPoints.length);
            redPoints = grown;
        }
        redPoints[position] = show;
        invalidate();
    }

    /**
     * Does nothing while no pager or adapter is bound.
     */
    private void buildTabs() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // All old tabs are dropped and new ones created, so tab views are not reused across
        // adapter changes.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab text.
            addTextTab(i, title == null ? "" : title.toString());
        }
        // The selection restarts from the pager's current item with no offset, so a rebuild during
        // a swipe puts the indicator on a whole tab until the next scroll event.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted because the new tabs have no positions yet; scrollToChild reads getLeft, which is
        // only valid after the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    /**
     * position is both the child index and the page opened on tap. The zero width with weight 1
     * gives equal shares, which onMeasure may swap for natural widths.
     */
    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Equal shares while every tab fits; otherwise each tab takes its own width and the strip
        // scrolls.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // fit stays true when the width is unconstrained or there are no tabs, so those cases keep
        // equal weights.
        boolean fit = true;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && tabCount > 0) {
            int total = 0;
            for (int i = 0; i < tabCount; i++) {
                View tab = tabsContainer.getChildAt(i);
                // Each tab is measured without limits to get its natural width, padding included;
                // e.g. tabs of 100, 120 and 90 px total 310, which fits a 320 px strip but not a
                // 300 px one.
                tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                total += tab.getMeasuredWidth();
            }
            fit = total <= width;
        }
        // The layout params are changed in place before the real measure pass, so the LinearLayout
        // lays the tabs out in the chosen mode.
        for (int i = 0; i < tabCount; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams();
            lp.width = fit ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = fit ? 1.0f : 0f;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the tab at currentPosition gets selectedTextColor; every other tab gets textColor.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == currentPosition ? selectedTextColor : textColor);
            }
        }
    }

    /**
     * Scrolls so the target tab, plus offset pixels into it, sits scrollOffset pixels from the
     * left edge, and the first tab at rest stays flush left. Example: tab left 400, offset 60 and
     * scrollOffset 156 px give scrollX 304. Out-of-range positions do nothing.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor preview skips all custom drawing, and so does an empty strip.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        rectPaint.setColor(underlineColor);
        // The underline spans the container's width, which can exceed the strip's when the tabs
        // scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // The indicator slides from the current tab towards the next one as the pager scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // Example: at offset 0.25, with the current tab from 0 to 100 and the next from 100 to
            // 220, the line runs from 25 to 130.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        rectPaint.setColor(RED_POINT_COLOR);
        // Stops at the shorter of tabCount and the flag array, so flags without a tab are skipped.
        for (int i = 0; i < tabCount && i < redPoints.length; i++) {
            if (!redPoints[i]) {
                continue;
            }
            View tab = tabsContainer.getChildAt(i);
            if (!(tab instanceof TextView)) {
                continue;
            }
            TextView tv = (TextView) tab;
            float textWidth = tv.getPaint().measureText(tv.getText().toString());
            // Half of the tab width plus the text width lands x at the right end of the centred
            // title, then two radii further right; y sits half the text size above the vertical
            // centre.
            float cx = tab.getLeft() + (tab.getWidth() + textWidth) / 2f + redPointRadius * 2;
            float cy = height / 2f - tv.getTextSize() / 2f;
            canvas.drawCircle(cx, cy, redPointRadius, rectPaint);
        }
    }

    /**
     * Keeps the strip's shared position state in step with the pager, then passes each event on to
     * delegatePageListener.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions beyond the built tabs leave the strip alone but are still forwarded.
            if (position < tabCount) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // The pixel offset is that fraction of the current tab's width, so the scroll
                    // moves smoothly towards the next tab; e.g. 0.5 across a 200 px tab scrolls
                    // 100 px past its left edge.
                    scrollToChild(position, (int) (positionOffset * tab.getWidth()));
                }
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a scroll settles, the strip snaps to the selected tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection also resets the offset and recolours the titles; onPageScrolled moves the
            // indicator again on the next scroll event.
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
