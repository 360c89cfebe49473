/*
 * Stand-in for the share SDK's image holder (com.umeng.socialize.media.UMImage), which no package
 * registry serves. It keeps a local file, a web address or a drawable resource; ShareAction attaches
 * a local file to the share intent.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private File file;
    private String url;
    private int resId;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public File asFile() {
        return file;
    }

    public String asUrl() {
        return url;
    }

    public int asResId() {
        return resId;
    }
}
