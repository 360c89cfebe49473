/*
 * Turns a byte buffer into its MD5 digest written as hex text, for payment signatures.
 */
package com.valvato.miyan.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微信支付签名工具
 */
public class WxSignUtils {

    /**
     * MD5 摘要，小写十六进制
     */
    public static String digest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // b & 0xff maps negative bytes to 0..255 and %02x pads each to two digits, so the
                // 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
