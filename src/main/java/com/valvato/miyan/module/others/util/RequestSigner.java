/*
 * Formats money strings with BigDecimal, so no float rounding is introduced, and checks whether
 * text consists only of Chinese characters.
 */
package com.valvato.miyan.module.others.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 金额格式化与文字校验
 */
public class RequestSigner {

    /**
     * Matches only the CJK range U+4E00 to U+9FA5; the + makes an empty string fail.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * 金额显示：千分位、两位小数，如 "12345.6" -> "12,345.60"；非数字原样返回
     */
    public static String formatNumber(String number) {
        try {
            // US symbols fix the grouping to "," and the decimal point to "." whatever the device
            // locale. DecimalFormat rounds half-even, so "2.345" gives "2.34".
            DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
            return format.format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 价格保留两位小数，结果仍可被 Float.parseFloat 解析，如 "8.5" -> "8.50"；非数字原样返回
     */
    public static String formatPrice(String price) {
        try {
            // HALF_UP rounding makes "2.345" give "2.35". toPlainString avoids exponent form, so
            // "1E+3" gives "1000.00".
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 是否全部为汉字
     */
    public static boolean isChinese(String text) {
        // Null returns false instead of reaching the matcher.
        return text != null && CHINESE.matcher(text).matches();
    }
}
