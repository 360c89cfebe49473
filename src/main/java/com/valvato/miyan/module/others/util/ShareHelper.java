/*
 * Shows bottom share dialogs and sends shares through the UMeng ShareAction API. One exception:
 * WEIXIN image shares are sent by an explicit intent to that app. The image paths,
 * showImageShareDialog and shareImage, share a local file. The link dialogs, showShareDialog and
 * showWebShareDialog, send each platform button through shareToPlatform with title, text, link and
 * icon. Each dialog inflates a layout, sends every click to one listener that switches on the view
 * id, and dismisses before acting. After show() it is widened to the screen width. Install checks
 * go through the static MApplication.umShareAPI.
 */
package com.valvato.miyan.module.others.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

/**
 * 社会化分享 帮助类
 */
public class ShareHelper {

    /**
     * The toast is shown here, so callers only need to return when this yields false.
     */
    private static boolean isSinaInstalled(Activity context){
        boolean isAppInstalled = MApplication.umShareAPI.isInstall(context, SHARE_MEDIA.SINA);
        if (!isAppInstalled) {
            ToastUtils.showCenteredToast(context, "您没有安装新浪微博");
        }
        return isAppInstalled;
    }

    /**
     * Nothing is shown when the activity is null or finishing, or when the image file does not
     * exist.
     */
    public static void showImageShareDialog(final Activity activity, String title, final String imgFilePath, final UMShareListener shareListener){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The file is checked only here; the WEIXIN button builds its Uri again from imgFilePath
        // at click time.
        final File imgFile = new File(imgFilePath);
        if(!imgFile.exists()){
            ToastUtils.showCenteredToast(activity, "图片不存在！");
            return;
        }
        UMImage umImage = new UMImage(activity, imgFile);
        // This single ShareAction is reused by the circle, weibo and QQ buttons. Each button sets
        // its own text, platform and callback on it just before share().
        final ShareAction shareAction = new ShareAction(activity);
        shareAction
                .withTitle("")
                .withTargetUrl("")
                .withMedia(umImage);
        final Dialog dialog = new Dialog(activity, R.style.customDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogview = inflater.inflate(R.layout.dialog_share, null);
        TextView tvShareCancel = (TextView) dialogview.findViewById(R.id.tv_share_cancel);
        View layoutShareWeixin = dialogview.findViewById(R.id.layout_share_weixin);
        View layoutShareCircle = dialogview.findViewById(R.id.layout_share_circle);
        View layoutShareWeibo = dialogview.findViewById(R.id.layout_share_weibo);
        View layoutShareQQ = dialogview.findViewById(R.id.layout_share_qq);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_share_cancel:
                        dialog.dismiss();
                        break;
                    // WEIXIN does not use ShareAction. It sends SEND_MULTIPLE with a one-element
                    // EXTRA_STREAM list to a fixed component of that app, and shareListener is not
                    // passed along.
                    case R.id.layout_share_weixin:
                        dialog.dismiss();
                        // The dialog is already dismissed, so a missing app leaves only the toast.
                        if (!MApplication.umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                            ToastUtils.showCenteredToast(activity, "您没有安装微信");
                            return;
                        }
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.SEND_MULTIPLE");//发送多张图片
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        imageUris.add(Uri.fromFile(new File(imgFilePath)));
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.setType("image/*");
                        activity.startActivity(intent);
                        break;
                    case R.id.layout_share_circle:
                        dialog.dismiss();
                        shareAction
                                .withText("")
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .share();
                        break;
                    case R.id.layout_share_weibo:
                        dialog.dismiss();
                        if (!isSinaInstalled(activity)) {
                            return;
                        }
                        // SINA is the one platform in this dialog that gets non-empty text.
                        shareAction
                                .withText("好货多多哦~")
                                .setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(shareListener)
                                .share();
                        break;
                    case R.id.layout_share_qq:
                        dialog.dismiss();
                        shareAction
                                .withText("")
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .share();
                        break;
                }
            }
        };
        tvShareCancel.setOnClickListener(listener);
        layoutShareWeixin.setOnClickListener(listener);
        layoutShareCircle.setOnClickListener(listener);
        layoutShareWeibo.setOnClickListener(listener);
        layoutShareQQ.setOnClickListener(listener);

        // Only this dialog sets these two flags. The link dialogs instead close on a click of
        // layout_dialog.
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.customDialogAnimation);
        dialog.show();
        // The attributes are read after show() and written back, making the dialog as wide as
        // ImageUtils.getScreenWidth reports.
        WindowManager.LayoutParams dialogAttr = dialog.getWindow().getAttributes();
        dialogAttr.width = ImageUtils.getScreenWidth(activity);
        dialog.getWindow().setAttributes(dialogAttr);
    }

    /**
     * Picks the path by share_media.name() compared without case. WEIXIN sends the direct intent
     * without the activity or file checks. For SINA, the install check and its toast run before
     * the activity and file checks.
     */
    public static void shareImage(Activity activity, SHARE_MEDIA share_media, String pathname, UMShareListener shareListener){
        // name() of WEIXIN_CIRCLE is "WEIXIN_CIRCLE", so only WEIXIN itself matches here; circle
        // shares go through ShareAction below.
        if(share_media.name().equalsIgnoreCase("WEIXIN")){
            if (!MApplication.umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showCenteredToast(activity, "您没有安装微信");
                return;
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND_MULTIPLE");//发送多张图片
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            imageUris.add(Uri.fromFile(new File(pathname)));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setType("image/*");
            activity.startActivity(intent);
        }else{
            if(share_media.name().equalsIgnoreCase("SINA")){
                boolean isAppInstalled = MApplication.umShareAPI.isInstall(activity, SHARE_MEDIA.SINA);
                if (!isAppInstalled) {
                    ToastUtils.showCenteredToast(activity, "您没有安装新浪微博");
                    return;
                }
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final File imgFile = new File(pathname);
            if(!imgFile.exists()){
                ToastUtils.showCenteredToast(activity, "图片不存在！");
                return;
            }
            UMImage umImage = new UMImage(activity, imgFile);
            // Title, text and target URL are empty strings, so the image is the only content
            // supplied.
            new ShareAction(activity)
                    .withText("")
                    .withTitle("")
                    .withTargetUrl("")
                    .withMedia(umImage)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .share();
        }

    }

    /**
     * Uses the same dialog_share layout as the image dialog. Each platform button passes the
     * title, content, icon and link to shareToPlatform unchanged.
     */
    public static void showShareDialog(final Activity activity, final String shareTitle, final String shareContent, final String shareIcon, final String shareLink, final UMShareListener shareListener){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.customDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogview = inflater.inflate(R.layout.dialog_share, null);
        View layoutDialog = dialogview.findViewById(R.id.layout_dialog);
        View layoutShare = dialogview.findViewById(R.id.layout_share);
        TextView tvShareCancel = (TextView) dialogview.findViewById(R.id.tv_share_cancel);
        View layoutShareWeixin = dialogview.findViewById(R.id.layout_share_weixin);
        View layoutShareCircle = dialogview.findViewById(R.id.layout_share_circle);
        View layoutShareWeibo = dialogview.findViewById(R.id.layout_share_weibo);
        View layoutShareQQ = dialogview.findViewById(R.id.layout_share_qq);
        View layoutShareQrcode = dialogview.findViewById(R.id.layout_share_qrcode);
        View layoutShareLink = dialogview.findViewById(R.id.layout_share_link);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // A click on layout_dialog closes the dialog just as the cancel text does.
                    case R.id.layout_dialog:
                        dialog.dismiss();
                        break;
                    case R.id.tv_share_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.layout_share_weixin:
                        dialog.dismiss();
                        shareToPlatform(SHARE_MEDIA.WEIXIN, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                    case R.id.layout_share_circle:
                        dialog.dismiss();
                        shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                    // Only SINA is checked for installation here; WEIXIN, circle and QQ go
                    // straight to shareToPlatform.
                    case R.id.layout_share_weibo:
                        dialog.dismiss();
                        if (!isSinaInstalled(activity)) {
                            return;
                        }
                        shareToPlatform(SHARE_MEDIA.SINA, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                    case R.id.layout_share_qq:
                        dialog.dismiss();
                        shareToPlatform(SHARE_MEDIA.QQ, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                }
            }
        };
        layoutDialog.setOnClickListener(listener);
        layoutShare.setOnClickListener(listener);
        tvShareCancel.setOnClickListener(listener);
        layoutShareWeixin.setOnClickListener(listener);
        layoutShareCircle.setOnClickListener(listener);
        layoutShareWeibo.setOnClickListener(listener);
        layoutShareQQ.setOnClickListener(listener);
        layoutShareQrcode.setOnClickListener(listener);
        layoutShareLink.setOnClickListener(listener);

        dialog.setContentView(dialogview);
        dialog.getWindow().setWindowAnimations(R.style.customDialogAnimation);
        dialog.show();
        WindowManager.LayoutParams dialogAttr = dialog.getWindow().getAttributes();
        dialogAttr.width = ImageUtils.getScreenWidth(activity);
        dialog.getWindow().setAttributes(dialogAttr);
    }

    /**
     * Same flow as showShareDialog but on the dialog_web_share layout, with two extra buttons.
     * Refresh reloads the given webView. The link button copies codeKey to the clipboard.
     */
    public static void showWebShareDialog(final Activity activity, final String shareTitle, final String shareContent, final String shareIcon, final String shareLink, final WebView webView, final String webcacheFile, final String codeKey, final UMShareListener shareListener){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.customDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogview = inflater.inflate(R.layout.dialog_web_share, null);
        View layoutDialog = dialogview.findViewById(R.id.layout_dialog);
        View layoutShare = dialogview.findViewById(R.id.layout_share);
        TextView tvShareCancel = (TextView) dialogview.findViewById(R.id.tv_share_cancel);
        View layoutShareWeixin = dialogview.findViewById(R.id.layout_share_weixin);
        View layoutShareCircle = dialogview.findViewById(R.id.layout_share_circle);
        View layoutShareWeibo = dialogview.findViewById(R.id.layout_share_weibo);
        View layoutShareQQ = dialogview.findViewById(R.id.layout_share_qq);
        View layoutShareRefresh = dialogview.findViewById(R.id.layout_share_refresh);
        View layoutShareLink = dialogview.findViewById(R.id.layout_share_link);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_dialog:
                        dialog.dismiss();
                        break;
                    case R.id.tv_share_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.layout_share_weixin:
                        dialog.dismiss();
                        shareToPlatform(SHARE_MEDIA.WEIXIN, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                    case R.id.layout_share_circle:
                        dialog.dismiss();
                        shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                    case R.id.layout_share_weibo:
                        dialog.dismiss();
                        if (!isSinaInstalled(activity)) {
                            return;
                        }
                        shareToPlatform(SHARE_MEDIA.SINA, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                    case R.id.layout_share_qq:
                        dialog.dismiss();
                        shareToPlatform(SHARE_MEDIA.QQ, activity, shareTitle, shareContent, shareIcon, shareLink, shareListener);
                        break;
                    // The dialog closes first, then the supplied WebView reloads its current page.
                    case R.id.layout_share_refresh:
                        dialog.dismiss();
                        webView.reload();
                        break;
                    case R.id.layout_share_link:
                        dialog.dismiss();
                        // The text copied is codeKey, not shareLink; a toast with R.string.copy
                        // confirms it.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(codeKey);
                        ToastUtils.showToastRes(activity, R.string.copy);
                        break;
                }
            }
        };
        layoutShare.setOnClickListener(listener);
        layoutDialog.setOnClickListener(listener);
        tvShareCancel.setOnClickListener(listener);
        layoutShareWeixin.setOnClickListener(listener);
        layoutShareCircle.setOnClickListener(listener);
        layoutShareWeibo.setOnClickListener(listener);
        layoutShareQQ.setOnClickListener(listener);
        layoutShareRefresh.setOnClickListener(listener);
        layoutShareLink.setOnClickListener(listener);

        dialog.setContentView(dialogview);
        dialog.getWindow().setWindowAnimations(R.style.customDialogAnimation);
        dialog.show();
        WindowManager.LayoutParams dialogAttr = dialog.getWindow().getAttributes();
        dialogAttr.width = ImageUtils.getScreenWidth(activity);
        dialog.getWindow().setAttributes(dialogAttr);
    }

    /**
     * Builds a fresh ShareAction on each call, so shares from the link dialogs never share state.
     * A null or empty shareIcon falls back to the sina_web_default drawable; otherwise the string
     * is handed to UMImage as is.
     */
    private static void shareToPlatform(SHARE_MEDIA media, Activity activity, String shareTitle, String shareContent, String shareIcon, String shareLink, UMShareListener shareListener){
        final ShareAction shareAction = new ShareAction(activity);
        shareAction
                .withTitle(shareTitle)
                .withText(shareContent)
                .withTargetUrl(shareLink)
                .withMedia(!TextUtils.isEmpty(shareIcon) ? new UMImage(activity, shareIcon) : new UMImage(activity, R.drawable.sina_web_default))
                .setPlatform(media)
                .setCallback(shareListener)
                .share();
    }


}
