/*
 * Base class for one sharing channel. ShareManager sets its request code at construction and its
 * callback later, then calls onCreate, toShare, onActivityResult and onDestroy on it.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.Intent;

public abstract class Share {

    protected int shareRequestCode;
    /**
     * Null until setShareCallback runs, so it must be set before any share finishes.
     */
    protected ShareCallback shareCallback;

    public Share(int shareRequestCode) {
        this.shareRequestCode = shareRequestCode;
    }

    abstract public void onCreate(Activity activity);

    abstract public void onActivityResult(int requestCode, int resultCode, Intent data);

    abstract public void onDestroy();

    abstract public void toShare(ShareContent shareContent);

    void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public boolean isEnable(){
        return true;
    }

}
