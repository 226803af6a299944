package com.melredor.menusdk;

import android.webkit.DownloadListener;

/**
 * Downloads started on the fan page are handed to the external browser.
 */
final class HwDownloadListener implements DownloadListener {
    final HWFBActivity activity;

    HwDownloadListener(HWFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is passed on; user agent, content disposition, mime type and length are
        // dropped.
        HWFBActivity.openInBrowser(activity, url);
    }
}
