/*
 * Loading, content and error view for a list of order index entries, with failures carrying an
 * error code and message.
 */
package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.OrderIndexData;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

import java.util.List;

public interface OrderIndexView extends MvpLceView<List<OrderIndexData>> {

    public void showFailure(boolean pullRefresh, String errorCode, String message);

}
