/*
 * Loading, content and error view for shop income data, with failures carrying an error code and
 * message.
 */
package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.ShopIncomeData;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public interface ShopIncomeView extends MvpLceView<ShopIncomeData> {

    public void showFailure(boolean pullRefresh, String errorCode, String message);

}
