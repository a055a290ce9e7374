/*
 * Declares one boolean check on any object, answered by the implementing class.
 */
package com.dalmedor.boomplayer.newUI.base;

/**
 * 动态的回调父activity的某些数据给fragment
 */

public interface AskListener {
    public boolean isCanOperation(Object obj);
}
