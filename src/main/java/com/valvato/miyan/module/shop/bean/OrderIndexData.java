package com.valvato.miyan.module.shop.bean;

import java.util.List;

/**
 * One section of the order index (e.g. 微店订单, 拼团): title, the all-orders label and page, and its
 * order states.
 */
public class OrderIndexData {
    private String title;
    private String all_title;
    private String url;
    private List<ContentList> content_list;

    public String getTitle() {
        return title;
    }

    public String getAll_title() {
        return all_title;
    }

    public String getUrl() {
        return url;
    }

    public List<ContentList> getContent_list() {
        return content_list;
    }
}
