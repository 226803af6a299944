/*
 * Handles DownloadManager completion broadcasts by launching the system installer for the APK that
 * MLUpdatePackage enqueued. onReceive passes to goDealInstallApk. On Android 8.0 and later it
 * first checks the install-packages permission; on older versions it calls installApk directly.
 * installApk matches the broadcast's download id against the one stored in the "downloadcomplete"
 * preferences and builds an API-level-specific URI. queryDownloadedApk maps a download id to its
 * local file and is also used by MLUpdatePackage.
 */
package com.melredor.download;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.permission.PermissionManager;

import java.io.File;

public class MLUpdatePackageBroadcastReceiver extends BroadcastReceiver {
	
	// 安装apk
	static void installApk(Context context, Intent intent) {
		// -1 when the extra is missing; compared below with the stored id, which defaults to 0
		// when none was saved.
		long completeDownLoadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);// DownloadManager.EXTRA_DOWNLOAD_ID
												// 广播用来表示下载完成的下载任务的ID
		Intent newIntent = new Intent();
		newIntent.setAction(Intent.ACTION_VIEW); 
		
		SharedPreferences prefs = context.getSharedPreferences("downloadcomplete",Context.MODE_PRIVATE);
		long refernece = prefs.getLong("refernece", 0);
		Uri uri;
		// Completions of any other download are ignored without starting anything.
		if(completeDownLoadId == refernece){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			    uri = downManager.getUriForDownloadedFile(completeDownLoadId);  
			}else{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					uri = Uri.fromFile(queryDownloadedApk(context,completeDownLoadId));
				}else{
					// NEW_TASK is needed because the context passed from onReceive is not an
					// activity; the read grant lets the installer open the FileProvider URI.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					String apkName = prefs.getString("apkname", "");
					// The path is rebuilt from the saved name rather than from the download id, so
					// the file is expected in the public Download folder.
					File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Download", apkName);
					Log.e("SLSDK", "file path：" + file.toString());
					uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
				}
			}
			newIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(newIntent);
		}
	}
	
	public static void goDealInstallApk(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0手机
			// From API 26 the permission is checked against the SDK's context; if it is missing,
			// the original context and intent go to InstallPermissionCallback instead of
			// installing now.
			if(!PermissionManager.checkPermission(MLSDK.getInstance().getContext(), Manifest.permission.REQUEST_INSTALL_PACKAGES)){
                PermissionManager.askForPermission(MLSDK.getInstance().getContext(),
                        Manifest.permission.REQUEST_INSTALL_PACKAGES, new InstallPermissionCallback(context, intent));
            }else{
                installApk(context,intent);
            }
        } else { // 8.0以下手机
			installApk(context,intent);
        }
    }
	
	/**
     * 查询下载完成的apk
     */
    public static File queryDownloadedApk(Context context, long refernece) {
        File targetApkFile = null;
        DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An id of -1 returns null without querying.
        if (refernece != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(refernece);
            // Filtering by successful status makes an unfinished or failed download return null as
            // well.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloader.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        // COLUMN_LOCAL_URI holds a URI string; only its path part becomes the
                        // File.
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                // The cursor is closed whether or not a row was found.
                cur.close();
            }
        }
        return targetApkFile;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		goDealInstallApk(context, intent);
	}

}
