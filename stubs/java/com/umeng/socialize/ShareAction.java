/*
 * Stand-in for the share SDK's share builder (com.umeng.socialize.ShareAction), which no package
 * registry serves. share() hands title, text, link and a local image to Android's own share intent
 * (Intent.ACTION_SEND): straight to the platform's app when it is installed, else through the
 * system chooser. The listener hears onResult once the intent is handed over, onError when no app
 * takes it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{text, targetUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (body.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        if (media != null && media.asFile() != null && media.asFile().exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media.asFile()));
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        try {
            if (platform != null && UMShareAPI.get(activity).isInstall(activity, platform)) {
                intent.setPackage(platform.getPackageName());
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, title));
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
