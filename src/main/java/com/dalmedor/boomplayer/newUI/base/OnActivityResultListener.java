/*
 * Relays activity results to implementers and holds the request code they share.
 */
package com.dalmedor.boomplayer.newUI.base;

import android.content.Intent;

public interface OnActivityResultListener {
    //这里是定义需要用到的请求code

    /**
     * 进入设置界面
     */
    static final int REQUEST_SETTTING = 3000;

    /**
     * REQUEST_SETTTING, as an interface field, is implicitly public static final, so implementers
     * can match requestCode against it.
     */
    public abstract void onActivityResult(int requestCode,
                                          int resultCode, Intent data);
}
