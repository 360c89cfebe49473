package com.valvato.miyan.module.shop.presenter;

import com.valvato.miyan.module.shop.view.WithdrawDepositView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

/**
 * Contract for loading withdraw info and submitting a withdrawal of an amount.
 */
public interface WithdrawPresenter extends MvpPresenter<WithdrawDepositView> {
    void loadWithdrawInfo(boolean isShowLoading);

    void submitWithdraw(String amount);

}
