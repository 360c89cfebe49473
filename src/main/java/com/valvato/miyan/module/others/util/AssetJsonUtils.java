/*
 * Reads a whole file from the app's assets into a String, or returns null on an I/O error.
 */
package com.valvato.miyan.module.others.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 目录下的 JSON 文件
 */
public class AssetJsonUtils {

    /**
     * 以 UTF-8 读出整个文件，读取失败返回 null
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte chunks is still decoded correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is null only if open() itself failed. A failed close is only logged and
            // does not change the returned text.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
