/*
 * Holds a category count with category and brand lists. Unlike StockCateIndexInfo, both lists
 * start null and stay so until a setter runs, the setters require ArrayList rather than any List,
 * and there is no brand count.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StockIndexCategory implements Serializable {

    private String category_count;
    private ArrayList<StockIndexCategoryListItem> category;
    private ArrayList<StockIndexBrandListItem> brand;

    public ArrayList<StockIndexCategoryListItem> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<StockIndexCategoryListItem> category) {
        this.category = category;
    }

    public ArrayList<StockIndexBrandListItem> getBrand() {
        return brand;
    }

    public void setBrand(ArrayList<StockIndexBrandListItem> brand) {
        this.brand = brand;
    }

    public String getCategory_count() {
        return category_count;
    }

    public void setCategory_count(String category_count) {
        this.category_count = category_count;
    }
}
