/*
 * Carries category and brand lists, a count for each, and an Effect list, as plain getters and
 * setters over shared mutable state: a getter hands back the stored list itself, so adding to it
 * changes this object. Every list starts empty, so its getter returns non-null until a setter
 * stores null.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockCateIndexInfo implements Serializable {

    private List<StockIndexCategoryListItem> category = new ArrayList<>();
    private List<StockIndexBrandListItem> brand = new ArrayList<>();
    /**
     * Kept as text; nothing here keeps it equal to category.size().
     */
    private String category_count;
    private String brand_count;
    private List<Effect> effect = new ArrayList<>();

    public List<StockIndexCategoryListItem> getCategory() {
        return category;
    }

    public void setCategory(List<StockIndexCategoryListItem> category) {
        this.category = category;
    }

    public List<StockIndexBrandListItem> getBrand() {
        return brand;
    }

    public void setBrand(List<StockIndexBrandListItem> brand) {
        this.brand = brand;
    }

    public String getCategory_count() {
        return category_count;
    }

    public void setCategory_count(String category_count) {
        this.category_count = category_count;
    }

    public String getBrand_count() {
        return brand_count;
    }

    public void setBrand_count(String brand_count) {
        this.brand_count = brand_count;
    }

    public List<Effect> getEffect() {
        return effect;
    }

    public void setEffect(List<Effect> effect) {
        this.effect = effect;
    }
}
