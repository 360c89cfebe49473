/*
 * Presenter contract for the shop owner screen: load its data, load region lists from a named
 * file, and update one field.
 */
package com.valvato.miyan.module.shop.presenter;

import android.content.Context;

import com.valvato.miyan.module.shop.view.ShopOwnerView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface ShopOwnerPresenter extends MvpPresenter<ShopOwnerView> {
    void loadShopOwner(boolean isShowLoading);
    void loadRegions(Context context,String fileName);
    void updateOption(String field,String value);
}
