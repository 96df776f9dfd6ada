package com.bramevik.supervpnfree.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// Closes the loading dialog once the FAQ page has loaded or failed
class FaqWebViewClient extends WebViewClient {
    final FaqActivity activity;

    FaqWebViewClient(FaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.dismissLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.dismissLoading();
    }
}
