/*
 * Outcomes a provider reports, tagged with its platform key.
 */
package com.dalmedor.boomplayer.auth;

public interface AuthCallback {
    void onSuccess(String from, String id, String name);
    void onError(String from, Exception exception);
    void onCancel(String from);
}
