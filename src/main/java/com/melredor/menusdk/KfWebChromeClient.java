/*
 * Chrome client for KFActivity's web view that routes file-picker requests and JavaScript prompts.
 * Every file-chooser entry stores the page's callback on the activity and then asks the activity
 * to open its picker, which is where the callback must later be answered. The older single-Uri
 * form goes in uploadMessage and the Uri[] form in uploadMessageLollipop. Prompts are read as JSON
 * commands, one of which opens an external browser.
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

final class KfWebChromeClient extends WebChromeClient {
    final KFActivity activity;

    KfWebChromeClient(KFActivity activity) {
        this.activity = activity;
    }

    /**
     * These openFileChooser overloads are not part of the public WebChromeClient API; older
     * WebView versions call them by name, and all three ignore acceptType and capture.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.activity.uploadMessage = valueCallback;
        this.activity.openFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.activity.uploadMessage = valueCallback;
        this.activity.openFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.activity.uploadMessage = valueCallback;
        this.activity.openFileChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        this.activity.uploadMessageLollipop = valueCallback;
        this.activity.openFileChooser();
        // Returning true tells the WebView the app now owns the callback.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtil.d(message);

        try {
            JSONObject json = new JSONObject(message);
            String target = json.getString("target");
            String action = json.getString("action");
            JSONArray args = json.getJSONArray("args");
            Uri uri = Uri.parse(args.optString(0));
            String scheme = uri.getScheme();
            // The scheme check is case-insensitive and limits the browser intent to http and
            // https; other schemes, or an empty first arg with a null scheme, are ignored.
            if ("EngView@sharedInstance".equals(target) && "openHandler:closeFlag".equals(action)
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                // Started from the SDK's stored context rather than from the activity.
                MLSDK.getInstance().getContext().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path, including after a JSONException, so no native prompt dialog
        // appears and the page's prompt() call gets back an empty string.
        result.confirm("");
        return true;
    }
}
