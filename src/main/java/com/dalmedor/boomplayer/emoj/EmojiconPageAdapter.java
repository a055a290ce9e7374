/*
 * Holds a fixed list of page views, adding each to the pager when its page is needed and removing
 * it when dropped; the same View objects are reused every time.
 */
package com.dalmedor.boomplayer.emoj;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages through the emoji grids that NewEmojView builds, one view per page.
 */
public class EmojiconPageAdapter extends PagerAdapter {

	private List<View> mViews;

	public EmojiconPageAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
