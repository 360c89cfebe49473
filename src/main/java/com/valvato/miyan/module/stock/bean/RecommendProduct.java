/*
 * Groups one list of StockIndexProItem, filled by Gson from the goods key of each products entry;
 * the list starts empty rather than null.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendProduct implements Serializable {

    private List<StockIndexProItem> goods=new ArrayList<>();

    public List<StockIndexProItem> getGoods() {
        return goods;
    }

    public void setGoods(List<StockIndexProItem> goods) {
        this.goods = goods;
    }
}
