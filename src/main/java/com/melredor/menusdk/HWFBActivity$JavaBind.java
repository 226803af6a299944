package com.melredor.menusdk;

import android.webkit.JavascriptInterface;

/**
 * The fan page's "android" bridge. JavaScript calls arrive on the bridge thread, so closing is
 * moved to the UI thread.
 */
final class HWFBActivity$JavaBind implements Runnable {
    final HWFBActivity activity;

    HWFBActivity$JavaBind(HWFBActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        activity.finish();
    }
}
