/*
 * Shows a customer-service web page in a full-screen WebView. The address is built from a base
 * URL, the query stored under "hwkfdata" in the "AccountVists" preferences, and a millisecond
 * timestamp. The close button, the back key and the "androidkf" JavaScript bridge all finish the
 * activity. Each of the back key and the bridge first calls MLMUSDK's setMenuViewVis, unless the
 * "kf" extra was "hwkf". Image picks use request code 10001 and are routed to one of two pending
 * WebView callbacks. onDestroy clears and destroys the WebView.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.log.LogUtil;

public class KFActivity extends Activity {
    final String logTag = KFActivity.class.getSimpleName();
    private WebView webView;
    ValueCallback uploadMessage;
    /**
     * Array callback; onActivityResult prefers it over uploadMessage when both are pending.
     */
    ValueCallback uploadMessageLollipop;
    private ImageView closeButton;
    private SharedPreferences accountPrefs;
    /**
     * Read from the "kf" extra in onCreate; the value "hwkf" makes both the back key and the
     * bridge skip the setMenuViewVis call.
     */
    String kfSource;

    /**
     * Opens the gallery so the user can pick an image.
     */
    static void openImageChooserActivity(KFActivity activity) {
        Log.d(activity.logTag, "openImageChooserActivity");
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType sets both fields at once, because calling setType alone would clear
            // the data Uri passed to the constructor.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Same request code that onActivityResult checks.
            activity.startActivityForResult(intent, 10001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openFileChooser() {
        openImageChooserActivity(this);
    }

    /**
     * Schedules a ShowWebViewTask for the given view after half a second.
     */
    protected void hideErrorPage(WebView webView) {
        // Posting through the view runs the task on the UI thread about 500 ms later, and only
        // while the view is attached.
        webView.postDelayed(new ShowWebViewTask(this, webView), 500L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("KFActivity", "onActivityResult==================" + requestCode);
        if (requestCode == 10001) {
            if (uploadMessage != null || uploadMessageLollipop != null) {
                Uri data = null;
                // data stays null unless the pick returned RESULT_OK with an intent.
                if (!(intent == null || resultCode != Activity.RESULT_OK)) {
                    data = intent.getData();
                }
                // Same routing as in the full-screen browser activity: when the array callback is
                // pending it alone is answered, and uploadMessage is left untouched.
                if (uploadMessageLollipop != null) {
                    if (requestCode == 10001) {
                        if (uploadMessageLollipop != null) {
                            Uri[] results = null;
                            if (resultCode == Activity.RESULT_OK && intent != null) {
                                String dataString = intent.getDataString();
                                ClipData clipData = intent.getClipData();
                                if (clipData != null) {
                                    results = new Uri[clipData.getItemCount()];
                                    for (int i = 0; i < clipData.getItemCount(); i++) {
                                        results[i] = clipData.getItemAt(i).getUri();
                                    }
                                }
                                // Checked after the clip list, so a data string replaces it: 2
                                // clip items plus a data string deliver a one-element array.
                                if (dataString != null) {
                                    results = new Uri[]{Uri.parse(dataString)};
                                }
                            }
                            // null is delivered on cancel so the page's file input is released,
                            // then the field is cleared.
                            uploadMessageLollipop.onReceiveValue(results);
                            uploadMessageLollipop = null;
                        }
                    }
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(data);
                    uploadMessage = null;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d("KFActivity", "onConfigurationChanged==================" + configuration.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Display cutout modes exist from API 28; SHORT_EDGES lets the full-screen content extend
        // into the cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attribute = getWindow().getAttributes();
            attribute.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(attribute);
        }
        // Soft keyboard settings
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_kf_layout"));
        webView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_webview"));
        closeButton = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_close_kf"));
        WebSettings webSettings = webView.getSettings();
        // Same user-agent suffix as the full-screen browser activity, appended to the platform
        // default.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " OppoBrowser/4.6.5.3 mlsdkV2/2021 gacraV2/sdf");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport with overview mode lays the page out at its own viewport width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(MLSDK.getInstance().getContext().getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The app cache size cap is set to the largest long value.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Normal loads skip the HTTP cache and always go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // Text zoom is pinned at 100 percent so the system font size does not scale the page.
        webSettings.setTextZoom(100);// Font
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Lets the WebView take focus so page inputs can raise the keyboard.
        webView.requestFocusFromTouch();

        // Same preference file the dialog builder reads for "loginMode" and "hwkfdata".
        accountPrefs = getSharedPreferences("AccountVists",
                Activity.MODE_PRIVATE);
        // A missing "loginMode" reads as "" and gets the default icon; any exception while
        // choosing is ignored, which leaves the layout's own image.
        try {
            if (accountPrefs == null || !accountPrefs.getString("loginMode", "").equals("korea_slg")) {
                closeButton.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_kf_close"));
            } else {
                closeButton.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_kf_close_slg"));
            }
        } catch (Exception e) {
        }
        // The bridge name here is "androidkf", so the page calls window.androidkf.close().
        webView.addJavascriptInterface(new JavaBind(this), "androidkf");
        webView.setWebViewClient(new KfWebViewClient(this));
        webView.setWebChromeClient(new KfWebChromeClient(this));
        closeButton.setOnClickListener(new KfCloseClickListener(this));
        // With nothing stored, kfData is "" and the address ends in "fb.html?&timesss=" followed
        // by the millisecond clock.
        String kfData = accountPrefs.getString("hwkfdata", "");
        MLSDKParams sdkParams = MLSDK.getInstance().getSDKParams();
        Intent intent = getIntent();
        if (intent != null) {
            // kfSource stays null when there is no intent, which counts as "not hwkf".
            kfSource = intent.getExtras().getString("kf");
        }
        String baseUrl = MLSDK.getInstance().getGoMainUrl();
        if (sdkParams != null && sdkParams.contains("Ext_URL")) {
            baseUrl = sdkParams.getString("Ext_URL").replace("https://", "https://go.");
        }
        // Example: kfData "a=1&b=2" gives base + "/template/fb2/fb.html?a=1&b=2&timesss=" plus the
        // current milliseconds, so each load gets a distinct address.
        String keUrl = baseUrl + "/template/fb2/fb.html?" + kfData + "&timesss=" + System.currentTimeMillis();
        LogUtil.d("keUrl:" + keUrl);
        webView.loadUrl(keUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // clearCache(true) also removes disk files. The view is destroyed last and the field
            // nulled so nothing later touches a destroyed WebView.
            this.webView.clearCache(true);
            this.webView.clearHistory();
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null or non-"hwkf" source makes the SDK menu view visible again before finishing.
            if (kfSource == null || !kfSource.equals("hwkf")) {
                MLMUSDK.getInstance().setMenuViewVis();
            }
            finish();
        }
        // The key is still passed to the superclass, which may finish the activity as well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("KFActivity", "onPause==================");
        // Pauses the WebView's extra processing, such as animations and geolocation, until
        // onResume resumes it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("KFActivity", "onResume==================");
        webView.onResume();
    }

    /**
     * The customer-service page's "androidkf" bridge. JavaScript calls arrive on the bridge thread,
     * so closing is moved to the UI thread.
     */
    static final class JavaBind implements Runnable {
        final KFActivity activity;

        JavaBind(KFActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void close() {
            // Bridge calls arrive off the UI thread, so finishing is posted to it.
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
}
