package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.ShopIndexData;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public interface ShopIndexView extends MvpLceView<ShopIndexData> {

    public void showFailure(boolean pullRefresh, String errorCode, String message);

    /**
     * Exposes the current filter key to callers, next to the failure details.
     */
    public String getFilterKey();

}
