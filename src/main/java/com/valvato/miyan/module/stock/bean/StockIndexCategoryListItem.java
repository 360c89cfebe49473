/*
 * A serializable category entry with image, title, an int type, and two separate string ids.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 商品分类, type 为 3 时是标签
 */
public class StockIndexCategoryListItem implements Serializable {

    private String img_url;
    private String title;
    /**
     * The only int field here; the other four fields are strings.
     */
    private int type;
    private String id;
    private String category_id;

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }
}
