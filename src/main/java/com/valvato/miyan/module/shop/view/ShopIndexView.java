package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.ShopIndexData;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public interface ShopIndexView extends MvpLceView<ShopIndexData> {

    public void showFailure(boolean pullRefresh, String errorCode, String message);

    /**
     * The app's version name, sent with the shop index request.
     */
    public String getVersionName();

}
