// Stand-in for com.loopj.AsyncHttp, the app's changed copy of android-async-http: the served
// library's (com.loopj.android.http 1.4.9) response handler, giving the app the copy's callbacks
// (org.apache.http headers where 1.4.9 has cz.msebera ones, int progress where it has long).
package com.loopj.AsyncHttp;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
        implements ResponseHandlerInterface {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onProgress(int bytesWritten, int totalSize) {
    }

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, copyHeaders(headers), responseBody);
    }

    @Override
    public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody,
            Throwable error) {
        onFailure(statusCode, copyHeaders(headers), responseBody, error);
    }

    @Override
    public final void onProgress(long bytesWritten, long totalSize) {
        onProgress(toInt(bytesWritten), toInt(totalSize));
    }

    static Header[] copyHeaders(cz.msebera.android.httpclient.Header[] headers) {
        if (headers == null) {
            return null;
        }
        Header[] copy = new Header[headers.length];
        for (int i = 0; i < headers.length; i++) {
            copy[i] = new BasicHeader(headers[i].getName(), headers[i].getValue());
        }
        return copy;
    }

    /**
     * Narrows the long counts that com.loopj.android.http 1.4.9 reports to int by clamping, so a
     * total of 3,000,000,000 bytes comes out as 2,147,483,647 and not as a wrapped negative
     * number.
     */
    static int toInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
