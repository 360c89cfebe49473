package com.valvato.miyan.module.shop.bean;

import java.util.List;

/**
 * A city of the region file with its areas.
 */
public class City {
    private String name;
    private List<Region> sub;

    public String getName() {
        return name;
    }

    public List<Region> getSub() {
        return sub;
    }
}
