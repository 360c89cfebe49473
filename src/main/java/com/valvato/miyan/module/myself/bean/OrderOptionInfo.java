/*
 * Getter-only holder grouping an order section's title and link with its nested status rows.
 * getContent_list returns the stored list itself, so changes to it affect this object.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 进货订单: 标题、链接、各状态行、新标记（JSON 字段名即属性名）
 */
public class OrderOptionInfo implements Serializable {
    private String title;
    private String url;
    private ArrayList<Order> content_list;
    private String is_new;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<Order> getContent_list() {
        return content_list;
    }

    public String getIs_new() {
        return is_new;
    }
}
