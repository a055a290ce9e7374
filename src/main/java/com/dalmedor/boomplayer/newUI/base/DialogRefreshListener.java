/*
 * One callback carrying an arbitrary object for the implementer to apply.
 */
package com.dalmedor.boomplayer.newUI.base;

/***
 *
 *
 * 用于更新dailog回调button的修改对adapter中的数据进行修改
 *
 * 某个button0表示点击了某个按钮之后有目的性的那这个数据进行操作
 */
public interface DialogRefreshListener {
    public void refreshAdapter(Object object);
}
