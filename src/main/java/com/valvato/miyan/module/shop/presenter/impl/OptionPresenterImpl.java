/*
 * Saves one option by sending key and param through ApiService.updateShopOwnerOption inside an
 * AsyncRequest, with the view's loading state on until a result arrives. The parsed body's info
 * object becomes an UpdateOptionResult for setData. A nonzero code, a missing info, or a failed
 * response goes to showUpdateFailure with a message.
 */
package com.valvato.miyan.module.shop.presenter.impl;

import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.valvato.miyan.module.shop.presenter.OptionPresenter;
import com.valvato.miyan.module.shop.view.UpdateOptionView;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionPresenterImpl extends MvpBasePresenter<UpdateOptionView> implements OptionPresenter {
    @Override
    public void saveOption(final String key, final String param) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // This is ended by setLoading(false) in the code and response branches below.
                getView().setLoading(true);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.updateShopOwnerOption(key, param);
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
                                // Success needs code 0 (or no code, since optInt gives 0) and info
                                // as a JSON object.
                                if (code == 0 && userJson != null) {
                                    Gson gson = new Gson();
                                    UpdateOptionResult userData = gson.fromJson(userJson.toString(), UpdateOptionResult.class);
                                    getView().setData(userData);
                                    getView().setLoading(false);
                                    // Even on success, a msg inside info is passed to
                                    // showUpdateFailure with false; when info has no msg, nothing
                                    // more is shown.
                                    if(userData != null && userData.getMsg() != null){
                                        getView().showUpdateFailure(false,userData.getMsg());
                                    }
                                } else {
                                    getView().setLoading(false);
                                    getView().showUpdateFailure(false, jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getView().setLoading(false);
                            // The first argument is false in every call here, unlike the loading
                            // presenters, which forward isShowLoading.
                            getView().showUpdateFailure(false, resp.getMessage());
                        }
                    }
                }
            }
        };
    }


}
