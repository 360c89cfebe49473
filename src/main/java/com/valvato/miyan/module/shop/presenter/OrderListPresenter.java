/*
 * Presenter contract for loading the order list, with a flag for the loading indicator.
 */
package com.valvato.miyan.module.shop.presenter;

import com.valvato.miyan.module.shop.view.OrderIndexView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface OrderListPresenter extends MvpPresenter<OrderIndexView> {

    void loadOrders(boolean isShowLoading);
}
