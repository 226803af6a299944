/*
 * Hosts the captcha page in a non-cancelable WebView dialog and returns its result to the game.
 * Builder.createCommon inflates the dialog and configures the WebView. It registers JavaBindInj as
 * the page's "mlcore" object and loads the captcha address kept in the static captchaUrl. On a
 * failed load, showErrorPage swaps in an inline HTML page whose button calls mlcore.reload, and
 * reload loads captchaUrl again. The page's mlcore.callBack hands the result to the
 * MLMethodCallBack and dismisses the dialog. Builder fields are package-visible because the web
 * and chrome clients and the posted tasks read and set them.
 */
package com.melredor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLMethodCallBack;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;

/**
 * Dialog that hosts the captcha page built by WebCustomDiaLog.Builder.
 */
public class WebCustomDiaLog extends Dialog
{
    /**
     * Address of the captcha page last loaded, kept so the page can be reloaded from the error page.
     */
    public static String captchaUrl;

    /**
     * The theme is a style resource id; createCommon passes Dialog_tt.
     */
    public WebCustomDiaLog(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * One Builder owns one dialog and one WebView; the clients and the JS object keep a reference
     * back to it.
     */
    public static class Builder
    {
        private final String tag = WebCustomDiaLog.class.getSimpleName();
        /**
         * Null when the one-argument constructor is used; callBack then only dismisses the dialog.
         */
        MLMethodCallBack callback;
        WebCustomDiaLog dialog;
        /**
         * Set to true by showErrorPage.
         */
        boolean errorShown;
        /**
         * Read by HideErrorPageTask: the WebView becomes visible again only when this is true at
         * the time the task runs.
         */
        boolean pageLoaded;
        String loadedUrl;
        WebView webView;
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private View contentView;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder(Context context, MLMethodCallBack callback)
        {
            this.context = context;
            this.callback = callback;
        }

        /**
         * The view is hidden while the error page replaces the failed one, and hideErrorPage later
         * shows it again.
         */
        static void showErrorPage(Builder builder, WebView webView)
        {
            webView.setVisibility(View.INVISIBLE);
            String message = "Please check the network and try again or contact customer service.";
            String title;
            String buttonText;
            // Falls back to built-in texts when the string resources are missing
            try
            {
                title = MLSDK.getInstance().getContext()
                        .getString(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(),
                                "R.string.ml_btn_init_title"));
                message = MLSDK.getInstance().getContext()
                        .getString(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(),
                                "R.string.ml_btn_init_text"));
                buttonText = MLSDK.getInstance().getContext()
                        .getString(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(),
                                "R.string.ml_btn_init_sure"));
            } catch (Exception e)
            {
                buttonText = "retry";
                title = "Please click load again";
            }
            // The texts are joined into the HTML as they are; the button's onclick calls
            // mlcore.reload(), which reaches JavaBindInj.reload.
            webView.loadDataWithBaseURL("",
                    "<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\">\n<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n</head>\n<body id=\"main\">\n\t<div class=\"android-error\">\t\t<h1>"
                            + title + "</h1>\n    \t<p>" + message + "</p>\n        <button id=\"button\" >" + buttonText
                            + "</button>\n\t</div>        <script>\n                var divM = document.getElementById(\"button\");\n    \t\t\tbutton.onclick = function () {\n           \t\t\tmlcore.reload();\n       \t\t\t}\n        </script>\n\n</body>\n</html><style>html,body{margin:0;padding:0;background:#ffffff;width:100%;height:100%}.android-error{background:#FFFFFF;border-radius:10px;width:100%;height:100%}.android-error>h1{font-size:28px;font-weight:bold;font-family:MicrosoftYaHei;color:#2384A8;text-align:center;margin-top:40dp;line-height:64px;margin-bottom:50px}.android-error>p{font-size:24px;font-family:MicrosoftYaHei;color:#2384A8;text-align:center;margin-bottom:60px}.android-error>button{border:0;outline:0;width:280px;height:40px;font-size:18px;background:#F4B95D;color:#FFFFFF;display:block;margin:auto;border-radius:50px}</style>",
                    "text/html", "UTF-8", "");
            // The flag is set after the load is requested, not after the error page has rendered.
            builder.errorShown = true;
        }

        /**
         * Returns null when any step throws, so callers must check the result before show().
         */
        public WebCustomDiaLog createCommon()
        {
            //instantiate the dialog with the custom Theme
            try
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialog = new WebCustomDiaLog(context, ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));

                // The view is inflated without a parent and then attached to the dialog.
                contentView = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.web_custom_dialog"), null);
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                webView = contentView.findViewById(ResourceHelper.getIdentifier(context, "R.id.net_webview"));
                WebSettings settings = webView.getSettings();
                settings.setUserAgentString(settings.getUserAgentString() + " OppoBrowser/4.6.5.3");
                settings.setJavaScriptEnabled(true);
                // 允许通过javascript打开窗口
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                //为file域访问添加权限
                settings.setAllowFileAccess(true);
                //自适应手机屏幕
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setUseWideViewPort(true);
                //是否允许多开窗口。在javascript htmls中调用window.open需要这个支持。
                settings.setSupportMultipleWindows(true);
                settings.setLoadWithOverviewMode(true);
                // 添加DOM 存储API的支持,如果启用这个功能，HTML5 里的 DOM Local Storage功能将开启，可以用来做存储
                settings.setDomStorageEnabled(true);
                settings.setGeolocationEnabled(true);
                //开启Application Cache功能
                settings.setAppCacheEnabled(true);
                //设置Application Cached Path
                settings.setAppCachePath(MLSDK.getInstance().getContext().getCacheDir().getAbsolutePath());
                //设置Application Cache的最大尺寸
                settings.setAppCacheMaxSize(Long.MAX_VALUE);
                settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                settings.setBuiltInZoomControls(false);
                settings.setSupportZoom(false);
                // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices keep
                // their default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                // The interface is registered before loadUrl, so the page's script can find
                // "mlcore" from its first load.
                webView.addJavascriptInterface(new JavaBindInj(this), "mlcore");
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.requestFocusFromTouch();
                // Both clients are attached before loading, so a failure or close on the first
                // load is already handled.
                webView.setWebViewClient(new CaptchaWebViewClient(this));
                webView.setWebChromeClient(new CaptchaWebChromeClient(this));
                // The address is main URL + "/v2/captcha/" + channel + "?" + the cached
                // "webContentData"; for example, channel 7 gives ".../v2/captcha/7?<cached data>".
                // It is stored statically so reload loads the same page.
                WebCustomDiaLog.captchaUrl = MLSDK.getInstance().getMainURL() + "/v2/captcha/" + MLSDK.getInstance().getCurrChannel() + "?" + MLSDK.getInstance().getCache("webContentData");
                webView.loadUrl(WebCustomDiaLog.captchaUrl);
                LogUtil.d("keUrl====" + WebCustomDiaLog.captchaUrl);
                // Back and touches outside do not close the dialog; only the page's callBack or
                // window.close() do.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(contentView);
            } catch (Exception e)
            {
                // The partly built dialog is not returned; the caller gets null.
                e.printStackTrace();
                return null;
            }
            return dialog;
        }

        /**
         * The 600 ms delay gives the reloaded page time to finish before HideErrorPageTask checks
         * pageLoaded.
         */
        protected void hideErrorPage(WebView webView) {
            webView.postDelayed(new HideErrorPageTask(this, webView), 600);
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener)
        {
            this.positiveListener = listener;
            return this;
        }

        /**
         * JS object "mlcore" of the captcha page. Its methods are called on a WebView thread, so the
         * view and the dialog are touched on the main thread.
         */
        public static class JavaBindInj
        {
            final Builder builder;

            public JavaBindInj(Builder builder)
            {
                this.builder = builder;
            }

            /**
             * Retry button of the error page: loads the captcha page again.
             */
            @JavascriptInterface
            public void reload()
            {
                LogUtil.d("mlcore:reload");
                MLSDK.getInstance().runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // captchaUrl is static, so this loads the address set by the most recent
                        // createCommon.
                        builder.webView.loadUrl(WebCustomDiaLog.captchaUrl);
                    }
                });
            }

            /**
             * The page's captcha result: handed to the host's MLMethodCallBack, then the dialog closes.
             */
            @JavascriptInterface
            public void callBack(final String result)
            {
                LogUtil.d("mlcore:callBack:" + result);
                MLSDK.getInstance().runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The result is delivered before the dialog closes, so the callback runs
                        // while the dialog is still showing.
                        if (builder.callback != null)
                        {
                            builder.callback.onCallBack(result);
                        }
                        if (builder.dialog != null && builder.dialog.isShowing())
                        {
                            builder.dialog.dismiss();
                        }
                    }
                });
            }
        }
    }
}
