/*
 * Plain data holder for an app-update notice: version, a start and end time, a forced-update flag,
 * two dialog image URLs and the package download URL. It has only getters, so its fields are set
 * by Gson through reflection.
 */
package com.valvato.miyan.module.system.bean;

/**
 * 版本更新信息（Gson 解析 fetchUpdateInfo 的 info）
 */
public class UpdateInfo {

    private String version;
    // 提示有效期，单位秒
    private String start_time;
    private String end_time;
    // 1 为强制更新
    private int is_forced_update;
    // 安装包已下载时弹框的图片
    private String android_update_img;
    // 安装包未下载时弹框的图片
    private String img_url;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_forced_update() {
        return is_forced_update;
    }

    public String getAndroid_update_img() {
        return android_update_img;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDownload_url() {
        return download_url;
    }
}
