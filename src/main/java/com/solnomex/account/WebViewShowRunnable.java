package com.solnomex.account;

import android.view.View;
import android.webkit.WebView;

/**
 * Posted with a delay from onPageFinished to make the WebView visible.
 */
final class WebViewShowRunnable implements Runnable {
    final WebView webView;
    final ServiceActivity activity;

    WebViewShowRunnable(ServiceActivity serviceActivity, WebView view) {
        this.activity = serviceActivity;
        this.webView = view;
    }

    @Override
    public final void run() {
        this.webView.setVisibility(View.VISIBLE);
    }
}
