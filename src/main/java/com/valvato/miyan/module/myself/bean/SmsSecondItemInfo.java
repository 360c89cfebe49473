/*
 * Holds one message from a category list. All fields are Strings, and status is the only field
 * that can change after parsing, through its setter.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

/**
 * 一条消息: status "1" 为未读, del "1" 可删除, app_id_new 为打开方式, push_time 为秒（JSON 字段名即属性名）
 */
public class SmsSecondItemInfo implements Serializable {
    private String message_id;
    private String status;
    private String del;
    private String app_id_new;
    private String api_url_id;
    private String title;
    private String url;
    private String name;
    private String content;
    private String push_time;

    public String getMessage_id() {
        return message_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Lets the read flag be changed in place, so a list can update one row without fetching it
     * again.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDel() {
        return del;
    }

    public String getApp_id_new() {
        return app_id_new;
    }

    public String getApi_url_id() {
        return api_url_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPush_time() {
        return push_time;
    }
}
