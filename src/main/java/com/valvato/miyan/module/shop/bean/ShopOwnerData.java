package com.valvato.miyan.module.shop.bean;

/**
 * Info of the shop owner request: shop name, city, opening time and the shop's own page.
 */
public class ShopOwnerData {
    private String shop_name;
    private String url;
    private String city;
    private String open_shop_time;

    public String getShop_name() {
        return shop_name;
    }

    public String getUrl() {
        return url;
    }

    public String getCity() {
        return city;
    }

    public String getOpen_shop_time() {
        return open_shop_time;
    }
}
