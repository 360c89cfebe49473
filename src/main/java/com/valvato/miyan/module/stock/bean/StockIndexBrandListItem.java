/*
 * A serializable brand entry with an image URL, a title and a brand id string.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 品牌分类
 */
public class StockIndexBrandListItem implements Serializable {

    private String img_url;
    private String title;
    private String brand_id;

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getBrand_id() {
        return brand_id;
    }
}
