/*
 * Static external-storage locations and notify URLs; notifyUrl is the value WxPayHelper sends as
 * notify_url.
 */
package com.valvato.miyan.module.system.constant;

import android.os.Environment;

import java.io.File;

/**
 * 文件存取路径
 */
public class StoragePaths {

    public static final String miyanDir = Environment.getExternalStorageDirectory() + File.separator + "miyan" + File.separator;
    /**
     * shopCardDir and productCardDir end in a file-name prefix rather than a separator, so callers
     * append the rest of the name directly.
     */
    public static final String shopCardDir = Environment.getExternalStorageDirectory() + File.separator + "miyan" + File.separator + "shop_card_";
    public static final String productCardDir = Environment.getExternalStorageDirectory() + File.separator + "miyan" + File.separator + "product_card_";
    public static final File hiddenMiyanDir = new File(Environment.getExternalStorageDirectory(), ".miyan");
    public static String alipayNotifyUrl = "http://auto";
    public static String notifyUrl = "http://auto";
}
