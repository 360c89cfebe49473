package com.valvato.miyan.module.shop.bean;

/**
 * An area of the region file.
 */
public class Region {
    private String name;

    public String getName() {
        return name;
    }
}
