/*
 * Fetches an APK and hands it to the system installer, by one of two separate paths: downloading()
 * queues a request with the platform DownloadManager and stores its id in shared preferences,
 * while downloadApk() empties a folder on external storage, downloads into it with FileDownloader
 * and calls installAPK() when the download completes. The FileDownloader callbacks write the
 * static fields downloadProgress, downloadState, downloadMsg and downPath, and downloadState()
 * packs those fields into JSON, so every instance and caller sees the same last-reported status.
 * downloadApk() needs the activity to be a HomeActivity, because it casts it to get the progress
 * dialog that it updates and dismisses.
 */
package com.seltenia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.seltenia.app.activity.HomeActivity;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.view.EXToast;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 从服务器下载Apk并安装
 */
public class DownloadApk {
    public static  String TAG=DownloadApk.class.getName();
    /**
     * Only assigned inside downloading(); the FileDownloader path never touches it.
     */
    DownloadManager downManager;
    /**
     * Source of system services, preferences and the install intent, and also the activity whose
     * destroyed or finishing state gates most download callbacks.
     */
    Activity myActivity;

    private  final Logger logger = EX_SLF_LogUtil.getAppLooger();
    /**
     * Static, so it is shared by all instances; it is reset to 0 only at the start of
     * downloadApk() and forced to 100 on completion.
     */
    public  static  int downloadProgress=0;//点击下载的进度
    /**
     * Starts empty, becomes "downloading" after start(), then is overwritten by callbacks with
     * "pending", "paused", "complete", "error" or "WARN".
     */
    public  static  String downloadState="";//点击下载的状态
    /**
     * On error this holds the throwable's message, which can be null.
     */
    public  static  String downloadMsg="";//下载的提示信息
    /**
     * Set only by the completed callback, so it keeps the last successful path across later
     * attempts.
     */
    public  static  String downPath="";//下载完成的文件路径

    //构造方法
    public  DownloadApk(Activity activity){
        myActivity=activity;
    }


