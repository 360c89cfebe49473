package com.valvato.miyan.module.shop.bean;

import java.util.List;

/**
 * A province of the region file (asset city.json) with its cities.
 */
public class Province {
    private String name;
    private List<City> sub;

    public String getName() {
        return name;
    }

    public List<City> getSub() {
        return sub;
    }
}
