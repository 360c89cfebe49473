/*
 * Callbacks through which account screen logic shows account data with loading, content and error
 * states, plus update results, submit results, a loading flag and failures.
 */
package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.AccountData;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public interface AccountView extends MvpLceView<AccountData> {

    void showUpdateResult(UpdateOptionResult result);

    void showResult(int code, String msg);

    void setLoading(boolean isLoading);

    public void showFailure(boolean pullRefresh, String errorCode, String message);

    public void showError(String errorInfo);

}
