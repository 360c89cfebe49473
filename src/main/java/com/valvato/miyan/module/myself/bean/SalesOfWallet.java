/*
 * Getter-only holder for the sales-reward card. The money is kept as the String received, so
 * formatting and arithmetic are left to the caller.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

/**
 * 销售奖励: 金额、链接、名称、小标题（JSON 字段名即属性名）
 */
public class SalesOfWallet implements Serializable {
    private String money;
    private String url;
    private String title;
    private String small_title;

    public String getMoney() {
        return money;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSmall_title() {
        return small_title;
    }
}
