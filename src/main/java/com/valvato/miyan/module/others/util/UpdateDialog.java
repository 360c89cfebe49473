/*
 * Shows an update prompt that the user cannot cancel, downloads the new APK through HttpManager
 * and launches its installer. The constructor checks Wi-Fi, and if it is connected initViews
 * starts the download at once; otherwise the download starts when the upgrade button is pressed.
 * Click handling and the download callbacks share three flags: upgradeClicked decides whether a
 * finished download notifies the confirm listener and installs, and downloading stops onClick from
 * starting a second download. A forced update disables the close button and leaves the dialog open
 * while the installer runs.
 */
package com.valvato.miyan.module.others.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.http.HttpManager;
import com.valvato.miyan.module.others.launcher.ShareLauncher;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.others.widget.PercentProgressView;
import com.valvato.miyan.module.storage.StoragePaths;
import com.valvato.miyan.module.system.bean.UpdateInfo;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private UpdateInfo updateInfo;
    private Context context;
    private ImageView closeButton;
    private ImageView upgradeButton;
    private RelativeLayout downloadLayout;
    private PercentProgressView progressView;
    private TextView percentText;
    private MDraweeView backgroundImage;

    /**
     * Set once in the constructor from ImageUtils.isWifiConnected; when true, the download starts
     * as soon as the views are built.
     */
    private boolean autoDownload;
    /**
     * Set true by each progress callback and false in onFinished; onClick checks it before
     * starting a download.
     */
    private boolean downloading;
    /**
     * True once the user presses upgrade while no usable APK is on disk; the close button sets it
     * back to false.
     */
    private boolean upgradeClicked;

    private String imagePath;

    private UpdateConfirmListener confirmListener;

    public UpdateDialog(Context context, String imagePath, UpdateInfo updateInfo, UpdateConfirmListener confirmListener) {
        super(context, R.style.customDialog);
        this.updateInfo = updateInfo;
        this.context = context;
        this.imagePath = imagePath;
        autoDownload = ImageUtils.isWifiConnected(context);
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_version);
        // The back key and taps outside the dialog are ignored, so the close button is the user's
        // only way to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is sized to 300 by 330 dp, converted to pixels for the current screen.
        lp.width = DisplayUtils.dpToPx(context, 300.0F);
        lp.height = DisplayUtils.dpToPx(context, 330.0F);
        dialogWindow.setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        backgroundImage = (MDraweeView) findViewById(R.id.iv_upgrade_bg);
        File imageFile = new File(imagePath);
        // The background image is optional; if the file is missing, the layout's default is kept.
        if (imageFile.exists())
            backgroundImage.setImage(imageFile);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        upgradeButton = (ImageView) findViewById(R.id.iv_upgrade);
        upgradeButton.setOnClickListener(this);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_layout_download);
        progressView = (PercentProgressView) findViewById(R.id.percentProgressView);
        percentText = (TextView) findViewById(R.id.tv_percent);
        // A value of 1 disables close; combined with setCancelable(false), the user cannot dismiss
        // the dialog.
        if (updateInfo.getIs_forced_update() == 1) {
            closeButton.setEnabled(false);
        }
        if (autoDownload) {
            File updateFile = new File(StoragePaths.apkPath);
            startDownload(updateInfo.getDownload_url(), updateFile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                upgradeClicked = false;
                // Only an optional update (flag 0) stores the dismissal time in milliseconds and
                // the trimmed server version as strings.
                if (updateInfo.getIs_forced_update() == 0) {
                    MApplication.sharedUtil.putString("DIALOG_DISMISS_TIMESTAMP", System.currentTimeMillis() + "");
                    MApplication.sharedUtil.putString("dialog_dismiss_app_version_of_server", updateInfo.getVersion().trim());
                }
                this.dismiss();
                break;
            case R.id.iv_upgrade:
                File updateFile = new File(StoragePaths.apkPath);
                // If an APK already on disk passes ImageUtils.isUpdateReady, it is installed
                // directly without downloading.
                if (updateFile.exists() && ImageUtils.isUpdateReady(context)) {
                    if (updateInfo.getIs_forced_update() == 0)
                        this.dismiss();
                    ShareLauncher.installApk(context, StoragePaths.apkPath);
                } else {
                    // Records that the user asked to install, so onFinished launches the
                    // installer; the progress layout is shown whether the download is new or
                    // already running.
                    upgradeClicked = true;
                    if (!downloading)
                        startDownload(updateInfo.getDownload_url(), updateFile);
                    downloadLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void startDownload(String url, File file) {
        // Creates the download directory first so the target file can be written.
        File dirFile = new File(StoragePaths.fileDir);
        if (!dirFile.exists())
            dirFile.mkdirs();
        HttpManager.download(url, file, false, new HttpManager.ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long downloadedBytes, long speed) {
                downloading = true;
                // When HttpManager.isFinished reports true, the dialog closes and the progress
                // views are left unchanged.
                if (HttpManager.isFinished()) {
                    UpdateDialog.this.dismiss();
                    return;
                }
                // Uses long arithmetic and needs a non-zero totalBytes; 512 of 2048 bytes gives
                // 100*512/2048 = 25, and integer division has already truncated the result before
                // Math.round.
                int percent = Math.round(100L * downloadedBytes / totalBytes);
                progressView.setPercent(percent);
                percentText.setText(percent + "%");
            }

            @Override
            public void onFinished(boolean success) {
                downloading = false;
                if (HttpManager.isFinished())
                    return;
                // On success, the listener and the installer run only if upgrade was pressed; an
                // automatic Wi-Fi download just leaves the file for the next click's exists and
                // isUpdateReady check. On failure, the dialog closes.
                if (success) {
                    if (confirmListener != null && upgradeClicked) {
                        confirmListener.onUpdateConfirmed(UpdateDialog.this, updateInfo);
                    }
                    if (upgradeClicked)
                        ShareLauncher.installApk(context, StoragePaths.apkPath);
                } else {
                    UpdateDialog.this.dismiss();
                    return;
                }
            }
        });
    }

    /**
     * Called when a download finishes after the user pressed upgrade, just before the installer is
     * launched.
     */
    public interface UpdateConfirmListener {
        public void onUpdateConfirmed(UpdateDialog updateDialog, UpdateInfo updateInfo);
    }

}
