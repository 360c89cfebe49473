/*
 * Regex checks for form input. Each one returns false for null or empty input and otherwise
 * requires the whole string to match. Every call compiles its pattern again and keeps it in the
 * shared static fields.
 */
package com.valvato.miyan.module.others.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    private static Pattern pattern;
    private static Matcher matcher;

    // 邮箱格式检查
    public static boolean isEmail(String mail) {
        if (TextUtils.isEmpty(mail)) {
            return false;
        }
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        pattern = Pattern.compile(check);
        matcher = pattern.matcher(mail);
        return matcher.matches();
    }

    //国内手机号号段检查
    public static boolean isChinaMobile(String phoneCode) {
        if (TextUtils.isEmpty(phoneCode)) {
            return false;
        }
        // Exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more digits. 13800000000
        // matches; 16000000000 does not.
        String check = "^1[34578][0-9]{9}$";
        pattern = Pattern.compile(check);
        matcher = pattern.matcher(phoneCode);
        return matcher.matches();
    }


    //手机号格式检查
    public static boolean isPhoneNumber(String phoneCode) {
        if (TextUtils.isEmpty(phoneCode)) {
            return false;
        }
        // Looser than isChinaMobile: any 11 digits starting with 1.
        String check = "^1\\d{10}$";
        pattern = Pattern.compile(check);
        matcher = pattern.matcher(phoneCode);
        return matcher.matches();
    }



    //密码	6-20	由字母或数字组成
    public static boolean isPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        // 6 to 20 ASCII letters or digits and nothing else; "abc12" fails on length.
        String check = "^[0-9A-Za-z]{6,20}$";
        pattern = Pattern.compile(check);
        matcher = pattern.matcher(pwd);
        return matcher.matches();
    }
}
