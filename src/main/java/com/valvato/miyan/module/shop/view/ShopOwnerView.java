/*
 * Loading, content and error view for shop owner data that also shows update results, a loading
 * flag, failures and nested region option lists.
 */
package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.ShopOwnerData;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

import java.util.ArrayList;

public interface ShopOwnerView extends MvpLceView<ShopOwnerData> {

    void showUpdateResult(UpdateOptionResult result);

    void setLoading(boolean isLoading);

    /**
     * pullRefresh says whether the failed load was a pull-to-refresh.
     */
    public void showFailure(boolean pullRefresh, String errorCode, String message);

    public void showError(String errorInfo);

    /**
     * The option lists nest one level deeper each: provinces, cities, areas.
     */
    void showShopOwnerOptions(ArrayList<String> provinces, ArrayList<ArrayList<String>> cities, ArrayList<ArrayList<ArrayList<String>>> areas);
}