    //下载Apk
    public  void downloading(String url,String apkName){

        try {
            // The platform download service runs the transfer outside this app's process and shows
            // its own notification.
            downManager = (DownloadManager) myActivity.getSystemService(myActivity.DOWNLOAD_SERVICE);
            Uri downloadUri= Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // 设置下载过程中通知栏有显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // 表示允许下载的apk文件类型
            request.setMimeType("application/vnd.android.package-archive");
            // 在手机下载管理中显示的apk名称
            request.setTitle("下载");

            // The fallback text is used both as the notification description and as the
            // destination file name.
            if(apkName==null|| "".equals(apkName)){
                apkName="目标apk正在下载";
            }

            // 设置下载过程显示在通知栏中的文字描述
            request.setDescription(apkName);
            // 允许漫游时下载
            request.setAllowedOverRoaming(true);
            // 下载到应用外部文件目录的Downloads下
            request.setDestinationInExternalFilesDir(myActivity, Environment.DIRECTORY_DOWNLOADS,apkName);

            // enqueue() returns at once with an id; the method does not wait for the transfer or
            // install anything itself.
            long downloadId = downManager.enqueue(request);


            // The id is kept in the private "ggfw_download" preferences under "ggfw_download_apk",
            // so it outlives this object; commit() writes it synchronously.
            SharedPreferences apkPref =myActivity. getSharedPreferences("ggfw_download", Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = apkPref.edit();
            localEditor.putLong("ggfw_download_apk", downloadId);
            localEditor.commit();


        } catch (Exception e) {
            // Any failure, such as a malformed URL, is only printed; the caller gets no result or
            // signal.
            e.printStackTrace();
        }
    }


    //返回缓存目录
    private String apkPath() {
        // Returns null when external storage is not mounted, which downloadApk() treats as an
        // update failure.
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File apkFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "AppApdate");
            // If the "AppApdate" folder already exists, every plain file in it is deleted so the
            // new app.apk starts in an empty folder; subfolders are left alone.
            if (apkFile.exists() && apkFile.isDirectory() && apkFile.listFiles() != null) {
                for (File f : apkFile.listFiles()) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            } else {
                // The folder's absolute path is returned below whether or not this mkdir succeeds.
                apkFile.mkdir();
            }
            path = apkFile.getAbsolutePath();
        }
        return path;
    }



    /**
     * 进行下载
     */
    public void downloadApk(String apkUrl) {
        try {

            // requestPermissions() is asynchronous, so the download below proceeds without waiting
            // for the user's answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showConfirmAppPermissions();
            }

            // If the activity is not a HomeActivity, this cast throws and the outer catch ends the
            // method silently.
            ProgressDialog progressDialog=((HomeActivity)myActivity).getProgressDialog();

            // Reset so that downloadState() does not report the previous run's progress while the
            // new one is pending.
            downloadProgress=0;
            String path = apkPath();
            // Without external storage the dialog is dismissed and a failure toast is shown before
            // returning.
            if (path == null) {//没有外部存储
                progressDialog.dismiss();
                EXToast.makeText("更新失败");
                return;
            }

            // The target is always the fixed name app.apk inside the cleaned folder; if the same
            // URL and path are already queued, the warn callback fires instead of a second
            // download.
            FileDownloader.getImpl().create(apkUrl).setPath(path + File.separator + "app.apk")
                    .setListener(new FileDownloadLargeFileListener() {

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            logger.info("downloadApk pending");
                            // Pending, progress, completed and error only update shared state
                            // while the activity is still alive; paused and warn update it
                            // unconditionally.
                            if (myActivity != null && !myActivity.isDestroyed() && !myActivity.isFinishing()) {
                                downloadState = "pending";
                                downloadMsg = "等待下载";
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {//显示进度
                            // Multiplying before dividing keeps integer precision, and long
                            // arithmetic avoids overflow: 2,500,000 of 10,000,000 bytes gives
                            // 250,000,000 / 10,000,000 = 25.
                            long percent =  100*soFarBytes/totalBytes;
                            logger.info("downloadApk progress----" + percent);
                            if (myActivity != null && !myActivity.isDestroyed() && !myActivity.isFinishing()) {
                                downloadProgress = (int)percent;
                                // The dialog captured at the start receives the same value that
                                // downloadState() reports.
                                progressDialog.setProgress(downloadProgress);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            logger.info("downloadApk paused");
                            downloadState = "paused";
                            downloadMsg = "下载已暂停";
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {////下载完毕后
                            logger.info("downloadApk completed----------" + task.getPath());
                            if (myActivity != null && !myActivity.isDestroyed() && !myActivity.isFinishing()) {
                                // Completion fixes progress at 100, records the path, closes the
                                // dialog and immediately launches the installer on the downloaded
                                // file.
                                downloadProgress = 100;
                                downloadState = "complete";
                                downloadMsg = "已经下载完成，开始安装";
                                downPath=task.getPath();
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                                installAPK(task.getPath());
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {//下载失败后
                            logger.info("downloadApk error");
                            if (myActivity != null && !myActivity.isDestroyed() && !myActivity.isFinishing()) {
                                downloadState = "error";
                                // The error is exposed through downloadMsg and shown to the user
                                // as a generic failure toast.
                                downloadMsg = e.getMessage();
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                                EXToast.makeText("更新失败");
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {//警告下载
                            // Only status and message change here; the dialog is neither dismissed
                            // nor updated.
                            logger.info("downloadApk warn--:在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务");
                            downloadState = "WARN";
                            downloadMsg = "已经存在相同下载连接";
                        }
                    }).start();

                    // Set after start() returns; start() does not block, and the listener
                    // callbacks later replace this value.
                    downloadState = "downloading";

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    //返回下载的进度
    public JSONObject downloadState() {
        logger.info("downloadApk downloadState");

        // A new object is built on each call, holding a snapshot of the four static fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("downloadProgress", downloadProgress);
            jsonObject.put("downloadState", downloadState);
            jsonObject.put("downloadMsg", downloadMsg);
            jsonObject.put("downPath", downPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    //安装
    public void installAPK(String apkPath) {
        logger.info("downloadApk installAPK path:{}",apkPath);
        try {
            File file = new File(apkPath);
            // A missing file produces a failure toast and no intent.
            if (!file.exists()) {

                EXToast.makeText("更新失败");
                logger.info("downloadApk installAPK 更新失败");
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer screen start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
            //判断版本大于等于6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // "com.seltenia.app.provider"即是在清单文件中配置的authorities
                data = FileProvider.getUriForFile(myActivity, "com.seltenia.app.provider", file);

                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else {
                // Below API 23 a plain file URI is passed; on 23 and above a FileProvider URI with
                // a read grant is used, and its authority must match the provider declared in the
                // manifest.
                data = Uri.fromFile(file);
            }

            // The APK MIME type on the view intent is what routes it to the package installer.
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // If no activity can handle the intent, the exception is caught and only printed.
            myActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    //动态授权
    public void showConfirmAppPermissions() {
        logger.info("downloadApk showConfirmAppPermissions");
        // Only the write permission is checked; when it is missing, both write and read are
        // requested with request code 1, and the answer goes to the activity's permission result
        // callback.
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(myActivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
        }
    }

}
