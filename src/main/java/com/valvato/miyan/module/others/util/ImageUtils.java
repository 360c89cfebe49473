/*
 * Groups helpers that read package and network state, measure the screen, draw QR codes and write
 * bitmaps to files. isUpdateReady combines the downloaded APK's archive info, the server version
 * kept in shared preferences, and versionCode/getVersionName to decide whether the downloaded
 * package matches the server version and is newer than the installed app. createQrCode turns a
 * BitMatrix into a bitmap. saveBitmap compresses a bitmap to disk, then notifies the media
 * scanner, the user and a callback in that order.
 */
package com.valvato.miyan.module.others.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.cart.SingleCallback;
import com.valvato.miyan.module.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息、网络状态、二维码与图片保存
 */
public class ImageUtils {

    /**
     * 升级包已下载完整：安装包可解析，版本与服务器版本一致，且高于当前安装的版本
     */
    public static boolean isUpdateReady(Context context) {
        if (!new File(StoragePaths.apkPath).exists()) {
            return false;
        }
        // getPackageArchiveInfo returns null when the file is not a parsable package, e.g. a
        // partly downloaded one.
        PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(StoragePaths.apkPath, 0);
        if (apkInfo == null || apkInfo.versionName == null) {
            return false;
        }
        // "1.2.10 " becomes "1210", so it equals the stored server value only if that value is
        // kept in the same dotless form.
        String apkVersion = apkInfo.versionName.trim().replace(".", "");
        String serverVersion = MApplication.sharedUtil.getString("app_version_of_server", "");
        try {
            // Because of the short-circuit, versions are compared numerically only after the
            // string match. A non-numeric segment such as "1.2-beta", or the "" returned when the
            // package name is not found, throws NumberFormatException and yields false.
            return apkVersion.equals(serverVersion)
                    && versionCode(apkInfo.versionName) > versionCode(getVersionName(context));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 版本号按段比较用的数值：前三段各占三位，缺的段记 0，如 1.2.10 -> 1002010
     */
    public static int versionCode(String versionName) {
        String[] parts = versionName.trim().split("\\.");
        int code = 0;
        for (int i = 0; i < 3; i++) {
            code = code * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return code;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty name makes versionCode throw NumberFormatException, which isUpdateReady
            // treats as not ready.
            return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // There is no active network when info is null; a connected mobile network also yields
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Width in pixels of the default display reached through this activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 生成二维码图片（黑码白底），内容为空或编码失败返回 null
     */
    public static Bitmap createQrCode(int width, int height, String content) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The UTF-8 hint lets non-ASCII text, such as Chinese, be encoded into the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QrCodeWriter().encode(content, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix's own size is used, which is what the writer produced for the requested width
        // and height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: pixel (x, y) sits at y * w + x, which matches the stride w
                // passed to setPixels.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 保存图片到 path。showToast：提示保存结果（用户主动保存时）；scanFile：通知相册收录。
     * 保存成功后把文件路径交给 callback（分享时用）。
     */
    public static void saveBitmap(Activity activity, Bitmap bitmap, String path, boolean showToast, boolean scanFile,
                                  Bitmap.CompressFormat format, SingleCallback callback) {
        File file = new File(path);
        // Creates missing parent directories so the first save into a new folder works. If this
        // fails, the error surfaces as an IOException when the stream is opened.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 asks for the best quality; lossless formats such as PNG ignore this
            // value.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showCenteredToast(activity, activity.getString(R.string.save_image_fail));
            // Returning here skips the scan, the success toast and the callback, so the callback
            // only ever receives a path that was written.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without the broadcast, gallery apps may not list the new file until the next media scan.
        if (scanFile) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        if (showToast) {
            ToastUtils.showCenteredToast(activity, activity.getString(R.string.save_image_success, path));
        }
        if (callback != null) {
            callback.onImageSaved(path);
        }
    }
}
