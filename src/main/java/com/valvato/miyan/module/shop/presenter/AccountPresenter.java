/*
 * Account screen presenter: load data, request a code for a mobile, and save an Alipay account
 * with a code.
 */
package com.valvato.miyan.module.shop.presenter;

import com.valvato.miyan.module.shop.view.AccountView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface AccountPresenter extends MvpPresenter<AccountView> {
    void loadAccount(boolean isShowLoading);

    void saveAlipayAccount(String alipayAccount, String realName, String code);

    void requestVerificationCode(String mobile);
}
