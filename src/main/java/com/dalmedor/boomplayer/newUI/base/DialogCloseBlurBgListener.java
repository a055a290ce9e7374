/*
 * Two no-argument callbacks, one to hide and one to show.
 */
package com.dalmedor.boomplayer.newUI.base;

/**
 * 控制dialog弹出和关闭的监听
 */
public interface DialogCloseBlurBgListener {

   public void hideBlurBgListener();
   public  void showBlurBgListener();
}
