/*
 * Presenter contract for the stock home view: declares loading the index, optionally as
 * pull-to-refresh, and adding goods to the cart.
 */
package com.valvato.miyan.module.stock.view;

import com.valvato.miyan.module.stock.ui.StockHomeView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface StockView extends MvpPresenter<StockHomeView> {


    void loadIndex(boolean pullToRefresh);

    void addToCart(String goodsId, String num);
}
