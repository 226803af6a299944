/*
 * Tracks one DownloadManager download. Each content change queries the download by the package's
 * download id and reads bytes so far and total size. It reports them through
 * MLUpdatePackage.updateProgress and unregisters itself once the two counts match.
 */
package com.melredor.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * Watches the download list and shows the progress of the update package's download.
 */
class DownloadObserver extends ContentObserver {
    final MLUpdatePackage updatePackage;

    DownloadObserver(MLUpdatePackage updatePackage, Handler handler) {
        super(handler);
        this.updatePackage = updatePackage;
    }

    @Override
    public void onChange(boolean selfChange) {
        DownloadManager downloadManager = (DownloadManager) updatePackage.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Filtering by id means the cursor holds at most this one download. An empty cursor leaves
        // both counts at 0, so the size check below returns early.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(updatePackage.downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor == null) {
            return;
        }
        long downloaded = 0;
        long total = 0;
        try {
            if (cursor.moveToFirst()) {
                downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            }
        } finally {
            cursor.close();
        }
        // the total is -1 until the server has told the size
        if (total <= 0) {
            return;
        }
        MLUpdatePackage.updateProgress(updatePackage, (int) downloaded, (int) total);
        // When the counts meet, for example 5000 of 5000 bytes, the observer removes itself so
        // later changes no longer trigger queries.
        if (downloaded == total) {
            updatePackage.context.getContentResolver().unregisterContentObserver(this);
        }
    }
}
