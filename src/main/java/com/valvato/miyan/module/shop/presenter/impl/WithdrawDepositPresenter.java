/*
 * Loads and submits withdrawal data for a WithdrawDepositView through background ApiService
 * requests. In each method an AsyncRequest's onStart puts the view into a loading state and
 * doInBackground calls the API. Its onResult parses the response data as JSON with an integer
 * "code" and, for the load, an "info" object that Gson maps to WithdrawDepositData. Results reach
 * the view only while it is attached, and a null response leads to no view call.
 */
package com.valvato.miyan.module.shop.presenter.impl;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.shop.bean.WithdrawDepositData;
import com.valvato.miyan.module.shop.presenter.WithdrawPresenter;
import com.valvato.miyan.module.shop.view.WithdrawDepositView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mosby's base presenter holds the view between attach and detach, which is what getView and
 * isViewAttached rely on.
 */
public class WithdrawDepositPresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<WithdrawDepositView> implements WithdrawPresenter {
    @Override
    public void loadWithdrawInfo(final boolean pullToRefresh) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // pullToRefresh tells the view whether shown data is being refreshed, and the same
                // flag is passed back with any failure.
                getView().showLoading(pullToRefresh);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchWithdrawData();
            }

            @Override
            protected void onResult(Object rsp) {
                if (rsp != null) {
                    ResponseBean bean = (ResponseBean) rsp;
                    // Checked after the null test, so a view that has detached receives nothing,
                    // even on success.
                    if (isViewAttached()) {
                        if (bean.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(bean.getData().toString());
                                int code = jsonObject.optInt("code");
                                JSONObject info = jsonObject.optJSONObject("info");
                                // Data is set only for code 0 with an info object. Any other code is
                                // shown as a failure with the server's message, and malformed JSON as
                                // a parse failure.
                                if (code == 0 && info != null) {
                                    Gson gson = new Gson();
                                    WithdrawDepositData withdrawData = gson.fromJson(info.toString(), WithdrawDepositData.class);
                                    getView().setData(withdrawData);
                                    getView().showContent();
                                } else {
                                    getView().showFailure(pullToRefresh, String.valueOf(code), jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The response's own error code is reused here because the
                                // unparseable JSON supplied none.
                                getView().showFailure(pullToRefresh, bean.getErrorCode(), MApplication.context.getString(R.string.error_json_resolving));
                            }

                        } else {
                            getView().showFailure(pullToRefresh, bean.getErrorCode(), bean.getMessage());
                        }
                    }
                }
            }
        };

    }

    @Override
    public void submitWithdraw(final String amount) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // Each branch below that reaches the view calls setLoading(false), so the
                // indicator shown here is cleared.
                getView().setLoading(true);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.submitWithdrawRecord(amount);
            }

            @Override
            protected void onResult(Object rsp) {
                if (rsp != null) {
                    ResponseBean bean = (ResponseBean) rsp;
                    if (isViewAttached()) {
                        if (bean.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(bean.getData().toString());
                                int code = jsonObject.optInt("code");
                                JSONObject info = jsonObject.optJSONObject("info");
                                String msg = jsonObject.optString("msg");
                                // Any code, zero or not, goes to showResult with the server's msg;
                                // the view decides what the code means.
                                getView().showResult(code, msg);
                                getView().setLoading(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                getView().setLoading(false);
                                getView().showError(MApplication.context.getString(R.string.error_json_resolving));
                            }

                        } else {
                            getView().setLoading(false);
                            getView().showError(bean.getMessage());
                        }
                    }
                }
            }
        };
    }


}
