/*
 * Serves the WebView inside the KFDiaLog dialog. File chooser requests store the WebView's
 * callback on the builder and open an image picker. JavaScript prompts carry a JSON command that
 * can open a web address in an outside browser, and each prompt is answered with an empty string
 * so the page never sees the default prompt dialog.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class KfDialogWebChromeClient extends WebChromeClient {
    final KFDiaLog.Builder builder;

    KfDialogWebChromeClient(KFDiaLog.Builder builder) {
        this.builder = builder;
    }

    /**
     * The older WebView file chooser callbacks; KfDialogActivityCallback completes the stored
     * callback with the picked image.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.builder.uploadMessage = valueCallback;
        KFDiaLog.Builder.openImageChooserActivity(this.builder);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.builder.uploadMessage = valueCallback;
        KFDiaLog.Builder.openImageChooserActivity(this.builder);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.builder.uploadMessage = valueCallback;
        KFDiaLog.Builder.openImageChooserActivity(this.builder);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Kept apart from uploadMessage. KfDialogActivityCallback checks this field first, so a
        // pending newer request wins when both are set.
        this.builder.uploadMessageLollipop = valueCallback;
        KFDiaLog.Builder.openImageChooserActivity(this.builder);
        return true;
    }

    /**
     * Same prompt command as KfWebChromeClient: openHandler:closeFlag for EngView@sharedInstance
     * with an http or https first argument opens an external browser.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtil.d(message);

        try {
            // Expects target, action and an args array. A missing key throws JSONException, which
            // is caught below, so the prompt is still confirmed.
            JSONObject json = new JSONObject(message);
            String target = json.getString("target");
            String action = json.getString("action");
            JSONArray args = json.getJSONArray("args");
            // optString(0) yields an empty string when args is empty, which gives a null scheme
            // that fails the check.
            Uri uri = Uri.parse(args.optString(0));
            String scheme = uri.getScheme();
            if ("EngView@sharedInstance".equals(target) && "openHandler:closeFlag".equals(action)
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                MLSDK.getInstance().getContext().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Confirming and returning true consumes every prompt, so the page's prompt call receives
        // an empty string.
        result.confirm("");
        return true;
    }
}
