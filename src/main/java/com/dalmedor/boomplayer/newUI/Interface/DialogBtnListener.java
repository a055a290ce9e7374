/*
 * Callback that hands a clicked item and an integer id to its listener.
 */
package com.dalmedor.boomplayer.newUI.Interface;

public interface DialogBtnListener {
    void onClickEvent(Object o, int id);
}
