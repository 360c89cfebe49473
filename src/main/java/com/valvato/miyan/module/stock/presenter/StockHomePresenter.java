/*
 * Runs StockHome's two requests, each as an anonymous AsyncRequest whose onStart, doInBackground
 * and onResult call back into the attached view. loadIndex fetches the app index and parses the
 * reply's info object into StockIndexInfo with Gson. It hands that to setData and then calls
 * showContent, or calls showError when the ResponseBean is not a success. addToCart sends a goods
 * id and count and turns setLoading on at start. After a parsed reply it turns setLoading off and
 * reports the server's msg through showError with pullToRefresh true.
 */
package com.valvato.miyan.module.stock.presenter;

import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.stock.bean.StockIndexInfo;
import com.valvato.miyan.module.stock.ui.StockHomeView;
import com.valvato.miyan.module.stock.view.StockView;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class StockHomePresenter extends MvpBasePresenter<StockHomeView> implements StockView {

    @Override
    public void loadIndex(final boolean pullToRefresh) {
        new AsyncRequest() {

            @Override
            protected void onStart() {
                // The flag chooses how Mosby's base shows loading: false swaps in the loading
                // view, true leaves the content in place.
                StockHomePresenter.this.getView().showLoading(pullToRefresh);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchAppIndex(StockHomePresenter.this.getView().getVersionName());
            }

            @Override
            protected void onResult(Object data) {
                // A null result is dropped silently. Neither showContent() nor showError is called for it.
                if (data != null) {
                    ResponseBean bean = (ResponseBean) data;
                    if (bean.isSuccess()) {
                        try {
                            // bean.getData() is turned to text and read again as a JSON object.
                            // Text that is not an object throws; the exception is only printed,
                            // and showContent() below still runs.
                            JSONObject json = new JSONObject(bean.getData().toString());
                            // optInt gives 0 for a missing key, so a reply of {"info":{...}} with
                            // no code counts as code 0 and its info is parsed.
                            int code = json.optInt("code");
                            JSONObject infoJson = json.optJSONObject("info");
                            // Info is passed on only when code is 0 and "info" is an object. In
                            // any other case nothing is passed on, but showContent() still runs below.
                            if (code == 0 && infoJson != null) {
                                Gson gson = new Gson();
                                StockIndexInfo info = gson.fromJson(infoJson.toString(), StockIndexInfo.class);
                                StockHomePresenter.this.getView().setData(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        StockHomePresenter.this.getView().showContent();
                    } else {
                        // The pullToRefresh flag is passed through, so a failed first load gets
                        // the full error view and a failed pull gets a light message.
                        StockHomePresenter.this.getView().showError(pullToRefresh, bean.getErrorCode(), bean.getMessage());
                    }
                }
            }
        };
    }

    /**
     * Sends ApiService.addToCart(goodsId, num) and reports the server's "msg" back to the view.
     */
    @Override
    public void addToCart(final String goodsId, final String num) {
        new AsyncRequest() {

            @Override
            protected void onStart() {
                StockHomePresenter.this.getView().setLoading(true);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.addToCart(goodsId, num);
            }

            @Override
            protected void onResult(Object data) {
                if (data != null) {
                    ResponseBean bean = (ResponseBean) data;
                    if (bean.isSuccess()) {
                        try {
                            JSONObject json = new JSONObject(bean.getData().toString());
                            json.optInt("code");
                            // optString returns "" when msg is absent, so the view then receives
                            // an empty message.
                            String msg = json.optString("msg");

                            StockHomePresenter.this.getView().setLoading(false);

                            // Sent as an error with pullToRefresh true whatever the code, so
                            // StockHome shows the msg through showLightError and keeps the page.
                            StockHomePresenter.this.getView().showError(true, bean.getErrorCode(), msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StockHomePresenter.this.getView().showError(true, bean.getErrorCode(), bean.getMessage());
                    }
                }
            }
        };
    }
}
