package com.valvato.miyan.module.others.cart;

/**
 * 回调函数
 */

public interface SingleCallback {
    /**
     * Passes back the path of the image that was just saved.
     */
    void onImageSaved(String imagePath);
}
