// Stand-in for Google Mobile Ads (not rebuilt here): the loader's listener; this build's loader
// only ever reports a failed load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
