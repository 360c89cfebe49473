/*
 * Exposes getters only, so nothing in this class changes a value after it is filled. Serializable
 * lets an instance go into an Intent or Bundle whole.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

/**
 * "我的"功能列表的一行: 名称、备注、图标、链接（JSON 字段名即属性名）
 */
public class IndexOptionItemInfo implements Serializable {
    private String name;
    private String beizhu;
    private String img_url;
    private String url;

    public String getName() {
        return name;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }
}
