package com.valvato.miyan.module.shop.bean;

/**
 * One order state of an order section: its name, the order count shown as a badge and its page.
 */
public class ContentList {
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
