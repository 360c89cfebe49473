package com.valvato.miyan.module.shop.bean;

/**
 * One promotion product: image, title, earnings, profit percent, price, link, and the shop name,
 * score and share text used when it is shared.
 */
public class PromotionProduct {
    private String img_url;
    private String title;
    private String make_money;
    private String pay_percent;
    private String price;
    private String link_url;
    private String shop_name;
    private String score;
    private String share_content;

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getMake_money() {
        return make_money;
    }

    public String getPay_percent() {
        return pay_percent;
    }

    public String getPrice() {
        return price;
    }

    public String getLink_url() {
        return link_url;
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
