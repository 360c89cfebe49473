/*
 * Shows a paged ranking list in a pull-to-refresh list and lets the user add its items to the
 * cart. The first load runs once, guarded by loaded and viewCreated, either from the
 * setUserVisibleHint call at the end of onViewCreated or from a later setUserVisibleHint(true).
 * Pull down resets page to 1 and reloads, and pull up asks for the next page. The result step of
 * loadData merges each page into the shared items list and moves page on only when the page held
 * rows. Cart taps from the adapter come back through onResult and go to addToCart.
 */
package com.valvato.miyan.module.stock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.stock.adapter.NewProRankAdapter;
import com.valvato.miyan.module.stock.bean.StockNewProItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends Fragment implements PairCallback{

    private PullToRefreshListView rankListView;
    private NewProRankAdapter rankAdapter;
    /**
     * True once the first load has been started, so setUserVisibleHint never starts another one.
     */
    private boolean loaded = false;
    /**
     * Guards the first load until the list view and adapter exist, because the result step of
     * loadData uses both.
     */
    private boolean viewCreated = false;

    /**
     * Next page to request. It starts at 1, pull-down resets it to 1, and each non-empty page adds
     * 1. For example, after a first load of 10 rows it is 2, so a pull-up asks for page 2.
     */
    private int page=1;// @参数page 说明：页数
    private int pageSize=10;// @参数pageSize 说明：每页条目数
    /**
     * Holds the kind of the last load requested. The callbacks inside loadData read that method's
     * own final parameter, not this field.
     */
    private int loadType=-1;
    /**
     * All rows shown, handed to each adapter built here. First loads and refreshes replace its
     * contents, and load-more appends to it.
     */
    private ArrayList<StockNewProItem> items = new ArrayList<>();

    public static RankingFragment newInstance() {
        return new RankingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Set first, so setUserVisibleHint can load as soon as the view exists.
        viewCreated= true;

        rankListView = (PullToRefreshListView) getActivity().findViewById(R.id.listView);
        // The adapter reports cart actions back through this fragment's onResult.
        rankAdapter = new NewProRankAdapter(getActivity(),items);
        rankAdapter.setMode(0);
        rankAdapter.setListener(this);
        rankListView.getRefreshableView().setAdapter(rankAdapter);

        rankListView.setMode(PullToRefreshBase.Mode.BOTH);
        rankListView.getRefreshableView().setAdapter(rankAdapter);
        rankListView.setMode(PullToRefreshBase.Mode.BOTH);
        // OnRefreshListener2 gives separate callbacks for pulling from the top and from the
        // bottom, which Mode.BOTH enables.
        rankListView .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadType = 0;
                // Reset before the load, so a refresh always fetches the first page again.
                page = 1;
                loadData(loadType);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadType = 1;
                // page is left as it is, because after each non-empty page it already points one
                // past the last page loaded.
                loadData(loadType);
            }
        });

        // A page already visible before its view existed (the pager's first page) loads now.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three must hold. The view must exist, the page must be visible, and no first load
        // may have started, so this runs at most once.
        if (isVisibleToUser && !loaded && viewCreated) {

            // -1 makes onStart show the blocking progress dialog, which the pull gestures do not
            // use.
            loadType = -1;
            loadData(loadType);
            loaded = true;
        }
    }

    /**
     *      加载数据
     * loadType :-1表示第一次加载；0表示下拉刷新；1表示上拉加载更多
     */
    private void loadData(final int loadType) {


        // onStart shows the dialog, doInBackground fetches the page using the current page and
        // pageSize, and onResult parses and merges the result. page is read when doInBackground
        // runs, not when the request is built.
        new AsyncRequest(){
            @Override
            protected void onStart() {

                // Pull gestures already show the list's own refresh header, so only the first load
                // gets the dialog.
                if (loadType == -1) {

                    DialogUtils.showProgressDialog(RankingFragment.this.getActivity(), RankingFragment.this.getString(R
                            .string.pull_to_refresh), false);
                }
            }
            @Override
            protected Object doInBackground() {
                return ApiService.fetchRankList(String.valueOf(page), String.valueOf(pageSize));
            }

            @Override
            protected void onResult(Object result) {
                // Dismissed for every outcome, including a null result.
                DialogUtils.dismissCallDialog();

                // 下拉刷新或上拉加载结束后收起刷新状态
                if (loadType == 0 || loadType == 1) {
                    // Queued with post, so the refresh header is closed on the UI thread after
                    // this callback returns. A first load (-1) has no header to close.
                    rankListView.post(new Runnable() {
                            @Override
                            public void run() {
                                rankListView.onRefreshComplete();
                            }
                    });
                }

                // A null result ends here, with only the dialog dismissed.
                if (result != null) {
                    ResponseBean responseBean = (ResponseBean) result;
                    if (responseBean.isSuccess()) {
                        try {
                            // The response data is parsed as JSON text. A parse failure only
                            // prints the stack trace and leaves the list unchanged.
                            JSONObject jsonObject = new JSONObject(responseBean.getData().toString());
                            int code = jsonObject.optInt("code");
                            // opt gives null when "info" is absent. isNull holds for that and for
                            // a JSON null, which both take the no-data toast below.
                            Object info = jsonObject.opt("info");

                            //有返回数据
                            if (code == 0 && !jsonObject.isNull("info")) {
                                // The TypeToken keeps the generic element type, which Gson needs
                                // to build StockNewProItem objects rather than plain maps.
                                Type type = new TypeToken<List<StockNewProItem>>() {
                                }.getType();
                                // Gson parses the JSON text of the info value into the list of
                                // rows for this page.
                                ArrayList<StockNewProItem> tempItems = new Gson().fromJson(info.toString(),
                                        type);
                                // An empty page leaves page untouched and shows no toast. After a
                                // refresh, which reset page to 1, it also empties the list.
                                if (tempItems.size() > 0) {
                                    page+=1;
                                    // A first load or refresh replaces the rows and installs a
                                    // fresh adapter over items, with the same mode and listener as
                                    // in onViewCreated.
                                    if (loadType == 0 || loadType == -1) {
                                        items.clear();
                                        items.addAll(tempItems);
                                        rankAdapter = new NewProRankAdapter(RankingFragment.this.getActivity(), items);
                                        rankAdapter.setMode(0);
                                        rankAdapter.setListener(RankingFragment.this);
                                        rankListView.getRefreshableView().setAdapter(rankAdapter);
                                    } else if (loadType == 1) {
                                        items.addAll(tempItems);
                                        rankAdapter.notifyDataSetChanged();
                                    }
                                } else if (loadType == 0) {
                                    items.clear();
                                    rankAdapter.notifyDataSetChanged();
                                }

                            } else {//没有数据
                                // Reached for any code other than 0, and for a missing or null info.
                                ToastUtils.showCenteredToast(RankingFragment.this.getActivity(), RankingFragment.this.getString(R.string.no_more_data));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    } else {
                        // The request itself failed, so the ResponseBean's own message is shown.
                        ToastUtils.showCenteredToast(RankingFragment.this.getActivity(), responseBean.getMessage());
                    }
                }

            }
        };
    }

    @Override
    public void onResult(String productId, String num) {
        // Called by the adapter with a product id and quantity, both passed on as strings.
        addToCart(productId, num);
    }
    /**
     * Shows the dialog for every request, dismisses it for every result, and toasts the msg field
     * of the response JSON. When msg is absent, optString gives an empty string.
     */
    private void addToCart(final String productId, final String num) {

        new AsyncRequest() {

            @Override
            protected void onStart()
            {
                DialogUtils.showProgressDialog(RankingFragment.this.getActivity(), RankingFragment.this.getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.addToCart(productId,num);
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (result != null) {
                    ResponseBean responseBean = (ResponseBean) result;
                    if (responseBean.isSuccess()) {

                        JSONObject jsonObject;
                        int code = 0;
                        String msg = "";
                        try {
                            jsonObject = new JSONObject(responseBean.getData().toString());
                            code = jsonObject.optInt("code");
                            msg = jsonObject.optString("msg");
                            ToastUtils.showCenteredToast(RankingFragment.this.getActivity(), msg);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    } else {
                        ToastUtils.showCenteredToast(RankingFragment.this.getActivity(), responseBean.getMessage());
                    }
                }

            }
        };
    }

}
