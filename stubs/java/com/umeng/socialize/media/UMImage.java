/*
 * Stand-in for the share SDK's image holder (com.umeng.socialize.media.UMImage), which no package
 * registry serves. It keeps a local file, which ShareAction attaches to the share intent; an image
 * given as a web address or a drawable resource is not attached.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public File asFile() {
        return file;
    }
}
