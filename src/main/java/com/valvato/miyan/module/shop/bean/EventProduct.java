package com.valvato.miyan.module.shop.bean;

/**
 * One event topic: image, title, text, time, page, and the shop name, score and share text used when
 * it is shared.
 */
public class EventProduct {
    private String img;
    private String title;
    private String content;
    private String addtime;
    private String url;
    private String shop_name;
    private String score;
    private String share_content;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getUrl() {
        return url;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getScore() {
        return score;
    }

    public String getShare_content() {
        return share_content;
    }
}
