/*
 * Callback that hands two string values, rec_id and limitOrder, back to its caller.
 */
package com.valvato.miyan.module.others.cart;

/**
 * 回调函数
 */

public interface PairCallback {
    void onResult(String rec_id, String limitOrder);
}
