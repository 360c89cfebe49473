/*
 * Builds fixed paths once under the external storage root, in a "miyan" folder with "file" and
 * "image" subfolders, and places the apk path inside the file folder.
 */
package com.valvato.miyan.module.storage;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    // 文件目录及 apk 路径
    public static final String fileDir = Environment.getExternalStorageDirectory() + File.separator + "miyan"
            + File.separator + "file" + File.separator;
    public static final String apkPath = fileDir + "miyan.apk";

    // 图片目录
    public static final String imageDir = Environment.getExternalStorageDirectory() + File.separator + "miyan" + File.separator + "image" + File.separator;
}
