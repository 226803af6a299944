/*
 * Tests the public MLSDK calls that a game or the server drives after init. The captcha dialog
 * loads its URL, shows an error page on a load failure, reloads and hands the page's result to the
 * game. Ping replies 302 and 301 show an alert or open a message page. showTips and showDialog
 * show a toast and an alert. customDialog type 1 downloads a new package, shows its progress in
 * megabytes and installs it after the install permission is granted. An apk already on disk is
 * installed without a new download.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melredor.NetMessageActivity;
import com.melredor.WebCustomDiaLog;
import com.melredor.download.MLUpdatePackage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The public MLSDK calls a game or the server drives after init: captcha, ping replies, tips and
 * the new-version download. Robolectric's WebView loads nothing, so the test plays the engine's
 * part (load error, page finished) and the page's (mlcore calls).
 */
public class CaptchaPingUpdateTest extends SdkTestBase {

    @Test
    public void captchaLoadsItsPageShowsTheErrorPageAndReturnsTheResult() {
        startGame();
        // LinkedHashMap keeps the query order, and the space in the scene value has to come out as
        // %20 in the URL.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("scene", "login now");
        List<String> answers = new ArrayList<>();
        // answers::add collects every string the captcha hands back, so the test can check that
        // exactly one arrived.
        MLSDK.getInstance().callMethod("captcha", query, answers::add);
        // The dialog is not shown synchronously by callMethod, so the test waits for it instead of
        // checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebCustomDiaLog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = view(dialog, "net_webview");
        ShadowWebView shadowWeb = shadowOf(web);
        String url = shadowWeb.getLastLoadedUrl();
        // The URL is the server base, the v2 captcha path with channel 10033, the encoded query
        // and then accessToken.
        assertTrue(url, url.startsWith("https://localhost:18443/v2/captcha/10033?scene=login%20now&accessToken="));
        // Mixed content is never allowed, so the https captcha page cannot load plain http
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // A load error replaces the page with the built-in error page, whose button calls mlcore.reload().
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", url);
        // Lets 100 ms of main-thread time pass so that the work the error triggers has run before
        // the checks.
        idleFor(100);
        assertEquals(View.INVISIBLE, web.getVisibility());
        // The error page is loaded as data rather than from a URL, and its button calls reload on
        // the mlcore interface.
        assertTrue(shadowWeb.getLastLoadDataWithBaseURL().data.contains("mlcore.reload()"));

        // mlcore is the object the dialog exposes to page scripts; the test calls it directly, as
        // the page would.
        WebCustomDiaLog.Builder.JavaBindInj mlcore = (WebCustomDiaLog.Builder.JavaBindInj) shadowWeb.getJavascriptInterface("mlcore");
        // The engine's page-finished callbacks are run before the reload, as a real WebView would
        // have run them.
        shadowWeb.performSuccessfulPageLoadClientCallbacks();
        mlcore.reload();
        idle();
        // reload loads the original captcha URL again, not the error page.
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        idleFor(600);
        // The WebView is visible again only after a further 600 ms of main-thread time.
        assertEquals(View.VISIBLE, web.getVisibility());

        // The page hands its result back: the game's callback gets it and the dialog closes.
        mlcore.callBack("{\"ticket\":\"t-1\"}");
        idle();
        // The game's callback receives the page's JSON string unchanged, exactly once, and the
        // dialog closes.
        assertEquals(List.of("{\"ticket\":\"t-1\"}"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ping302ShowsTheServersMessageWithExitWhenCloseFlagIsSet() {
        startGame();
        // Result 302 shows the reply's title and msg in an alert; with closeFlag true its one
        // button carries the exit label.
        MLSDK.getInstance().http_Ping("{\"result\":302,\"msg\":\"Servers closed for maintenance\","
                + "\"data\":{\"title\":\"Maintenance\",\"closeFlag\":true}}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
        assertEquals("Servers closed for maintenance", shadowOf(dialog).getMessage().toString());
        // Its button exits the game (System.exit), so it is only looked at.
        assertEquals(string("ml_tt_ping_exit"),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Without closeFlag the button only closes the message.
        MLSDK.getInstance().http_Ping("{\"result\":302,\"msg\":\"Event starts soon\",\"data\":{\"title\":\"News\"}}");
        // The second message comes in a new alert, and waiting for a dialog other than the first
        // keeps the test from reading the old one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("ml_tt_ping_btn"),
                news.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing the button only dismisses the message, while the game Activity keeps running.
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(news.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void ping301OpensTheMessagePage() {
        startGame();
        // Result 301 opens NetMessageActivity, which shows the title from data and loads data's
        // url in its WebView.
        MLSDK.getInstance().http_Ping("{\"result\":301,\"data\":{\"url\":\"https://localhost:18443/Info/notice_10033\",\"title\":\"Notice\"}}");
        NetMessageActivity page = nextScreen(NetMessageActivity.class);
        assertEquals("Notice", ((TextView) view(page, "ml_net_message_title")).getText().toString());
        WebView web = view(page, "ml_net_message_webview");
        assertEquals("https://localhost:18443/Info/notice_10033", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tipsShowAToastAndADialogThatOkCloses() {
        startGame();
        // showTips gives a toast; showDialog gives an alert whose positive button only dismisses
        // it.
        MLSDK.getInstance().showTips("Saved");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        MLSDK.getInstance().showDialog("Try again later");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try again later", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newVersionConfirmDownloadsThePackageAndInstallsItWhenDone() throws IOException {
        startGame();
        String apkUrl = "https://localhost:18443/download/game-2.0.apk";
        // Type 1 with an apk URL shows the new-version dialog, and confirming it closes the dialog
        // and starts a DownloadManager request.
        MLSDK.getInstance().customDialog(1, apkUrl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "btn_ok");
        assertFalse(dialog.isShowing());

        DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        // The download id is read back from the downloadcomplete preferences under the key
        // refernece, where the SDK keeps it.
        long downloadId = game.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE).getLong("refernece", -1);
        DownloadManager.Request request = shadowDownloads.getRequest(downloadId);
        assertEquals(apkUrl, shadowOf(request).getUri().toString());

        // The download list changes: the progress shows in megabytes.
        shadowOf(request).setTotalSize(8L << 20);
        // 8 MiB total and 3 MiB done (8 << 20 and 3 << 20 bytes); dividing by 2^20 gives the
        // dialog's max of 8 and progress of 3.
        shadowOf(request).setBytesSoFar(3L << 20);
        // A change notification on the downloads content URI makes the SDK read the progress
        // again.
        game.getContentResolver().notifyChange(MLUpdatePackage.CONTENT_URI, null);
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(8, progress.getMax());
        assertEquals(3, progress.getProgress());

        // Download complete: the install waits for the install permission, then opens the package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        idle();
        // The completed-download broadcast for this id first asks for the install permission
        // instead of opening the package at once.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, asked.requestedPermissions[0]);
        // Granting it makes the SDK open the apk through its file provider with the
        // package-archive MIME type.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file provider maps the Download folder, and the file name is the last part of the
        // apk URL.
        assertEquals("content://com.melredor.sdk.fileProvider/download/game-2.0.apk", install.getData().toString());

        // Asked again once the package is on disk: it is installed without a second download.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game-2.0.apk");
        apk.getParentFile().mkdirs();
        // An empty file with the same name is enough for the SDK to treat the package as already
        // downloaded.
        apk.createNewFile();
        MLSDK.getInstance().customDialog(1, apkUrl);
        tap(ShadowDialog.getLatestDialog(), "btn_ok");
        assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        // There is still only one request, because the file on disk was installed directly.
        assertEquals(1, shadowDownloads.getRequestCount());

        // A newer version is downloaded, not the package already on disk installed.
        MLSDK.getInstance().customDialog(1, "https://localhost:18443/download/game-2.1.apk");
        tap(ShadowDialog.getLatestDialog(), "btn_ok");
        // game-2.1.apk has a different file name, so no file on disk matches and a second request
        // is made.
        assertEquals(2, shadowDownloads.getRequestCount());
    }
}
