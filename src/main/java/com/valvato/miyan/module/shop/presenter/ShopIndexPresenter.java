/*
 * Presenter contract for loading the shop index, with a flag for the loading indicator.
 */
package com.valvato.miyan.module.shop.presenter;

import com.valvato.miyan.module.shop.view.ShopIndexView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface ShopIndexPresenter extends MvpPresenter<ShopIndexView> {
    void loadShopIndex(boolean isShowLoading);
}
