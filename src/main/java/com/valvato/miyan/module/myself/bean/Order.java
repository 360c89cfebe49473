/*
 * Getter-only holder for one order-status row. The count is kept as a String, so callers parse it
 * if they need a number.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

/**
 * 订单状态行: 标题（待付款/待发货/待收货）、数量、跳转链接（JSON 字段名即属性名）
 */
public class Order implements Serializable {
    private String title;
    private String number;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }
}
