package com.dalmedor.boomplayer.newUI.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key pressed while its keyboard is up. That back press closes
 * the keyboard, so the listener is told the views hidden for it may show again (true).
 */
public class ListenerBackEditText extends EditText {

    public interface BackListener {
        void back(boolean isShow);
    }

    private BackListener backListener;

    public ListenerBackEditText(Context context) {
        super(context);
    }

    public ListenerBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.back(true);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
