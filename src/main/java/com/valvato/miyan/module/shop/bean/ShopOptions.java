package com.valvato.miyan.module.shop.bean;

import java.io.Serializable;

/**
 * One entry of the shop index option grid. Serializable, as ShopIndexData carries it in an extra.
 */
public class ShopOptions implements Serializable {
    private String name;
    private String small_title;
    private String img_url;
    private String url;

    public String getName() {
        return name;
    }

    public String getSmall_title() {
        return small_title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }
}
