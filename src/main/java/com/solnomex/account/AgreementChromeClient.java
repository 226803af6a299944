/*
 * Reports WebView load progress to the owning ServiceActivity. Each callback resets the title,
 * logs the value, and multiplies the 0–100 progress by 100 to fit the 0–10000 range of
 * Activity.setProgress.
 */
package com.solnomex.account;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AgreementChromeClient extends WebChromeClient {
    final ServiceActivity activity;

    AgreementChromeClient(ServiceActivity serviceActivity) {
        this.activity = serviceActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        this.activity.setTitle("loading...");
        Log.d("fei", "progress2:" + progress);
        this.activity.setProgress(100 * progress);
    }
}
