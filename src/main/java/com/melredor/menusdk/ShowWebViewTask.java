package com.melredor.menusdk;

import android.view.View;
import android.webkit.WebView;

/**
 * Shows the customer-service page again once it has loaded (KFActivity.hideErrorPage).
 */
final class ShowWebViewTask implements Runnable {
    final KFActivity activity;
    final WebView webView;

    ShowWebViewTask(KFActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Runs as a Runnable so the visibility change can be posted to the thread that owns the view,
     * normally the main thread.
     */
    @Override
    public void run() {
        webView.setVisibility(View.VISIBLE);
    }
}
