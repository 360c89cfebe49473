/*
 * Checks the server for a newer app version and, when one applies, shows an image-based update
 * dialog. checkUpdate fetches the info in an AsyncRequest, unpacks it into an UpdateInfo, and
 * reads the version and the start and end times. handleUpdateInfo uses the forced flag plus the
 * dismiss timestamp and version stored in MApplication.sharedUtil to decide whether to show
 * anything. showUpdateDialog then takes one of two image paths. On the img_url path this object is
 * the confirm listener, and onUpdateConfirmed replaces that dialog with one showing the
 * android_update_img picture.
 */
package com.valvato.miyan.module.system.update;

import android.content.Context;
import android.text.TextUtils;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.module.others.http.HttpManager;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.util.UpdateDialog;
import com.valvato.miyan.module.storage.StoragePaths;
import com.valvato.miyan.module.system.bean.UpdateInfo;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker implements UpdateDialog.UpdateConfirmListener {

    /**
     * Used to read the version name and to build every UpdateDialog, including from download
     * callbacks that run after checkUpdate has returned.
     */
    private Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Each early return in onResult ends the check silently with no dialog: a null result, a
     * failed bean, a code other than 0, a missing info object, or an empty start or end time.
     */
    public void checkUpdate() {
        new AsyncRequest() {
            @Override
            protected void onStart() {
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchUpdateInfo();
            }

            @Override
            protected void onResult(Object param) {
                if (param == null) return;
                ResponseBean data = (ResponseBean) param;
                if (!data.isSuccess()) return;
                try {
                    JSONObject object = new JSONObject(data.getData().toString());
                    int code = object.optInt("code");
                    if (code != 0) return;
                    JSONObject infoJson = object.optJSONObject("info");
                    if (infoJson == null) return;
                    UpdateInfo info = new Gson().fromJson(infoJson.toString(), UpdateInfo.class);
                    if (info == null) return;
                    // Both versions go through ImageUtils.versionCode so they are compared as
                    // ints. appVersionOfServer stays 0 when the server sends no version, and the
                    // update condition then fails.
                    int currentAppVersion = ImageUtils.versionCode(ImageUtils.getVersionName(context));
                    int appVersionOfServer = 0;
                    if (!TextUtils.isEmpty(info.getVersion())) {
                        // The server version is also saved trimmed and without dots, e.g. " 2.1.0"
                        // is stored as "210".
                        MApplication.sharedUtil.putString("app_version_of_server", info.getVersion().trim().replace(".", ""));
                        appVersionOfServer = ImageUtils.versionCode(info.getVersion());
                    }
                    // 首先检测是否有新版本可供升级
                    String start_time = info.getStart_time();
                    String end_time = info.getEnd_time();
                    if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) return;
                    // Server times are in seconds and are scaled to milliseconds for comparison
                    // with System.currentTimeMillis, e.g. "120" becomes 120000.
                    long image_start_time = Long.parseLong(start_time) * 1000;
                    long image_end_time = Long.parseLong(end_time) * 1000;
                    long current_time = System.currentTimeMillis();
                    handleUpdateInfo(appVersionOfServer,currentAppVersion,image_start_time,image_end_time,current_time,info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Nothing is shown unless now lies strictly between the start and end times and the server
     * version is higher; all three tests must pass.
     */
    private void handleUpdateInfo(int appVersionOfServer, int currentAppVersion, long image_start_time, long image_end_time, long current_time, UpdateInfo info) {
        // 有新版本
        // 且当前时间在图片有效期内
        if (current_time > image_start_time
                && appVersionOfServer > currentAppVersion
                & current_time < image_end_time) {
            // 首先检测服务器是否要求强制更新，如果要求强制更新，则每次启动提示框
            if (info.getIs_forced_update() == 0) {
                // 如果不是强制升级

                if (hasDismissTimestamp()
                        && compareDismissedVersion(info) == 1
                        && isDismissExpired()) {
                    // 上一次关闭的版本同服务器版本一致，且关闭已超过期限，重新提示升级
                    MApplication.sharedUtil.putString("DIALOG_DISMISS_TIMESTAMP", "");
                    // Both dismiss keys are cleared before showing, so the next check takes the
                    // no-timestamp branch until a new dismiss is recorded.
                    MApplication.sharedUtil.putString("dialog_dismiss_app_version_of_server", "");
                    showUpdateDialog(info);
                } else if (hasDismissTimestamp() && compareDismissedVersion(info) == 0) {
                    // 服务器版本高于上一次关闭的版本，重新提示升级
                    MApplication.sharedUtil.putString("DIALOG_DISMISS_TIMESTAMP", "");
                    MApplication.sharedUtil.putString("dialog_dismiss_app_version_of_server", "");
                    showUpdateDialog(info);
                } else if (!hasDismissTimestamp()) {
                    // Reached only with no stored timestamp. If a timestamp exists but neither
                    // branch above matches, no dialog appears. Examples: the same version was
                    // dismissed under 72 hours ago, or the stored version is above the server's.
                    showUpdateDialog(info);
                }
            } else {
                // Any non-zero is_forced_update lands here and bypasses the stored dismiss state
                // entirely.
                showUpdateDialog(info);
            }

        }
    }

    /**
     * If StoragePaths.apkPath exists and ImageUtils.isUpdateReady agrees, the android_update_img
     * dialog opens with no confirm listener. Otherwise the img_url dialog opens with this object
     * as its listener.
     */
    private void showUpdateDialog(UpdateInfo info) {
        File file = new File(StoragePaths.apkPath);
        if (file.exists() && ImageUtils.isUpdateReady(context)) {
            showImageUpdate(info);
        } else {
            showImageDialogAfterDownload(info);
        }
    }

    /**
     * True once 259200000 ms (72 hours) have passed since the stored dismiss time; an empty
     * timestamp counts as not expired.
     */
    private boolean isDismissExpired() {
        String dismissTimestamp = MApplication.sharedUtil.getString("DIALOG_DISMISS_TIMESTAMP", "");
        return !TextUtils.isEmpty(dismissTimestamp) && System.currentTimeMillis() >= Long.parseLong(dismissTimestamp) + 259200000;
    }

    /**
     * 如果上一次关闭的版本同服务器版本相等，返回1
     * 如果服务器版本高于上一次关闭的版本，返回0
     * 其他情况返回-1
     */
    private int compareDismissedVersion(UpdateInfo info) {
        // Stays -1 when no dismissed version is stored or the stored one is higher, so neither
        // dismiss branch in handleUpdateInfo matches.
        int result = -1;
        String dialog_dismiss_app_version_of_server = MApplication.sharedUtil.getString("dialog_dismiss_app_version_of_server", "");
        if (!TextUtils.isEmpty(dialog_dismiss_app_version_of_server)) {
            int versionCode = ImageUtils.versionCode(dialog_dismiss_app_version_of_server);
            int remoteVersionCode = ImageUtils.versionCode(info.getVersion());
            if (versionCode == remoteVersionCode) {
                result = 1;
            }
            if (versionCode < remoteVersionCode) {
                result = 0;
            }
        }
        return result;
    }

    private boolean hasDismissTimestamp() {
        String dismissTimestamp = MApplication.sharedUtil.getString("DIALOG_DISMISS_TIMESTAMP", "");
        return !TextUtils.isEmpty(dismissTimestamp);
    }

    /**
     * Shows the android_update_img picture. If no file of that name exists in
     * StoragePaths.imageDir it is downloaded first; an existing file with the same name is reused
     * without refetching.
     */
    private void showImageUpdate(final UpdateInfo info) {
        String android_update_img = info.getAndroid_update_img();
        if (!TextUtils.isEmpty(android_update_img)) {
            int index = android_update_img.lastIndexOf("/");
            if (android_update_img.length() > 0) {
                // The local name is the text after the last slash, e.g. "a/b/up.png" gives index 3
                // and "up.png"; with no slash the index is -1 and the whole string is used.
                final String fileName = android_update_img.substring(index + 1, android_update_img.length());
                final String localPath = StoragePaths.imageDir + fileName;
                final File file = new File(localPath);
                File directory = new File(StoragePaths.imageDir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                if (!file.exists()) {
                    HttpManager.download(android_update_img, file, false, new HttpManager.ProgressListener() {

                        @Override
                        public void onProgress(long max, long progress, long speed) {
                        }

                        @Override
                        public void onFinished(boolean success) {
                            new UpdateDialog(context, localPath, info, null).show();
                        }
                    });
                } else {
                    new UpdateDialog(context, localPath, info, null).show();
                }
            }
        }
    }

    /**
     * Same download-or-reuse steps as showImageUpdate, but with img_url, and the dialog gets this
     * checker as its UpdateConfirmListener.
     */
    private void showImageDialogAfterDownload(final UpdateInfo info) {
        String img_url = info.getImg_url();
        if (!TextUtils.isEmpty(img_url)) {
            int index = img_url.lastIndexOf("/");
            if (img_url.length() > 0) {
                final String fileName = img_url.substring(index + 1, img_url.length());
                final String localPath = StoragePaths.imageDir + fileName;
                final File file = new File(localPath);
                File directory = new File(StoragePaths.imageDir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                if (!file.exists()) {
                    HttpManager.download(img_url, file, false, new HttpManager.ProgressListener() {

                        @Override
                        public void onProgress(long max, long progress, long speed) {
                        }

                        @Override
                        public void onFinished(boolean success) {
                            // UpdateChecker.this is needed because a plain this here would be the
                            // anonymous ProgressListener, not the listener the dialog expects.
                            new UpdateDialog(context, localPath, info, UpdateChecker.this).show();
                        }
                    });
                } else {
                    new UpdateDialog(context, localPath, info, this).show();
                }
            }
        }
    }

    /**
     * Called with the img_url dialog on confirm. It fetches or reuses the android_update_img
     * picture, then dismisses that dialog and opens a new one with no listener, so a second
     * confirm cannot come back here.
     */
    @Override
    public void onUpdateConfirmed(final UpdateDialog dialog, final UpdateInfo info) {
        String android_update_img = info.getAndroid_update_img();
        if (!TextUtils.isEmpty(android_update_img)) {
            int index = android_update_img.lastIndexOf("/");
            if (android_update_img.length() > 0) {
                final String fileName = android_update_img.substring(index + 1, android_update_img.length());
                final String localPath = StoragePaths.imageDir + fileName;
                final File file = new File(localPath);
                File directory = new File(StoragePaths.imageDir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                if (!file.exists()) {
                    HttpManager.download(android_update_img, file, false, new HttpManager.ProgressListener() {

                        @Override
                        public void onProgress(long max, long progress, long speed) {
                        }

                        @Override
                        public void onFinished(boolean success) {
                            // Dismissal waits for the download to finish, so the first dialog
                            // stays up while the picture loads.
                            dialog.dismiss();
                            new UpdateDialog(context, localPath, info, null).show();
                        }
                    });
                } else {
                    dialog.dismiss();
                    new UpdateDialog(context, localPath, info, null).show();
                }
            }
        }
    }
}
