/*
 * Presenter contract for saving one option, given as a key and a value string.
 */
package com.valvato.miyan.module.shop.presenter;

import com.valvato.miyan.module.shop.view.UpdateOptionView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface OptionPresenter extends MvpPresenter<UpdateOptionView> {

    public void saveOption(String key, String param);
}
