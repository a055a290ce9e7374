// Stand-in for the Twitter (Fabric) kit, which is not rebuilt here: the value a successful Twitter
// call hands to its Callback.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
