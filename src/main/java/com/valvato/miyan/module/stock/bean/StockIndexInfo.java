/*
 * Models the info object of the index reply. StockHomePresenter fills it with Gson, which matches
 * each field name to the JSON key of the same spelling, so renaming a field drops its value
 * without error. The lists and window start non-null, and a key absent from the reply leaves that
 * default in place.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockIndexInfo implements Serializable {
    private String message_num;// 未读消息条数
    private List<StockIndexTopItem> top = new ArrayList<>();// 金刚区
    private List<StockIndexActiveItem> active = new ArrayList<>();// 活动
    private List<RecommendProduct> products = new ArrayList<>();// 推荐商品
    /**
     * Non-null unless setWindow or a JSON null in the reply stores null.
     */
    private Ad window=new Ad();

    public String getMessage_num() {
        return message_num;
    }

    public void setMessage_num(String message_num) {
        this.message_num = message_num;
    }

    public List<StockIndexTopItem> getTop() {
        return top;
    }

    public void setTop(List<StockIndexTopItem> top) {
        this.top = top;
    }

    public List<StockIndexActiveItem> getActive() {
        return active;
    }

    public void setActive(List<StockIndexActiveItem> active) {
        this.active = active;
    }

    public List<RecommendProduct> getProducts() {
        return products;
    }

    public void setProducts(List<RecommendProduct> products) {
        this.products = products;
    }

    public Ad getWindow() {
        return window;
    }

    public void setWindow(Ad window) {
        this.window = window;
    }
}
