// Stand-in for the Twitter (Fabric) kit, which is not rebuilt here: the error a failed Twitter
// call reports.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
