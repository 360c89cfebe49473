/*
 * Serializable holder for one home-page category entry (image URL, title, type and id), read only
 * through getters, with no setters or constructor taking values.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 首页金刚区分类, type 为数字字符串
 */
public class StockIndexTopItem implements Serializable {

    private String img_url;
    private String title;
    private String type;
    private String id;

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
