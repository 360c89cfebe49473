/*
 * Builds and shows the app's dialogs. Most of them go through one static slot, so showing a new
 * dialog first dismisses the previous one, and dismissCallDialog() closes whichever dialog is
 * current. Each builder sets the customDialog style and a layout, wires its buttons, then hands
 * the dialog to showDialog, which skips showing when the activity is finishing. Confirm dialogs
 * share one layout: cancel always closes, while the confirm listener decides whether to close. The
 * event guide bypasses the slot and closes itself. The event and one-key-share guides each write a
 * shared-preference flag.
 */
package com.valvato.miyan.module.others.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.http.HttpManager;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.Ad;
import com.valvato.miyan.module.system.constant.StoragePaths;

import java.io.File;

/**
 * 对话框工具：同一时间只保留一个当前对话框，新对话框会先关闭旧的，dismissCallDialog() 关闭当前对话框
 */
public class DialogUtils {

    /**
     * The dialog last passed to showDialog, or null after dismissCallDialog(). Only dialogs shown
     * through showDialog are tracked here.
     */
    private static Dialog dialog;

    private static void showDialog(Context context, Dialog newDialog) {
        // Dismissing before the finishing check means the old dialog is closed even when the new
        // one ends up not being shown.
        dismissCallDialog();
        // 页面已关闭时不再弹框
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The slot is set only after the finishing check, so a dialog that was never shown is
        // never tracked.
        dialog = newDialog;
        dialog.show();
    }

    public static void dismissCallDialog() {
        // The slot is cleared even when the dialog is no longer showing (for example after the
        // back key cancelled it), so a later call does not act on a stale dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void showProgressDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        // Touching outside never closes it; when cancelable is true only the back key cancels it.
        progressDialog.setCanceledOnTouchOutside(false);
        showDialog(context, progressDialog);
    }

