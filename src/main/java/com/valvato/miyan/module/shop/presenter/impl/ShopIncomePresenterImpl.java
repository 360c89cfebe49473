/*
 * Loads shop income data through ApiService.fetchShopIncome in an AsyncRequest and shows it on
 * ShopIncomeView. Gson maps the response's info object onto ShopIncomeData, then setData and
 * showContent run in that order. A failed response, or a body that fails the code and info check,
 * ends in showFailure.
 */
package com.valvato.miyan.module.shop.presenter.impl;

import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.shop.bean.ShopIncomeData;
import com.valvato.miyan.module.shop.presenter.ShopIncomePresenter;
import com.valvato.miyan.module.shop.view.ShopIncomeView;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopIncomePresenterImpl extends MvpBasePresenter<ShopIncomeView> implements ShopIncomePresenter {
    @Override
    public void loadShopIncome(final boolean isShowLoading) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // The same isShowLoading flag comes back in showFailure, so the view can tell
                // which loading mode failed.
                getView().showLoading(isShowLoading);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchShopIncome();
            }

            @Override
            protected void onResult(Object result) {
                if (result != null) {
                    ResponseBean resp = (ResponseBean) result;
                    // Nothing reaches the view after it detaches, and a null result calls no view
                    // method.
                    if (isViewAttached()) {
                        if (resp.isSuccess()) {
                            try {
                                // A body that is not JSON object text throws a JSONException,
                                // which is printed, and no view method is called.
                                JSONObject jsonObject = new JSONObject(resp.getData().toString());
                                int code = jsonObject.optInt("code");
                                JSONObject userJson = jsonObject.optJSONObject("info");
                                // A nonzero code, or an info value that is missing or not an
                                // object, is shown as a failure with the server's message.
                                if (code == 0 && userJson != null) {
                                    Gson gson = new Gson();
                                    ShopIncomeData userData = gson.fromJson(userJson.toString(), ShopIncomeData.class);
                                    // setData comes before showContent, so the view holds the data
                                    // before it switches to content.
                                    getView().setData(userData);
                                    getView().showContent();
                                } else {
                                    getView().showFailure(isShowLoading, String.valueOf(code), jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // getErrorCode and getMessage come from the request layer, not from
                            // the body.
                            getView().showFailure(isShowLoading, resp.getErrorCode(), resp.getMessage());
                        }
                    }
                }
            }
        };
    }
}
