package com.valvato.miyan.module.shop.presenter.impl;

import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.shop.bean.ShopIndexData;
import com.valvato.miyan.module.shop.presenter.ShopIndexPresenter;
import com.valvato.miyan.module.shop.view.ShopIndexView;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the shop index for the version name the view reports when the request starts.
 */
public class ShopIndexPresenterImpl extends MvpBasePresenter<ShopIndexView> implements ShopIndexPresenter {
    @Override
    public void loadShopIndex(final boolean isShowLoading) {
        // The version name is read here on the UI thread, while the view is attached; the
        // background work does not touch the view, which may be gone by then. It is sent to
        // fetchNewShopIndex as date.
        final String versionName = getView().getVersionName();
        new AsyncRequest() {
            @Override
            protected void onStart() {
                getView().showLoading(isShowLoading);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchNewShopIndex(versionName);
            }

            @Override
            protected void onResult(Object result) {
                if (result != null) {
                    ResponseBean resp = (ResponseBean) result;
                    if (isViewAttached()) {
                        if (resp.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp.getData().toString());
                                int code = jsonObject.optInt("code");
                                JSONObject userJson = jsonObject.optJSONObject("info");
                                // A nonzero code, or an info value that is missing or not an
                                // object, is shown as a failure with the server's message.
                                if (code == 0 && userJson != null) {
                                    Gson gson = new Gson();
                                    ShopIndexData userData = gson.fromJson(userJson.toString(), ShopIndexData.class);
                                    getView().setData(userData);
                                    getView().showContent();
                                } else {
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
