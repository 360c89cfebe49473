package com.valvato.miyan.module.others.cart;

/**
 * 回调函数
 */

public interface SingleCallback {
    /**
     * Passes back the goods number as text.
     */
    void onResult2(String goodsNumber);
}
