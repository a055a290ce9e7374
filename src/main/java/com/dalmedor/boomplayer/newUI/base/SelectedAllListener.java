/*
 * Single callback that reports a selection count as an int.
 */
package com.dalmedor.boomplayer.newUI.base;

public interface SelectedAllListener {
    void selectCounts(int count);
}
