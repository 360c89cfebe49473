/*
 * A data holder with three string fields and their getters; it is Serializable, so it can be
 * passed inside an Intent or Bundle.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 弹窗/启动广告: 图片地址、图片名、跳转链接（JSON 字段名即属性名）
 */
public class Ad implements Serializable {

    private String img_url;
    private String image_name;
    private String link_url;

    public String getImg_url() {
        return img_url;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getLink_url() {
        return link_url;
    }
}
