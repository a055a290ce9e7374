// Stand-in for the Twitter (Fabric) kit, which is not rebuilt here: the sign-in kit handed to
// Fabric.with; it only holds its app credentials.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

public class Twitter {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
