/*
 * A serializable carousel entry with an image URL, a link URL and an end time, all kept as
 * strings.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

/**
 * 首页轮播图, end_time 为秒
 */
public class PicItem implements Serializable {

    /**
     * Kept as a string, so it must be parsed before it can be compared with a clock value.
     */
    private String end_time;
    private String img_url;
    private String link_url;

    public String getEnd_time() {
        return end_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
