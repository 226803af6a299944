/*
 * Hosts a full-screen WebView that loads whatever address arrives in the "gwUrl" intent extra,
 * with a close button and a JavaScript bridge named "android" through which the page can finish
 * the activity. Image-picker results for request code 10001 come back through onActivityResult and
 * go to whichever of two pending WebView callbacks is set, the Uri-array one taking precedence
 * over the single-Uri one. Nothing in this class assigns those callback fields. Each callback is
 * cleared after one delivery. Every finish path ends in onDestroy, which asks the MLMUSDK
 * singleton to make its menu view visible.
 */
package com.melredor.menusdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ml.utils.ResourceHelper;

public class HWFBActivity extends Activity {
    final String logTag = HWFBActivity.class.getSimpleName();
    WebView webView;
    /**
     * Single-Uri callback, used only when uploadMessageLollipop is null; nulled after one delivery
     * so a later result is not sent to it twice.
     */
    ValueCallback uploadMessage;
    /**
     * Uri-array callback; when both callbacks are set, only this one is answered and uploadMessage
     * is left pending.
     */
    ValueCallback uploadMessageLollipop;
    private ImageView closeButton;

    /**
     * Opens the given address in an external browser.
     */
    static void openInBrowser(HWFBActivity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // CATEGORY_BROWSABLE restricts the match to activities that declare they can be opened
        // from a link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Opens a chooser for picking an image.
     */
    static void openImageChooser(HWFBActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 10001 is the request code onActivityResult and onActivityResultAboveL match on; a
        // different code here would leave the pending callback unanswered.
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10001);
    }

    /**
     * On KitKat and later, IMMERSIVE_STICKY lets a swipe show the bars only briefly before they
     * hide again; older releases get LOW_PROFILE instead. Without a window it returns with no
     * effect.
     */
    @SuppressLint("NewApi") protected void hideBottomUIMenu() {
        if (getWindow() == null) {
            return;
        }
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10001) {
            // With no pending callback there is nothing to answer, so the result is dropped.
            if (null == uploadMessage && null == uploadMessageLollipop) {
                return;
            }
            // A cancelled pick or a missing intent yields null, which is still delivered so the
            // WebView learns the pick ended.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageLollipop != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Builds the array for the multi-file callback: null on cancel or no intent, otherwise the
     * clip items, or a single parsed data string.
     */
    @SuppressLint("NewApi") private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10001 || uploadMessageLollipop == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select pickers return one ClipData item per chosen file; with 3 items the
                // array has length 3.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // The data string is checked last, so when both are present it wins: 3 clip items
                // plus a data Uri give an array of length 1.
                if (dataString != null) {
                    results = new Uri[] { Uri.parse(dataString) };
                }
            }
        }
        // The callback is answered even with null, then cleared so the next chooser can set a
        // fresh one.
        uploadMessageLollipop.onReceiveValue(results);
        uploadMessageLollipop = null;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which the platform enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_facebook_layout_activity"));
        webView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_fb_webview"));
        closeButton = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_close_kf"));
        WebSettings webSettings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        // Keeps the platform's default user agent and appends fixed tokens after a space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " OppoBrowser/4.6.5.3 mlsdkV2/2021 gacraV2/sdf");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);// Enable file access
        webSettings.setBuiltInZoomControls(true);
        // Every page load goes to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The two file-URL access setters exist from API 16; the check "greater than 15" selects
        // exactly those releases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // The page calls window.android.close(); only methods marked @JavascriptInterface are
        // exposed, so run() cannot be called from script.
        webView.addJavascriptInterface(new JavaBind(this), "android");
        webView.setDownloadListener(new HwDownloadListener(this));
        webView.setWebViewClient(new HwWebViewClient(this));
        webView.setWebChromeClient(new HwChromeClient(this));
        Intent intent = getIntent();
        String url = "";
        if (intent != null) {
            // A missing extra makes url null, not the empty default; the empty string remains only
            // when there is no intent.
            url = intent.getStringExtra("gwUrl");
        }
        closeButton.setOnClickListener(new CloseClickListener(this));
        webView.loadUrl(url);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Runs on every way out, whether the bridge, the close listener or a system finish.
        MLMUSDK.getInstance().setMenuViewVis();
    }

    @Override protected void onPause() {
        super.onPause();
        Log.d("KFActivity", "onPause==================");
    }

    @Override protected void onResume() {
        super.onResume();
        Log.d("KFActivity", "onResume==================");
    }

    /**
     * The fan page's "android" bridge. JavaScript calls arrive on the bridge thread, so closing is
     * moved to the UI thread.
     */
    static final class JavaBind implements Runnable {
        final HWFBActivity activity;

        JavaBind(HWFBActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void close() {
            // Bridge calls arrive on a WebView background thread, and finish() is meant for the UI
            // thread, so this object posts itself there.
            activity.runOnUiThread(this);
        }

        @Override
        public void run() {
            activity.finish();
        }
    }
}
