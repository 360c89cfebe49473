/*
 * A serializable recommended-product entry with ten fields covering delivery type, image, title,
 * market and agency prices, pay percent, buy count, link, sold-out flag and product id.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 推荐商品
 */
public class StockIndexProductGoodsItem implements Serializable {

    /**
     * Every field in this class is a string, including the prices, the percent and the count, so
     * callers must parse them wherever they need numbers, and must handle absent or non-numeric
     * values themselves.
     */
    private String deliver_type;
    private String img_url;
    private String title;
    private String market_price;
    private String agency_price;
    private String pay_percent;
    private String buy_num;
    private String link_url;
    private String is_sale_out;
    private String product_id;

    public String getDeliver_type() {
        return deliver_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getAgency_price() {
        return agency_price;
    }

    public String getPay_percent() {
        return pay_percent;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getIs_sale_out() {
        return is_sale_out;
    }

    public String getProduct_id() {
        return product_id;
    }
}