    /**
     * 确认框：点击取消关闭；点击确认(R.id.txt_exit)交给 listener，由调用方关闭
     */
    private static void showConfirmDialog(Activity activity, String message, String confirmText,
                                          View.OnClickListener listener, boolean cancelable) {
        Dialog confirmDialog = new Dialog(activity, R.style.customDialog);
        confirmDialog.setContentView(R.layout.dialog_confirm);
        confirmDialog.setCancelable(cancelable);
        ((TextView) confirmDialog.findViewById(R.id.txt_content)).setText(message);
        // txt_exit is the confirm button in dialog_confirm; every confirm dialog built here puts
        // its action on it.
        TextView confirmView = (TextView) confirmDialog.findViewById(R.id.txt_exit);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(listener);
        confirmDialog.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismissCallDialog() rather than the local dialog so that the static
                // slot is cleared as well.
                dismissCallDialog();
            }
        });
        showDialog(activity, confirmDialog);
    }

    /**
     * 清除缓存：确认后清空图片缓存，再通知调用方
     */
    public static void showCacheDialog(Activity activity, final View.OnClickListener listener, boolean cancelable) {
        showConfirmDialog(activity, activity.getString(R.string.dialog_clear_cache), activity.getString(R.string.dialog_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image caches are already empty by the time the caller's listener
                        // runs. Nothing here closes the dialog, so the listener has to.
                        Fresco.getImagePipeline().clearCaches();
                        listener.onClick(v);
                    }
                }, cancelable);
    }

    public static void showDeleteMessageDialog(Activity activity, View.OnClickListener listener, boolean cancelable) {
        showConfirmDialog(activity, activity.getString(R.string.dialog_delete_message), activity.getString(R.string.dialog_delete),
                listener, cancelable);
    }

    public static void showClearHistoryDialog(Activity activity, View.OnClickListener listener, boolean cancelable) {
        showConfirmDialog(activity, activity.getString(R.string.dialog_clear_history), activity.getString(R.string.dialog_clear),
                listener, cancelable);
    }

    public static void showExitDialog(Activity activity, View.OnClickListener listener, boolean cancelable) {
        showConfirmDialog(activity, activity.getString(R.string.dialog_exit_login), activity.getString(R.string.dialog_exit),
                listener, cancelable);
    }

    /**
     * 拨打电话：确认后打开拨号界面
     */
    public static void showCallDialog(final Activity activity, final String phone, boolean cancelable) {
        showConfirmDialog(activity, phone, activity.getString(R.string.dialog_call), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first. ACTION_DIAL with a tel: URI opens the dialer with
                // the number filled in; no call is placed until the user confirms there.
                dismissCallDialog();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            }
        }, cancelable);
    }

    /**
     * 长按图片：保存到本地相册目录
     */
    public static void showSaveImageDialog(final Activity activity, final String imageUrl) {
        Dialog saveDialog = new Dialog(activity, R.style.customDialog);
        saveDialog.setContentView(R.layout.dialog_save_image);
        saveDialog.findViewById(R.id.txt_save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCallDialog();
                // The name is the URL's last path segment, so a path ending in photo.png saves as
                // photo.png. The query string is not part of it. With no path segment the name
                // becomes the current millis plus ".jpg".
                String fileName = Uri.parse(imageUrl).getLastPathSegment();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = System.currentTimeMillis() + ".jpg";
                }
                // The path is joined by plain string concatenation, so miyanDir must end with a
                // separator for the file to land inside that directory.
                final File file = new File(StoragePaths.miyanDir + fileName);
                // Progress updates are ignored; only the final outcome is used.
                HttpManager.download(imageUrl, file, false, new HttpManager.ProgressListener() {
                    @Override
                    public void onProgress(long total, long current, long readed) {
                    }

                    @Override
                    public void onFinished(boolean success) {
                        if (success) {
                            // The media-scanner broadcast makes the saved file appear in gallery
                            // apps. The success toast includes the full file path.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            ToastUtils.showCenteredToast(activity, activity.getString(R.string.save_image_success, file.getPath()));
                        } else {
                            ToastUtils.showCenteredToast(activity, activity.getString(R.string.save_image_fail));
                        }
                    }
                });
            }
        });
        saveDialog.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCallDialog();
            }
        });
        showDialog(activity, saveDialog);
    }

    /**
     * 首页弹窗广告：点击图片，链接带 product_id 时直接加入购物车，否则打开链接页面
     */
    public static void showAdDialog(final Activity activity, final Ad ad, final PairCallback callback) {
        Dialog adDialog = new Dialog(activity, R.style.customDialog);
        adDialog.setContentView(R.layout.dialog_ad);
        MDraweeView adImage = (MDraweeView) adDialog.findViewById(R.id.iv_ad_pop);
        adImage.setImage(ad.getImg_url());
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCallDialog();
                String link = ad.getLink_url();
                // With no link, tapping the image only closes the dialog.
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                // A link carrying a product_id query parameter goes to the caller's callback with
                // that id. Any other link opens in WebViewActivity with an empty title.
                String productId = Uri.parse(link).getQueryParameter("product_id");
                if (!TextUtils.isEmpty(productId)) {
                    callback.onResult(productId, "1");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", link);
                    IntentUtils.startActivityWithBundle(activity, WebViewActivity.class, bundle, false);
                }
            }
        });
        adDialog.findViewById(R.id.tv_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCallDialog();
            }
        });
        showDialog(activity, adDialog);
    }

    /**
     * 活动页说明，只弹一次。它自己关闭：列表加载完时的 dismissCallDialog() 只关进度框，不能把它也关掉
     */
    public static void showEventDialog(Activity activity) {
        // The flag is written when the guide is shown, not when it is dismissed, so it counts as
        // seen even if the user never taps the button.
        MApplication.sharedUtil.putBoolean("event_page_show_dialog", true);
        final Dialog eventDialog = new Dialog(activity, R.style.customDialog);
        eventDialog.setContentView(R.layout.dialog_event_guide);
        eventDialog.findViewById(R.id.tv_event_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses its own dialog directly because this dialog is never stored in the
                // static slot.
                eventDialog.dismiss();
            }
        });
        // Shown without showDialog, so there is no finishing check and any dialog already in the
        // slot stays open beneath it.
        eventDialog.show();
    }

    /**
     * 一键分享引导：点“我知道了”后不再出现，并把点击交给调用方（生成分享卡片）
     */
    public static void showOneKeyShareGuide(Activity activity, final View.OnClickListener listener) {
        Dialog guideDialog = new Dialog(activity, R.style.customDialog);
        guideDialog.setContentView(R.layout.dialog_onekeyshare_guide);
        guideDialog.findViewById(R.id.tv_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before closing and before the listener runs, so the guide
                // counts as seen even if the listener fails.
                MApplication.sharedUtil.putBoolean("oneKeyShare", true);
                dismissCallDialog();
                listener.onClick(v);
            }
        });
        showDialog(activity, guideDialog);
    }
}
