/*
 * Loads a server-side recharge page into a WebView and shows a progress bar while it loads. The
 * query string carries the channel code, the session id and the client version code. Moving from
 * page to page stays inside the WebView, and Back walks its history before closing the screen.
 * onDestroy detaches the script bridge before destroying the WebView, so the bridge lives exactly
 * as long as the WebView.
 */
package com.dalmedor.boomplayer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkUrl;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;

/**
 * Coin recharge through Pesapal, opened from CardRechargeActivity for a logged-in user. The
 * recharge server's Pesapal page runs in this screen's WebView with the user's session; when
 * the page reports a completed payment through the JavaScript bridge (PagaWebViewObject,
 * endRecharge), the coin balance it reports is stored.
 */
public class PesapalRechargeActivity extends TransBaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesapal_recharge);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pesapal_recharge);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets onProgressChanged
        // pass its value straight through; for example, 40 fills the bar to 40%.
        mProgressBar.setMax(100);
        mWebView = (WebView) findViewById(R.id.recharge_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach the bridge object under the global name "recharge"; onDestroy removes
        // it by the same name, so the two strings must stay equal.
        mWebView.addJavascriptInterface(new PagaWebViewObject(this), "recharge");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The payment steps stay inside this screen.
                view.loadUrl(url);
                // Returning true after loading the address here tells the WebView the request is
                // handled, so the page does not open in another app.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown again at each new page, because onPageFinished hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Only the base address goes through NetworkUrl.host; the channel code, the logged-in
        // user's session id and the version code are then appended, so the page runs as that user.
        String url = NetworkUrl.host("http://api.recharge.example/BoomPlayer/pesapal/selItem?channel=") + PhoneDeviceInfo.getChannelCode()
                + "&sessionID=" + UserCache.getInstance().getSessionID()
                + "&curClientVersionCode=" + PhoneDeviceInfo.getCurClientVersionCode();
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the payment pages before leaving the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Detached first so no script call can reach the bridge, which was built with this
            // activity, after the WebView is gone.
            mWebView.removeJavascriptInterface("recharge");
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
