/*
 * Routes WebView file-upload requests on HWFBActivity's page to an image picker. Each chooser
 * callback stores the WebView's callback on the activity and opens the picker, and the activity
 * answers that callback later.
 */
package com.melredor.menusdk;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class HwChromeClient extends WebChromeClient {
    final HWFBActivity activity;

    HwChromeClient(HWFBActivity activity) {
        this.activity = activity;
    }

    /**
     * The older WebView file chooser callbacks; HWFBActivity.onActivityResult completes the stored
     * callback with the picked image.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.activity.uploadMessage = valueCallback;
        HWFBActivity.openImageChooser(this.activity);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.activity.uploadMessage = valueCallback;
        HWFBActivity.openImageChooser(this.activity);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.activity.uploadMessage = valueCallback;
        HWFBActivity.openImageChooser(this.activity);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // The newer callback takes an array of Uris and is kept in its own field. Returning true
        // tells WebView the app will call it, so it must be answered, even with null, before
        // another chooser can open.
        this.activity.uploadMessageLollipop = valueCallback;
        HWFBActivity.openImageChooser(this.activity);
        return true;
    }
}
