// Stand-in for com.loopj.AsyncHttp, the app's changed copy of android-async-http: its handler type,
// which is the served library's (com.loopj.android.http 1.4.9) handler interface.
package com.loopj.AsyncHttp;

public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
