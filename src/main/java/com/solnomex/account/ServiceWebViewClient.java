/*
 * Keeps ServiceActivity's WebView navigation in the app and tracks page state. http and https
 * links load in the same WebView, and other schemes go to ServiceActivity.openExternalUrl. Load
 * errors call showErrorPage. Each finished page sets pageFinished and shows the view 500 ms later
 * through WebViewShowRunnable.
 */
package com.solnomex.account;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ServiceWebViewClient extends WebViewClient {
    final ServiceActivity activity;

    private ServiceWebViewClient(ServiceActivity serviceActivity) {
        this.activity = serviceActivity;
    }

    /**
     * Package-visible entry point; it delegates to the private constructor.
     */
    ServiceWebViewClient(ServiceActivity serviceActivity, byte b) {
        this(serviceActivity);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // An empty URL returns false, leaving the load to the WebView.
        if (!url.equals("")) {
            String pre;
            try {
                // The first five characters decide the scheme: "http:" or "https". A URL shorter
                // than five characters makes substring throw, and the catch returns false, so the
                // WebView handles it itself.
                pre = url.substring(0, 5).toString();
                if (pre.equals("http:")) {
                    webView.loadUrl(url);
                    return true;
                } else if (pre.equals("https")) {
                    webView.loadUrl(url);
                    return true;
                } else {
                    // Any scheme other than http or https is handed to openExternalUrl instead of
                    // being loaded.
                    ServiceActivity.openExternalUrl(this.activity, url);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The default handling runs first, then the activity's error page is shown.
        ServiceActivity.showErrorPage(this.activity, webView);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // pageFinished records that the last page finished. onPageStarted
        // checks it to clear the error flag only once per navigation.
        this.activity.pageFinished = true;
        // The view becomes VISIBLE half a second after the page finishes.
        view.postDelayed(new WebViewShowRunnable(this.activity, view), 500);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.activity.pageFinished) {
            ServiceActivity.clearErrorFlag(this.activity);
        }
        this.activity.pageFinished = false;
        super.onPageStarted(view, url, favicon);
    }
}
