package com.melredor.menusdk;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HwWebViewClient extends WebViewClient {
    final HWFBActivity activity;

    HwWebViewClient(HWFBActivity activity) {
        this.activity = activity;
    }

    /**
     * Web links stay in the page; other schemes (an app link such as fb://) go to the app that
     * handles them.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // Returning false lets the WebView load http and https pages itself.
            return false;
        }
        // The catch keeps a scheme that no app handles from ending the activity; the URL is still
        // consumed by returning true.
        try {
            HWFBActivity.openInBrowser(activity, url);
        } catch (Exception e) {
            Log.d(activity.logTag, "no app for " + url);
        }
        return true;
    }
}
