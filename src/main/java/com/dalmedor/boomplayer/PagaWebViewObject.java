/*
 * Object exposed to page script; endRecharge parses the coin text as a long into UserCache, and
 * non-numeric text throws NumberFormatException.
 */
package com.dalmedor.boomplayer;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dalmedor.boomplayer.cache.UserCache;

public class PagaWebViewObject {

    Context mContxt;
    public PagaWebViewObject(Context contxt){
        mContxt=contxt;
    }

    @JavascriptInterface
    public void endRecharge(String coinsValue){
        UserCache.getInstance().setCoin(Long.valueOf(coinsValue));
    }
}
