/*
 * Carries the same ten product fields as StockIndexProItem plus small_title, all as Strings. The
 * two classes share no supertype, so an item of one cannot be passed where the other is expected.
 * A field added to one class does not appear in the other. Each field is null until its setter
 * runs.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

public class StockNewProItem implements Serializable {

    private String is_sale_out;
    private String title;
    /**
     * The only field StockIndexProItem lacks, so code handling both types cannot read it from the
     * other one.
     */
    private String small_title;
    private String img_url;
    private String link_url;
    /**
     * Prices, percent and buy count are held as text, so "12.50" stays a string until a caller
     * parses it.
     */
    private String market_price;
    private String agency_price;
    private String pay_percent;
    private String buy_num;
    private String deliver_type;
    private String product_id;

    public String getIs_sale_out() {
        return is_sale_out;
    }

    public void setIs_sale_out(String is_sale_out) {
        this.is_sale_out = is_sale_out;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmall_title() {
        return small_title;
    }

    public void setSmall_title(String small_title) {
        this.small_title = small_title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getAgency_price() {
        return agency_price;
    }

    public void setAgency_price(String agency_price) {
        this.agency_price = agency_price;
    }

    public String getPay_percent() {
        return pay_percent;
    }

    public void setPay_percent(String pay_percent) {
        this.pay_percent = pay_percent;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getDeliver_type() {
        return deliver_type;
    }

    public void setDeliver_type(String deliver_type) {
        this.deliver_type = deliver_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
