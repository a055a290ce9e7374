/*
 * Callbacks for choosing a new tab and for tapping the one already selected.
 */
package com.dalmedor.boomplayer.newUI.customview.customDownloadTabLayout.listener;

/**
 * 动态布局
 * Description: 选择监听器
 *
 */

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
