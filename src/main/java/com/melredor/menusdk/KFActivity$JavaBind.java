package com.melredor.menusdk;

import android.webkit.JavascriptInterface;

/**
 * The customer-service page's "androidkf" bridge. JavaScript calls arrive on the bridge thread,
 * so closing is moved to the UI thread.
 */
final class KFActivity$JavaBind implements Runnable {
    final KFActivity activity;

    KFActivity$JavaBind(KFActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(this);
    }

    /**
     * Same as the close button: the ball comes back unless the page was opened by the "hwkf" event.
     */
    @Override
    public void run() {
        if (activity.kfSource == null || !activity.kfSource.equals("hwkf")) {
            MLMUSDK.getInstance().setMenuViewVis();
        }
        activity.finish();
    }
}
