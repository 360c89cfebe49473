/*
 * View driven by WithdrawDepositPresenter: withdrawal data loads through the loading, content and
 * error calls, and submissions go through setLoading, showResult and showError.
 */
package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.WithdrawDepositData;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public interface WithdrawDepositView extends MvpLceView<WithdrawDepositData> {

    void showError(String msg);

    void setLoading(boolean loading);

    /**
     * code is the server's code from the submit response.
     */
    void showResult(int code, String msg);

    public void showFailure(boolean pullRefresh, String errorCode, String message);

}
