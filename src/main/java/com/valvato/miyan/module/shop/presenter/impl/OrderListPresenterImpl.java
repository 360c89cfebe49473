/*
 * Loads the order list through ApiService.fetchDailiOrderIndex in an AsyncRequest and hands it to
 * OrderIndexView. The body's info must be a JSON array; Gson turns it into a List of
 * OrderIndexData for setData, and then showContent is called. A nonzero code, an info that is not
 * an array, or a failed response becomes showFailure with isShowLoading.
 */
package com.valvato.miyan.module.shop.presenter.impl;

import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.shop.bean.OrderIndexData;
import com.valvato.miyan.module.shop.presenter.OrderListPresenter;
import com.valvato.miyan.module.shop.view.OrderIndexView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListPresenterImpl extends MvpBasePresenter<OrderIndexView> implements OrderListPresenter {

    @Override
    public void loadOrders(final boolean isShowLoading) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // isShowLoading is passed to showLoading here and to showFailure on error.
                getView().showLoading(isShowLoading);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchDailiOrderIndex();
            }

            @Override
            protected void onResult(Object result) {
                if (result != null) {
                    ResponseBean resp = (ResponseBean) result;
                    if (isViewAttached()) {
                        if (resp.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp.getData().toString());
                                // optInt gives 0 when code is absent, so an array in info is then
                                // accepted.
                                int code = jsonObject.optInt("code");
                                // info is read as an array. If info is an object or absent,
                                // optJSONArray gives null and the server's message is shown as a
                                // failure.
                                JSONArray dataJson = jsonObject.optJSONArray("info");
                                if (code == 0 && dataJson != null) {
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the element type, which a plain
                                    // List.class would lose to erasure, so Gson builds
                                    // OrderIndexData items rather than maps.
                                    Type tp = new TypeToken<List<OrderIndexData>>() {}.getType();
                                    List<OrderIndexData> orders = gson.fromJson(dataJson.toString(), tp);
                                    // An empty array gives an empty list, which is still shown as
                                    // content.
                                    getView().setData(orders);
                                    getView().showContent();
                                } else {
                                    // For example, a body with code 3 gives
                                    // showFailure(isShowLoading, "3", msg).
                                    getView().showFailure(isShowLoading, String.valueOf(code), jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getView().showFailure(isShowLoading, resp.getErrorCode(), resp.getMessage());
                        }
                    }
                }
            }
        };
    }
}
