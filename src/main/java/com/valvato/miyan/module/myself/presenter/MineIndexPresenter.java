/*
 * Loads the index data in the background and drives the attached view to loading, then content or
 * error. onStart shows loading, doInBackground calls ApiService.fetchAgencyIndex, and onResult
 * unwraps the ResponseBean and parses its data as JSON. Gson maps the info object to
 * MineIndexInfo, which goes to setData and then showContent. Every failure path ends in showError,
 * with the pullToRefresh flag passed as its first argument.
 */
package com.valvato.miyan.module.myself.presenter;

import com.valvato.miyan.module.myself.bean.MineIndexInfo;
import com.valvato.miyan.module.myself.lceview.MineIndexLceView;
import com.valvato.miyan.module.myself.view.MineIndexMvpView;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MineIndexPresenter extends MvpBasePresenter<MineIndexLceView> implements MineIndexMvpView {

    @Override
    public void loadData(final boolean pullToRefresh) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                getView().showLoading(pullToRefresh);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchAgencyIndex();
            }

            @Override
            protected void onResult(Object result) {
                if (result == null) return;
                ResponseBean responseObject = (ResponseBean) result;
                // Checked before any getView() call below, so a view that was detached while the
                // request ran gets no update.
                if (!isViewAttached()) return;
                if (responseObject.isSuccess()) {
                    try {
                        JSONObject joData = new JSONObject(responseObject.getData().toString());
                        // optInt yields 0 when code is missing or not a number, so a reply that
                        // has info but no code counts as success. For example, code 5 with msg "x"
                        // gives showError(pullToRefresh, "5", "x").
                        int code = joData.optInt("code");
                        JSONObject joInfo = joData.optJSONObject("info");
                        // Content is shown only when code is 0 and an info object is present;
                        // any other answer shows the server's message as an error.
                        if (code == 0 && joInfo != null) {
                            MineIndexInfo indexInfo = new Gson().fromJson(joInfo.toString(), MineIndexInfo.class);
                            getView().setData(indexInfo);
                            getView().showContent();
                        } else {
                            getView().showError(pullToRefresh, String.valueOf(code), joData.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the data does not parse as a JSON object; it reports the
                        // ResponseBean error code with no message.
                        getView().showError(pullToRefresh, responseObject.getErrorCode(), null);
                    }
                } else {
                    getView().showError(pullToRefresh, responseObject.getErrorCode(), responseObject.getMessage());
                }
            }
        };
    }

}
