/*
 * Object exposed to a WebView's JavaScript; its linkedinCallback passes the login outcome to
 * LinkedinLoginActivity.authEnd.
 */
package com.dalmedor.boomplayer.auth;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class LinkedWebViewObject{
    Context mContxt;

    public LinkedWebViewObject(Context context){
        mContxt = context;
    }

    @JavascriptInterface
    public void linkedinCallback(String id, String name, String error, String errorDescription) {
        // The context given to the constructor must be a LinkedinLoginActivity, or this cast
        // throws.
        LinkedinLoginActivity linkedinLoginActivity = (LinkedinLoginActivity) mContxt;
        linkedinLoginActivity.authEnd(id, name, error, errorDescription);
    }
}
