/*
 * Presenter contract for loading shop income, with a flag passed on for the loading indicator.
 */
package com.valvato.miyan.module.shop.presenter;

import com.valvato.miyan.module.shop.view.ShopIncomeView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface ShopIncomePresenter extends MvpPresenter<ShopIncomeView> {
    void loadShopIncome(boolean isShowLoading);
}
