/*
 * A serializable product entry holding title, image, agency price, sold-out flag and link, all
 * strings; it has the same fields as StockIndexActiveDetailItem.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 活动商品
 */
public class StockIndexActiveProductItem implements Serializable {

    private String title;
    private String img_url;
    private String agency_price;
    /**
     * A string flag, with no parsing done here.
     */
    private String is_sale_out;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getAgency_price() {
        return agency_price;
    }

    public String getIs_sale_out() {
        return is_sale_out;
    }

    public String getLink_url() {
        return link_url;
    }
}
