/*
 * Drives the shop owner screen with three independent jobs. loadShopOwner and updateOption each
 * run an AsyncRequest that calls ApiService, parses the body's code, info and msg, and reports to
 * ShopOwnerView. loadRegions instead uses an Android AsyncTask: it reads a JSON asset into
 * Province objects on a worker thread, then on the UI thread flattens them into index-aligned name
 * lists for the region picker. The class keeps no fields; each call builds its own request.
 */
package com.valvato.miyan.module.shop.presenter.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.AssetJsonUtils;
import com.valvato.miyan.module.shop.bean.City;
import com.valvato.miyan.module.shop.bean.Province;
import com.valvato.miyan.module.shop.bean.Region;
import com.valvato.miyan.module.shop.bean.ShopOwnerData;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.valvato.miyan.module.shop.presenter.ShopOwnerPresenter;
import com.valvato.miyan.module.shop.view.ShopOwnerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOwnerPresenterImpl extends MvpBasePresenter<ShopOwnerView> implements ShopOwnerPresenter {

    /**
     * Loads the owner profile as ShopOwnerData; isShowLoading goes to showLoading at the start and
     * to showFailure on error.
     */
    @Override
    public void loadShopOwner(final boolean isShowLoading) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                getView().showLoading(isShowLoading);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchShopOwnerData();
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
                                // optJSONObject returns null when info is absent or is not an
                                // object (an array, for example), which sends the body to the
                                // failure branch.
                                JSONObject userJson = jsonObject.optJSONObject("info");
                                if (code == 0 && userJson != null) {
                                    Gson gson = new Gson();
                                    ShopOwnerData userData = gson.fromJson(userJson.toString(), ShopOwnerData.class);
                                    getView().setData(userData);
                                    getView().showContent();
                                } else {
                                    // The numeric code is turned into text for showFailure, with
                                    // msg taken from the body.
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
     * Reads the region file in the background and gives the view three parallel name lists; the
     * Context is used only to read the asset.
     */
    @Override
    public void loadRegions(final Context ctx,final String fileName) {
        new AsyncTask<String, Integer, List<Province>>() {
            @Override
            protected List<Province> doInBackground(String... params) {
                // params is empty because execute is called with no arguments; loadProvinces reads
                // the captured fileName instead.
                return loadProvinces(params);
            }

            @Override
            protected void onPostExecute(List<Province> provinces) {
                // onPostExecute runs on the UI thread, so buildRegionOptions can call the view
                // there.
                buildRegionOptions(provinces);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected List<Province> loadProvinces(String... params) {
                // The asset is read and parsed on the AsyncTask worker thread, away from the UI
                // thread.
                String json = AssetJsonUtils.readAssetFile(ctx,fileName);
                // The TypeToken keeps the Province element type for Gson; a raw list type would
                // give generic maps that the loops below could not use as Province.
                Type tp = new TypeToken<ArrayList<Province>>() {
                }.getType();
                // The JSON must be an array of provinces, each with a name and a sub list of
                // cities, whose own sub lists hold the regions.
                return new Gson().fromJson(json, tp);

            }

            // Flattens provinces into the picker's three levels of names
            protected void buildRegionOptions(List<Province> provinces) {
                super.onPostExecute(provinces);
                // The three lists are index-aligned. cities.get(i) holds the cities of
                // provinceNames.get(i), and areas.get(i).get(j) holds the regions of city j. For
                // example, one province with two cities of three regions each gives provinceNames
                // size 1, cities.get(0) size 2, and areas.get(0) as two lists of size 3.
                ArrayList<String> provinceNames = new ArrayList<String>();
                ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
                ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<ArrayList<ArrayList<String>>>();
                // A province whose sub list is empty still adds its name, with an empty city list
                // and an empty area list at its index.
                for (Province p : provinces) {
                    provinceNames.add(p.getName());
                    ArrayList<String> cityNames = new ArrayList<String>();
                    ArrayList<ArrayList<String>> cityAreas = new ArrayList<ArrayList<String>>();
                    for (City city : p.getSub()) {
                        cityNames.add(city.getName());
                        ArrayList<String> areaNames = new ArrayList<String>();
                        for (Region region : city.getSub()) {
                            areaNames.add(region.getName());
                        }
                        cityAreas.add(areaNames);
                    }
                    areas.add(cityAreas);
                    // areas and cities are appended in the same iteration as provinceNames, which
                    // keeps all three lists aligned by province index.
                    cities.add(cityNames);
                }
                // The screen may have closed while the file was read.
                if (isViewAttached()) {
                    getView().showShopOwnerOptions(provinceNames, cities, areas);
                }
            }

        }.execute();
    }

    /**
     * Sends one field and value to updateShopOwnerOption, the same call OptionPresenterImpl uses,
     * and reports through ShopOwnerView.
     */
    @Override
    public void updateOption(final String key, final String param) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // setLoading(false) follows in the code and response branches below.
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
                                if (code == 0 && userJson != null) {
                                    Gson gson = new Gson();
                                    UpdateOptionResult userData = gson.fromJson(userJson.toString(), UpdateOptionResult.class);
                                    // showUpdateResult gets the decoded info before loading is
                                    // turned off.
                                    getView().showUpdateResult(userData);
                                    getView().setLoading(false);
                                    // A non-null msg inside a successful info is also passed to
                                    // showError; e.g. info carrying a msg with code 0 shows both
                                    // the result and that message.
                                    if(userData != null && userData.getMsg() != null){
                                        getView().showError(userData.getMsg());
                                    }
                                } else {
                                    getView().setLoading(false);
                                    // Failures here pass false as the first argument rather than a
                                    // loading flag, and this call uses setLoading for its
                                    // indicator.
                                    getView().showFailure(false, String.valueOf(code), jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getView().setLoading(false);
                            getView().showFailure(false, resp.getErrorCode(), resp.getMessage());
                        }
                    }
                }
            }
        };
    }
}
