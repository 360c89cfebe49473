/*
 * Strips ASCII and full-width punctuation from user input.
 */
package com.valvato.miyan.module.others.util;

/**
 * 过滤输入中的特殊字符
 */
public class TextSanitizer {

    private static final String ILLEGAL_CHARS = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]";

    public static String removeIllegalChars(String text) {
        if (text == null) {
            return "";
        }
        // Spaces and underscores are not in the class, so only the ends are trimmed, e.g. " hi,
        // there! " gives "hi there". Null input gives "".
        return text.replaceAll(ILLEGAL_CHARS, "").trim();
    }
}
