/*
 * Either installs an update APK that is already in the public Download folder or starts a
 * DownloadManager download of it, keyed on the last path segment of the given URL. GoUpdatePackage
 * records the file name and the enqueued download id in the "downloadcomplete" shared preferences.
 * MLUpdatePackageBroadcastReceiver reads them back when the download completes. GoUpdatePackage
 * also registers a DownloadObserver that receives this instance. updateProgress drives a lazily
 * created progress dialog held in the progressDialog field.
 */
package com.melredor.download;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.melredor.sdk.MLSDK;
import com.ml.utils.ResourceHelper;

import java.io.File;

public class MLUpdatePackage {

    /**
     * Bound to the "downloadcomplete" preferences on each GoUpdatePackage call; its "apkname" and
     * "refernece" keys are shared with the broadcast receiver.
     */
    private SharedPreferences prefs;
    public static final Uri CONTENT_URI =
            Uri.parse("content://downloads/my_downloads");
    /**
     * Id returned by DownloadManager.enqueue for the latest download started here, also persisted
     * under "refernece".
     */
    long downloadId;

    Handler handler;
    Context context;


    public MLUpdatePackage(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
    }
    
    /**
     * Created on the first updateProgress call and kept afterwards, so later calls update the same
     * dialog; it is not set back to null after dismissal.
     */
    ProgressDialog progressDialog;

    /**
     *  显示下载进度 (单位 M)
     */
    static void updateProgress(MLUpdatePackage updatePackage, int downloaded, int total){
        if (updatePackage.progressDialog == null) {
            (updatePackage.progressDialog = new ProgressDialog(updatePackage.context))
                    .setIcon(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon"));
            updatePackage.progressDialog.setTitle("游戏更新下载中");
            updatePackage.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back presses and outside touches cannot close the dialog, so it stays until the
            // dismiss below.
            updatePackage.progressDialog.setCancelable(false);
            updatePackage.progressDialog.setCanceledOnTouchOutside(false);
            updatePackage.progressDialog.setProgressNumberFormat("%dM/%dM");
            updatePackage.progressDialog.show();
        }
        // Sizes arrive in bytes and are shown as whole megabytes by integer division: downloaded
        // 5,500,000 of total 20,971,520 gives progress 5 of max 20, shown as 5M/20M.
        updatePackage.progressDialog.setMax(total / 1024 / 1024);
        updatePackage.progressDialog.setProgress(downloaded / 1024 / 1024);
        // Dismissal needs the exact byte counts to match; the megabyte values can look equal
        // earlier.
        if (downloaded == total) {
            updatePackage.progressDialog.dismiss();
        }
    }
    
    /**
     *  检查下载 / 安装包
     */
    public void GoUpdatePackage(String url){
        // 先检查本地下载目录是否存在该apk,如存在直接安装,如无则下载
        prefs = context.getSharedPreferences("downloadcomplete",Context.MODE_PRIVATE);
        // Empty when no download has been recorded, which forces the download branch below.
        String apkName = prefs.getString("apkname", "");
        
        File apkFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Download", apkName);
        Log.e("SLSDK", " :" + apkFile.exists() + "    apkFile:" + apkName);
        // Installs only when a name is saved, equals the URL's last segment and the file exists; a
        // url ending in "/game_v2.apk" gives "game_v2.apk", and a url with no '/' yields the whole
        // url because lastIndexOf returns -1.
        if(apkName.length() != 0 && apkName.equals(url.substring(url.lastIndexOf("/")+1)) && apkFile.exists()){ 
            prefs.edit().putString("apkname",apkName).commit();
            Intent newIntent = new Intent();
            newIntent.setAction(Intent.ACTION_VIEW);
            SharedPreferences prefs = context.getSharedPreferences("downloadcomplete",Context.MODE_PRIVATE);
            // Download id saved by an earlier enqueue, 0 if none was stored.
            long refernece = prefs.getLong("refernece", 0);
            Uri uri;
            // The install URI depends on API level: below 23 it comes from DownloadManager for the
            // saved id, on 23 it is a file URI from the completed download's local path, and from
            // 24 on it is a FileProvider content URI because file URIs cannot be exposed to other
            // apps there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                uri = downManager.getUriForDownloadedFile(refernece);
            }else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uri = Uri.fromFile(MLUpdatePackageBroadcastReceiver.queryDownloadedApk(context,refernece));
                }else{
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String savedApkName = prefs.getString("apkname", "");
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Download", savedApkName);
                    Log.e("SLSDK", "file path1：" + apkFile.toString());
                    // The authority must match a FileProvider declared for this package with the
                    // ".fileProvider" suffix, or getUriForFile throws.
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                }
            }
            newIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(newIntent);

        }else{
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri path = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(path);
            String newApkName = url.substring(url.lastIndexOf("/")+1);

            Log.e("SLSDK", " url:" + (url));
            Log.e("SLSDK", " url:" + apkFile.exists() + "    apkName:" + newApkName);
            // Saved before enqueueing so the completion receiver and the next call look for the
            // same file name.
            prefs.edit().putString("apkname",newApkName).commit();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, newApkName);

            request.setDescription("新版本下载");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);



            downloadId = downloadManager.enqueue(request);
            // Persisting the id lets the completion receiver ignore broadcasts for other
            // downloads.
            prefs.edit().putLong("refernece",downloadId).commit();

            DownloadObserver downloadObserver= new DownloadObserver(this,handler);
            // Registered with descendant notifications so changes to individual download rows
            // under the provider URI reach the observer.
            context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
        }
    }

    
}
