// Stand-in for the Twitter (Fabric) kit, which is not rebuilt here: a signed-in user's session.
// The stand-in sign-in never succeeds, so none is made in this build.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
