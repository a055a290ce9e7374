// Stand-in for the Twitter (Fabric) kit, which is not rebuilt here: the core kit handed to
// Fabric.with; it only holds its app credentials.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
