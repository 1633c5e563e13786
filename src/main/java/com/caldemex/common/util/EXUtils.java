/*
 * Static Android helpers used across the app: permission checks, clipboard copy, a length-only
 * phone number check, saving a bitmap as a JPEG in the DCIM camera folder and registering it with
 * the media store, decoding bitmaps from resources or file paths, re-indenting JSON for logs,
 * building serial numbers and finding a source file and line from the current stack. The methods
 * share no state. The album save names its file from EX_RealTime_Mng's GMT+8-shifted clock, while
 * the serial builder reads the plain device clock.
 */
package com.caldemex.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldemex.common.common.EXContext;
import com.caldemex.common.config.EXPermissionCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EXUtils {

    /**
     * Used by getFormatJson to split the indented JSON text back into lines.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Returns true only when every listed permission is granted, and stops at the first one that
     * is denied. With no permissions passed the loop never runs, so the result is true.
     */
    public static boolean permissionAllow(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 复制到粘贴板上
     *
     * @param mContext
     * @param content
     */
    public static void copyToClipboard(Context mContext, String content) {
        // 得到剪贴板管理器
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制的内容，设置到剪贴板里面
        ClipData clip = ClipData.newPlainText("text", content);
        // 把clip定义的内容设置到剪贴板里面
        cm.setPrimaryClip(clip);
    }

    /**
     * 电话号码判断
     *
     * @param text
     * @return
     */
    public static boolean isPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Only emptiness and length are checked, so any 11-character string passes whether or not
        // it is all digits, while "12345" fails on length.
        if (text.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * 保存二维码到相册
     *
     * @param qrBitmap qr code bitmap
     * @param activity 当前activity
     * @param file_mtk 分销商的配置信息
     * @return
     */
    public static boolean saveImg2Album(Bitmap qrBitmap, Activity activity, String file_mtk) {
        if (activity == null) return false;

        // 检测权限 READ_EXTERNAL_STORAGE haven't been granted yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            // On API 23 and later, if either storage permission is missing, both are requested and
            // false is returned at once. The save is not retried here, so the caller must call
            // again after the grant arrives in onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, EXPermissionCode.PERMISSION_REQUEST_WRITE_AND_READ);

            return false;
        }

        // The bitmap is checked only after the permission step, so a null bitmap can still bring
        // up the permission prompt.
        if (qrBitmap == null) return false;

        TextUtils.isEmpty(file_mtk);

        // The target folder is <external storage>/DCIM/camera/. The result of mkdirs is not
        // checked, so a folder that cannot be created shows up as an exception when the stream is
        // opened below, and the method returns false.
        String path = Environment.getExternalStorageDirectory() +
                "/" +
                Environment.DIRECTORY_DCIM +
                "/camera/";

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name carries 17 digits of GMT+8-shifted time, down to the millisecond. Two saves in
        // the same millisecond therefore produce the same name, and FileOutputStream truncates the
        // earlier file.
        String time_imgName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(
                EX_RealTime_Mng.getInstance().getCurrentTime()));

        String fileName = "prefix_" + time_imgName + ".jpg";
        File file = new File(dir, fileName);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Any exception while opening or writing
            // returns false, and the finally block still closes the stream.
            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //将图片添加到系统相册
        try {
            // The saved file is inserted into the media store under fileName. A
            // FileNotFoundException here is only printed, and the method still goes on to
            // broadcast and return true.
            MediaStore.Images.Media.insertImage(EXContext.getInstance()
                            .getContext()
                            .getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //更新相册
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));

        // True means the JPEG file was written, not that the media-store insert succeeded.
        return true;
    }

    /**
     * Decodes a raw resource as RGB_565, which uses 2 bytes per pixel and has no alpha. It returns
     * null for a null context, a null stream or any exception (which is logged), and the stream is
     * always closed.
     */
    public static Bitmap getBitmapFromResourceId(Context context, int resource) {
        if (context == null) {
            return null;
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        ops.inPurgeable = true;
        ops.inInputShareable = true;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources()
                    .openRawResource(resource);
            if (inputStream != null) {
                return BitmapFactory.decodeStream(inputStream, null, ops);
            } else {
                return null;
            }
        } catch (Exception e) {
            EXLogUtil.info("getBitmapFromResourceId Exception " + e.toString());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the file at path with the same options as the resource loader. A null path or a
     * missing file raises an exception that is caught, so the result is null.
     */
    public static Bitmap getBitmapFromFileRoute(Context context, String path) {
        if (context == null) {
            return null;
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        ops.inPurgeable = true;
        ops.inInputShareable = true;
        FileInputStream fileInputStream = null;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);

            return BitmapFactory.decodeStream(fileInputStream, null, ops);
        } catch (Exception e) {
            EXLogUtil.info("getBitmapFromResourceId Exception " + e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Text starting with { or [ is parsed and re-serialized with 4-space indentation, then every
     * line gets a leading tab and a trailing "\n". For example, {"a":1} becomes "\t{\n\t    \"a\":
     * 1\n\t}\n". Other text is not parsed but is still tab-prefixed, and null or empty input is
     * returned unchanged.
     */
    public static String getFormatJson(String json) {// 格式化json字符串，增加缩进、空格、换行...

        if (TextUtils.isEmpty(json)) {
            return json;
        }

        String result = json;
        try {
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                result = jsonObject.toString(4);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                result = jsonArray.toString(4);
            }
        } catch (JSONException e) {
            // result is assigned only after toString succeeds, so a parse error returns the
            // original input untouched.
            return result;
        }

        StringBuilder jsonFormat = new StringBuilder();
        String body[] = result.split(LINE_SEPARATOR);
        for (String line : body) {
            jsonFormat.append("\t").append(line).append("\n");
        }
        return jsonFormat.toString();
    }


    /**
     * The serial is "1100", then 17 digits of device-clock time, then the last 7 of the 32 hex
     * UUID characters (substring(25)), giving 28 characters in all.
     */
    public static String createRadomSn() {
        return "1100" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + UUID.randomUUID().toString()
                .replace("-", "")
                .substring(25);
    }

    /**
     * Walks the current thread's stack starting from the innermost frame.
     */
    public static String getFileNameAndLineNum(Class clazz) {
        // 线程与栈打印
        Thread thread = Thread.currentThread();
        try {
            StackTraceElement[] stackTraceElements = thread.getStackTrace();
            for (StackTraceElement ste : stackTraceElements) {
                String className = ste.getClassName() + "";
                // This is a substring test, so a simple name such as Log also skips frames of
                // LogUtil.
                if (className.contains(clazz.getSimpleName())) {
                    continue;
                }
                // The first remaining frame whose class name contains "com." is returned as
                // "File.java:42". Frames from java.lang and dalvik classes are passed over.
                if (className.contains("com.")) {
                    return ste.getFileName() + ":" + ste.getLineNumber();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned when no frame matches or reading the stack fails.
        return "";
    }
}
