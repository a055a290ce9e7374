/*
 * Object exposed to a WebView's JavaScript; its linkedinCallback passes the login outcome to
 * InstagramLoginActivity.authEnd.
 */
package com.dalmedor.boomplayer.auth;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class InstagramWebViewObject{
    Context mContxt;

    public InstagramWebViewObject(Context context){
        mContxt = context;
    }

    @JavascriptInterface
    public void linkedinCallback(String id, String name, String error, String errorDescription) {
        // The context given to the constructor must be an InstagramLoginActivity, or this cast
        // throws.
        InstagramLoginActivity instagramLoginActivity = (InstagramLoginActivity) mContxt;
        instagramLoginActivity.authEnd(id, name, error, errorDescription);
    }
}
