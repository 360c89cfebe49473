/*
 * A serializable activity entry holding a banner image URL, a link URL and its list of product
 * entries.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动: 横幅图片、链接和商品列表（列表不为 null）
 */
public class StockIndexActiveItem implements Serializable {

    private String img_url;
    private String link_url;
    /**
     * Starts as an empty list, so a newly built instance returns a non-null list.
     */
    private List<StockIndexActiveDetailItem> product_list = new ArrayList<>();

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public List<StockIndexActiveDetailItem> getProduct_list() {
        return product_list;
    }
}
