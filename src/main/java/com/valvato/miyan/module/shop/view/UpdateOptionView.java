/*
 * Loading, content and error view for an option update result, with a loading flag and an update
 * failure that carries only a message.
 */
package com.valvato.miyan.module.shop.view;

import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public interface UpdateOptionView extends MvpLceView<UpdateOptionResult> {

    void setLoading(boolean isLoading);

    public void showUpdateFailure(boolean pullRefresh, String message);

}
