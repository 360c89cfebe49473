/*
 * Runs the account screen's three requests, each as an AsyncRequest whose onStart sets the view's
 * loading state, whose doInBackground calls one ApiService method, and whose onResult reports to
 * AccountView. onResult unwraps a ResponseBean, parses its data as JSON, and reads code, info and
 * msg. A failed response, or a body that fails the checks, goes to a failure or error method.
 * Nothing reaches the view after a null result or once the view has detached. The class keeps no
 * fields, so each call stands alone.
 */
package com.valvato.miyan.module.shop.presenter.impl;

import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.shop.bean.AccountData;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.valvato.miyan.module.shop.presenter.AccountPresenter;
import com.valvato.miyan.module.shop.view.AccountView;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenterImpl extends MvpBasePresenter<AccountView> implements AccountPresenter {
    /**
     * Loads withdrawal user data as AccountData; the same isShowLoading goes to showLoading at the
     * start and to showFailure on error.
     */
    @Override
    public void loadAccount(final boolean isShowLoading) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                getView().showLoading(isShowLoading);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchWithdrawUserData();
            }

            @Override
            protected void onResult(Object result) {
                if (result != null) {
                    ResponseBean resp = (ResponseBean) result;
                    // The view may have detached while the request ran, so every later getView
                    // call sits under this check.
                    if (isViewAttached()) {
                        if (resp.isSuccess()) {
                            try {
                                // getData must print as JSON object text; otherwise a
                                // JSONException is thrown and printed, and no view method is
                                // called.
                                JSONObject jsonObject = new JSONObject(resp.getData().toString());
                                // optInt gives 0 when code is absent, so a body with only an info
                                // object counts as success.
                                int code = jsonObject.optInt("code");
                                JSONObject userJson = jsonObject.optJSONObject("info");
                                // A result counts as success when code is 0 and info is an object.
                                // Any other code, or a missing info, is shown as a failure with the
                                // server's message.
                                if (code == 0 && userJson != null) {
                                    Gson gson = new Gson();
                                    AccountData userData = gson.fromJson(userJson.toString(), AccountData.class);
                                    getView().setData(userData);
                                    getView().showContent();
                                } else {
                                    // The code is passed as text, e.g. 1001 becomes "1001".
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

    /**
     * Saves an Alipay account and real name with a verification code; on success the info object
     * becomes an UpdateOptionResult for showUpdateResult.
     */
    @Override
    public void saveAlipayAccount(final String alipayAccount, final String realName, final String code) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // The code and response branches below end this with setLoading(false).
                getView().setLoading(true);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.addAlipayName(alipayAccount, realName, code);
            }

            @Override
            protected void onResult(Object result) {
                if (result != null) {
                    ResponseBean resp = (ResponseBean) result;
                    if (isViewAttached()) {
                        if (resp.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp.getData().toString());
                                // This local code holds the server's result and shadows the
                                // method's code parameter, which doInBackground sent.
                                int code = jsonObject.optInt("code");
                                JSONObject userJson = jsonObject.optJSONObject("info");
                                if (code == 0 && userJson != null) {
                                    Gson gson = new Gson();
                                    UpdateOptionResult userData = gson.fromJson(userJson.toString(), UpdateOptionResult.class);
                                    getView().showUpdateResult(userData);
                                    // Loading is cleared after showUpdateResult; any other code, or a
                                    // missing info, clears it and shows the server's message.
                                    getView().setLoading(false);

                                } else {
                                    getView().setLoading(false);
                                    // The body's msg is shown when code is nonzero or info is not
                                    // an object.
                                    getView().showError(jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getView().setLoading(false);
                            getView().showError(resp.getMessage());
                        }
                    }
                }
            }
        };
    }

    /**
     * Requests a verification code for mobile; the outcome goes to showResult as a code and a
     * message.
     */
    @Override
    public void requestVerificationCode(final String mobile) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                getView().setLoading(true);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchUpdateMobileForAlipay(mobile);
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
                                String msg = jsonObject.optString("msg");
                                getView().setLoading(false);
                                // Every parsed body lands here whatever its code, e.g. code 2
                                // gives showResult(2, msg), so the view decides what counts as
                                // success.
                                getView().showResult(code, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getView().setLoading(false);
                            // -1 marks a failed response and differs from 0, the success code in
                            // this class's other checks.
                            getView().showResult(-1, resp.getMessage());
                        }
                    }
                }
            }
        };
    }
}
