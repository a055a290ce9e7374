/*
 * Host contract that lets fragments swap in a CommonFragment, reach the activity and forward back
 * presses.
 */
package com.dalmedor.boomplayer.newUI.base;

import android.app.Activity;

/****
 * 内部定义一些fragment之间的事件交互接口
 *
 ***/
public interface NewFragmentHanlderInterface {

    public void fragmentReplace(CommonFragment fragment);

    public Activity getActivity();
    public void onBackPressed();
}
