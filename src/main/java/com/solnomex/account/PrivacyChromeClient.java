package com.solnomex.account;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Uses the same scaling as AgreementChromeClient, where 100 becomes 10000, and differs only in the
 * title text and log tag.
 */
final class PrivacyChromeClient extends WebChromeClient {
    final ServiceActivity activity;

    PrivacyChromeClient(ServiceActivity serviceActivity) {
        this.activity = serviceActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        // The title is written with a capital L here; it is set on every step, including the final
        // 100.
        this.activity.setTitle("Loading...");
        Log.d("fei", "progress1:" + progress);
        // For example, 37 becomes 3700; 100 becomes 10000, which is complete.
        this.activity.setProgress(100 * progress);
    }
}
