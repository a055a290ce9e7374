/*
 * Receives a share's outcome, tagged with the channel's request code.
 */
package com.dalmedor.boomplayer.share;

public interface ShareCallback {

    void onSuccess(int shareRequestCode);

    void onCancel(int shareRequestCode);

    void onError(int shareRequestCode);

}
