package com.dalmedor.boomplayer.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.BaseActivity;

/**
 * A web sign-in page (LinkedIn, Instagram). Its last page calls linkedinCallback on the page's
 * JavaScript object, which ends here in authEnd; the result goes back to the provider's Auth class
 * tagged with the provider's "from" value.
 */
public abstract class WebLoginActivity extends BaseActivity {

    private WebView mWebView;
    private final String scriptName;
    private final int loginUrl;
    private final String from;

    protected WebLoginActivity(String scriptName, int loginUrl, String from) {
        this.scriptName = scriptName;
        this.loginUrl = loginUrl;
        this.from = from;
    }

    /** The object the page's script calls when the sign-in ends. */
    protected abstract Object script();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_login);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.sns_login_progress);
        mWebView = (WebView) findViewById(R.id.sns_login_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(script(), scriptName);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The login and its redirects stay inside this page.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(getString(loginUrl));
    }

    /**
     * Called from the page's JavaScript thread. A non-empty error ends the login as failed.
     */
    public void authEnd(final String id, final String name, final String error, final String errorDescription) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                Intent data = new Intent();
                data.putExtra("from", from);
                if (!TextUtils.isEmpty(error)) {
                    data.putExtra("error", error);
                    data.putExtra("errorDescription", errorDescription);
                    setResult(RESULT_CANCELED, data);
                } else {
                    data.putExtra("id", id);
                    data.putExtra("name", name);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.removeJavascriptInterface(scriptName);
        mWebView.destroy();
        super.onDestroy();
    }
}
