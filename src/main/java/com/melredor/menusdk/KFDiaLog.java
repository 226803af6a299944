/*
 * Shows the same customer-service page as the full-screen activity, but inside a themed,
 * non-cancelable dialog assembled by KFDiaLog.Builder.createCommon. The builder inflates the
 * layout and configures the CircleWebview with the same settings as the activity. It installs a
 * KfDialogActivityCallback on the MLSDK singleton and chooses the close icon from the login mode,
 * a string resource and the orientation. It then loads either the constructor URL or the built
 * customer-service URL. The dialog resizes its window to match the parent on show and each time it
 * gains focus. Both the close button and the "androidkf" bridge call the positive listener and
 * then dismiss the dialog.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.CircleWebview;
import com.melredor.sdk.utils.StringUtils;
import com.ml.utils.ResourceHelper;

public class KFDiaLog extends Dialog {
    public final String TAG = KFDiaLog.class.getSimpleName();

    public KFDiaLog(Context context) {
        super(context);
    }

    public KFDiaLog(Context context, int theme) {
        super(context, theme);
    }

    public static void hideNavigationBar(Window window) {
        // Replaces any previous system UI visibility listener on the window's decor view.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new HideNavigationBarListener(window));
    }

    /**
     * Centres the window and sizes it to MATCH_PARENT in both directions. The UiUtil maximums are
     * only written to standard output; they are not applied.
     */
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        Window window = dlg.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        int maxHeight = UiUtil.getMaxHeight(ctx);
        int maxWidth = UiUtil.getMaxWidth(ctx);
        lp.gravity = Gravity.CENTER;
        // The new attribute value is set. Set height to MAXIMUM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        System.out.println("ssssssssswidth:=" + maxWidth);
        System.out.println("sssssssssheight:=" + maxHeight);
        System.out.println("sssssssss  lp.width:=" + lp.width);
        System.out.println("sssssssss  lp.height:=" + lp.height);
        // getAttributes returns the window's parameters, but the changes reach the window manager
        // only through setAttributes.
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Log.d(TAG, "onContentChanged==================");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate==================");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState==================");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart==================");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged==================" + hasFocus);
        // Reapplied on each focus gain, using the SDK's context.
        if (hasFocus) {
            setDialogWindowAttr(this, MLSDK.getInstance().getContext());
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the full-size attributes are applied to the shown window.
        setDialogWindowAttr(this, this.getContext());
    }

    /**
     * Holds the widgets and state that the nested bridge and the Kf listener classes reach through
     * package-visible fields.
     */
    public static class Builder {

        KFDiaLog dialog;
        private View contentView;
        ImageView closeButton;
        String url;
        CircleWebview webView;
        /**
         * Single-Uri callback; the helpers shown here only handle the array callback below.
         */
        ValueCallback uploadMessage;
        ValueCallback uploadMessageLollipop;

        public final String TAG = KFDiaLog.class.getSimpleName();
        public Builder(Context context) {
            this.context = context;
        }


        /**
         * url becomes initialUrl, which createCommon loads only if it starts with "http".
         */
        public Builder(Context context, String url) {
            this.context = context;
            this.initialUrl = url;
        }

        /**
         * Hands the picked files to the pending multi-file callback.
         */
        static void onActivityResultAboveL(Builder builder, int requestCode, int resultCode, Intent data) {
            // Nothing happens unless the code is 10001 and an array callback is pending.
            if (requestCode == 10001 && builder.uploadMessageLollipop != null) {
                Uri[] results;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    } else {
                        results = null;
                    }
                    // A data string overrides the clip list: 3 clip items plus a data string give
                    // a one-element array.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                } else {
                    results = null;
                }
                // null on cancel is still delivered, then the field is cleared for the next
                // chooser.
                builder.uploadMessageLollipop.onReceiveValue(results);
                builder.uploadMessageLollipop = null;
            }
        }

        /**
         * Opens the gallery so the user can pick an image.
         */
        static void openImageChooserActivity(Builder builder) {
            Log.d(builder.TAG, "openImageChooserActivity");
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picker is started from the SDK's context with code 10001. The result goes to
                // that context, not to this dialog.
                MLSDK.getInstance().getContext().startActivityForResult(intent, 10001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null if any step throws; otherwise returns the configured dialog.
         * setPositiveButton has to be called before this for the close button to get a listener.
         */
        public KFDiaLog createCommon() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            try {
                // Theme and layout are looked up by name through ResourceHelper.
                dialog = new KFDiaLog(context, ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
                contentView = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.hw_kf_layout"), null);
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                webView = contentView.findViewById(ResourceHelper.getIdentifier(context, "R.id.hw_webview"));
                closeButton = contentView.findViewById(ResourceHelper.getIdentifier(context, "R.id.hw_close_kf"));
                WebSettings webSettings = webView.getSettings();
                // Same settings as the activity's WebView: the appended user agent, no HTTP cache,
                // no zoom and fixed text zoom.
                webSettings.setUserAgentString(webSettings.getUserAgentString() + " OppoBrowser/4.6.5.3 mlsdkV2/2021 gacraV2/sdf");
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportMultipleWindows(true);
                webSettings.setAppCacheEnabled(true);
                webSettings.setAppCachePath(MLSDK.getInstance().getContext().getCacheDir().getAbsolutePath());
                webSettings.setDomStorageEnabled(true);
                webSettings.setGeolocationEnabled(true);
                webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
                webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setSupportZoom(false);
                webSettings.setTextZoom(100);// 字体
                // Registered before any loadUrl, because an added interface is injected only from
                // the next page load.
                webView.addJavascriptInterface(new JavaBind(this), "androidkf");
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.requestFocusFromTouch();
                // Installed on the MLSDK singleton, the same object whose context launches the
                // picker.
                MLSDK.getInstance().setActivityCallback(new KfDialogActivityCallback(this));
                String xuanfuImage = "";
                try {
                    // If the string is missing, the exception is ignored and xuanfuImage stays "",
                    // which selects the plain close icon.
                    xuanfuImage = context.getString(ResourceHelper.getIdentifier(context, "R.string.ml_xuanfu_image"));
                } catch (Exception e) {
                }

				accountPrefs = this.context.getSharedPreferences("AccountVists",
						Context.MODE_PRIVATE);
                try {
        			if (accountPrefs != null && accountPrefs.getString("loginMode", "").equals("korea_slg")) {
        				 closeButton.setImageResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.hw_kf_close_slg"));
        			}
        			// Each branch below sets an icon. "xuanfu1" with a non-portrait orientation
        			// gets the landscape icon, and every other case gets the plain close icon.
        			if(!StringUtils.isNullorEmpty(xuanfuImage)) {
        				if(xuanfuImage.equals("xuanfu1")) {
        					// Pick the close icon by screen orientation
        					 closeButton.setImageResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.hw_kf_close"));
        					 if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
        						 closeButton.setImageResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.hw_kf_close_land"));
        					 }
                        }else {
                   		 closeButton.setImageResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.hw_kf_close"));
                        }
        			}else {
        				 closeButton.setImageResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.hw_kf_close"));
        			}
                } catch (Exception e) {
				}
				try {
					webView.setWebViewClient(new KfDialogWebViewClient(this));

					webView.setWebChromeClient(new KfDialogWebChromeClient(this));

					// Same query source and URL shape as the activity: stored query, then the
					// "timesss" millisecond stamp.
					String kfData = accountPrefs.getString("hwkfdata", "");
					MLSDKParams sdkParams = MLSDK.getInstance().getSDKParams();
					String baseUrl = MLSDK.getInstance().getGoMainUrl();
					if (sdkParams != null && sdkParams.contains("Ext_URL")) {
						baseUrl = sdkParams.getString("Ext_URL").replace("https://", "https://go.");
					}
					String keUrl = baseUrl + "/template/fb2/fb.html?" + kfData + "&timesss=" + System.currentTimeMillis();
					LogUtil.d("keUrl:" + keUrl);
					if (this.initialUrl != null && this.initialUrl.startsWith("http")) {
						webView.loadUrl(this.initialUrl);
					} else {
						webView.loadUrl(keUrl);
					}
					Log.e(TAG, "keUrl====");
					// The layout-change listener is attached after loading starts.
					webView.addOnLayoutChangeListener(new KfDialogLayoutListener(this));
						// Without a positive listener set beforehand, the close button gets no
						// click listener at all.
						if (positiveListener != null) {
							closeButton.setOnClickListener(new KfDialogCloseListener(this));
						}
					// Back presses and outside taps do nothing, so closing goes through the button
					// or the bridge.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setContentView(contentView);
					return dialog;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Set by setPositiveButton; called with BUTTON_POSITIVE by the bridge before it dismisses
         * the dialog.
         */
        DialogInterface.OnClickListener positiveListener;
        private String initialUrl;
        private SharedPreferences accountPrefs;

        /**
         * Returns the builder for chaining; it affects only a later createCommon.
         */
        public Builder setPositiveButton(final DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }
        private Context context;

        /**
         * The customer-service dialog's "androidkf" bridge. JavaScript calls arrive on the bridge thread,
         * so closing is moved to the UI thread.
         */
        static final class JavaBind implements Runnable {
            final Builder builder;

            JavaBind(Builder builder) {
                this.builder = builder;
            }

            @JavascriptInterface
            public void close() {
                // Posting through the WebView moves the bridge call onto the UI thread.
                builder.webView.post(this);
            }

            /**
             * Same as the close button.
             */
            @Override
            public void run() {
                // A null listener is skipped, but the dialog is still dismissed.
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
                }
                builder.dialog.dismiss();
            }
        }
    }
}
