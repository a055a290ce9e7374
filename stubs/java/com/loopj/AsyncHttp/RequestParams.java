// Stand-in for com.loopj.AsyncHttp, the app's changed copy of android-async-http: the parameters
// are the served library's (com.loopj.android.http 1.4.9) RequestParams.
package com.loopj.AsyncHttp;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
