/*
 * Presenter contract for the index screen; loadData's flag tells whether the load comes from
 * pull-to-refresh.
 */
package com.valvato.miyan.module.myself.view;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import com.valvato.miyan.module.myself.lceview.MineIndexLceView;

public interface MineIndexMvpView extends MvpPresenter<MineIndexLceView> {
    void loadData(boolean pullToRefresh);
}
