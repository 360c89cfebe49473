package com.valvato.miyan.module.stock.ui;

import com.valvato.miyan.module.stock.bean.StockIndexInfo;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

/**
 * StockHomePresenter passes getVersionName to ApiService.fetchAppIndex. StockHome returns null from it.
 */
public interface StockHomeView extends MvpLceView<StockIndexInfo> {

    String getVersionName();

    void showError(boolean pullToRefresh, String errorCode, String message);

    void setLoading(boolean pullToRefresh);

}
