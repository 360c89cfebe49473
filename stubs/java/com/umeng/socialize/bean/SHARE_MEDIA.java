/*
 * Stand-in for the share SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA), which no
 * package registry serves. Only the platforms the app names; each knows the Android package of the
 * app it shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** Android package of the platform's app. */
    public String getPackageName() {
        return packageName;
    }
}
