/*
 * Getter-only holder for the commission card's amount, title and link, with the amount kept as a
 * String.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

/**
 * 提成卡: 金额、名称、链接（JSON 字段名即属性名）
 */
public class ShopOfWallet implements Serializable {
    private String money;
    private String title;
    private String url;

    public String getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
