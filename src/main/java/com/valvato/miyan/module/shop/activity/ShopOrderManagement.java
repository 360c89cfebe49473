/*
 * Shows the shop's orders in a list. onCreate binds the views, sets up the title bar and asks the
 * OrderListPresenter to load orders. The presenter answers through setData with the list, or
 * through showFailure with an error.
 */
package com.valvato.miyan.module.shop.activity;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.MvpBaseActivity;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.widget.MyListView;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.shop.adapter.OrderManagementAdapter;
import com.valvato.miyan.module.shop.bean.OrderIndexData;
import com.valvato.miyan.module.shop.presenter.impl.OrderListPresenterImpl;
import com.valvato.miyan.module.shop.presenter.OrderListPresenter;
import com.valvato.miyan.module.shop.view.OrderIndexView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.util.List;

public class ShopOrderManagement extends MvpBaseActivity implements OrderIndexView {

    @Bind(R.id.view_title)
    TitleView viewTitle;

    @Bind(R.id.contentView)
    MyListView listView;

    /**
     * Replaced by a new adapter on every non-null setData. A null list keeps whatever adapter was
     * shown before.
     */
    private OrderManagementAdapter adapter;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_management);
        ButterKnife.bind(this);
        setupViews();
        loadData(false);
    }


    private void setupViews() {
        viewTitle.setTitle(getString(R.string.order_management));
        viewTitle.setBackImageButton(R.mipmap.icon_back_black);
    }

    public OrderListPresenter newPresenter() {
        return new OrderListPresenterImpl();
    }

    @Override
    public void setData(List<OrderIndexData> list) {
        if (list != null) {
            adapter = new OrderManagementAdapter(this, list);
            listView.setAdapter(adapter);
        }
    }

    /**
     * The cast relies on presenter holding the OrderListPresenterImpl that createPresenter
     * returns.
     */
    @Override
    public void loadData(boolean pullToRefresh) {
        ((OrderListPresenter) presenter).loadOrders(pullToRefresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void showFailure(boolean pullToRefresh, String errorTitle, String message) {
        // A failed pull-to-refresh only shows a toast and keeps the current list. A failed first
        // load replaces the content with the error view, filled with errorTitle and message.
        if (pullToRefresh) {
            showToast(message);
        } else {
            ErrorViewUtils.showErrorState(errorView, errorTitle, message);
            showErrorView();
        }
    }
}
