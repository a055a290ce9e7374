// Stand-in for com.loopj.AsyncHttp, the app's changed copy of android-async-http: the client is the
// served library's (com.loopj.android.http 1.4.9) AsyncHttpClient, which does all the work.
package com.loopj.AsyncHttp;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
