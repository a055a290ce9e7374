// Stand-in for Google Mobile Ads (not rebuilt here): start-up of the ad service, which has nothing
// to set up in this build.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
