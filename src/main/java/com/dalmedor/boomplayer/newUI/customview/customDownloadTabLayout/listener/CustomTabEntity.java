/*
 * Describes one tab: its title and the drawables for its selected and unselected states.
 */
package com.dalmedor.boomplayer.newUI.customview.customDownloadTabLayout.listener;

import android.support.annotation.DrawableRes;

/**
 * 动态布局
 * Description: 实体类接口
 *
 */

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
