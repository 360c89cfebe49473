/*
 * A serializable pair of id and title strings, with getters only.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 功效分类
 */
public class Effect implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
