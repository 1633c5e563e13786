/*
 * Starts an APK download through the system DownloadManager and installs it when the completion
 * broadcast arrives. The broadcast is matched against the id saved by downloadApk. That id lives
 * only in this instance, so the same receiver object must both enqueue the download and receive
 * the broadcast.
 */
package com.seltenia.app.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Holds the id returned by enqueue; it stays 0 until a download is enqueued.
     */
    private long downloadId;

    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A broadcast without the extra yields 0, which matches only while no download has
            // been enqueued.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(id == downloadId) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if(downloadManager == null) return;

                // Returns null when the download did not complete successfully, in which case
                // nothing is launched.
                Uri uri = downloadManager.getUriForDownloadedFile(id);
                if (uri != null) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N onward the file is exposed as a content URI, so the
                        // installer needs a read grant.
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The receiver's context is not an activity, so the activity must be started
                    // in a new task.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                }
            }
        }
    }

    public void downloadApk(Context context , String url) {
        DownloadManager.Request request = null;
        try {
            // The Request constructor rejects URIs that are not http or https; the method then
            // returns without downloading.
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        request.allowScanningByMediaScanner(); // 允许被其它媒体扫描
        request.setVisibleInDownloadsUi(true); // 在系统下载列表中可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();

        // The file always gets the same name in the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "com.seltenia.app.apk");

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if(downloadManager == null) return;

        // Each call overwrites the id, so only the most recent download triggers the install
        // prompt.
        downloadId = downloadManager.enqueue(request);
    }
}
