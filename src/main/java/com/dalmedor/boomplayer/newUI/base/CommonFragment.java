/*
 * Base fragment whose four hooks do nothing by default, so subclasses override only the back,
 * show, hide or refresh events they handle.
 */
package com.dalmedor.boomplayer.newUI.base;

import android.support.v4.app.Fragment;

public abstract class CommonFragment extends Fragment {

    public void onBackPressed() {

    }

    public void onShowFragment() {

    }
    public void onHideFragment() {
    }

    /**
     * 当一个fragment需要粘液另一个fragment是 两个fragment需要有一个共有的tag是一致的
     * 可以在此方法内回调另一个fragment的方法 或者其他的fragment的方法
     * @param o
     */
    public void onRefresh(Object o){

    }
}
