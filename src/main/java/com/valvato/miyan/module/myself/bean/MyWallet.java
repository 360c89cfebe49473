/*
 * Getter-only holder of a wallet entry's title and link; Serializable, so it can be passed as an
 * Intent extra.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

/**
 * 我的钱包: 名称、链接（JSON 字段名即属性名）
 */
public class MyWallet implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
