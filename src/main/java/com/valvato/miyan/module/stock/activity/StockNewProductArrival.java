/*
 * Lists products for one shop section, pages results from the server into a pull-to-refresh list,
 * and lets a row add its product to the cart. initData reads the section title and id from the
 * intent. initView picks the rank adapter for id 1 or the list adapter otherwise, gives both the
 * shared products list, and starts the first load. Pull-down resets page to 1 and replaces the
 * list; pull-up raises page and appends, and loadProducts reads page, isRefresh and appId when it
 * runs. Adapter taps come back through onResult and go to addToCart, and a floating button returns
 * the list to its top.
 */
package com.valvato.miyan.module.stock.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.stock.adapter.NewProListAdapter;
import com.valvato.miyan.module.stock.adapter.NewProRankAdapter;
import com.valvato.miyan.module.stock.bean.StockNewProItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockNewProductArrival extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, PairCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
    @Bind(R.id.content_container)
    RelativeLayout content_layout;
    @Bind(R.id.error_no_data)
    LinearLayout error_view;
    @Bind(R.id.page_header)
    PageHeaderView pageHeader;
    @Bind(R.id.list_new_pro)
    PullToRefreshListView list_new_pro;//listview

    @Bind(R.id.imageView_top)
    ImageView image_top;

    /**
     * Only one of the two adapters is created, chosen by appId in initView, and later code picks
     * between them with the same appId == 1 test, so appId must not change after initView.
     */
    NewProRankAdapter rankAdapter;
    NewProListAdapter listAdapter;
    String stockType = "";
    int appId = 1;//点击对应的页面数据
    /**
     * One list shared by reference with whichever adapter is created; loads clear or append it and
     * then notify that adapter.
     */
    ArrayList<StockNewProItem> products;//所有的产品信息
    Bundle extras = null;
    /**
     * Page number sent with the next request: pull-up raises it before loading, for example from 1
     * to 2, and pull-down sets it back to 1.
     */
    private int page = 1;//下拉刷新初始化为1，加载数据
    private int startPage = 1;
    /**
     * true makes a successful load replace products; false makes it append to them.
     */
    private boolean isRefresh = true;//判断是否是下拉刷新，还是上拉加载更多
    private Animation animation;//回到顶部动画效果的设置

    @Override
    protected int getLayoutId() {
        return R.layout.stock_top_pro_list_show;
    }

    @Override
    protected void initData() {
        // Without extras the defaults stay: an empty title and appId 1. With extras but no
        // stock_top_app_id key, getInt returns 0, which selects the list adapter and matches no
        // request in loadProducts.
        if ((extras = getIntent().getExtras()) != null) {
            stockType = extras.getString("stock_top_type");//页面的标题
            appId = extras.getInt("stock_top_app_id");//点击的哪个图标，根据id判断加载的样式是什么
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        pageHeader.backImage.setVisibility(View.VISIBLE);
        pageHeader.searchImage.setVisibility(View.VISIBLE);
        pageHeader.pageTitle.setText(stockType);
        pageHeader.searchImage.setOnClickListener(this);
        products = new ArrayList<>();
        // appId 1 gets the rank adapter; 2, 6, 7 and any other value get the plain list adapter.
        if (appId == 1) {
            rankAdapter = new NewProRankAdapter(this, products);
            rankAdapter.setListener(this);
            list_new_pro.getRefreshableView().setAdapter(rankAdapter);
        } else {
            listAdapter = new NewProListAdapter(this, products);
            listAdapter.setListener(this);
            list_new_pro.getRefreshableView().setAdapter(listAdapter);
        }
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        list_new_pro.setMode(PullToRefreshBase.Mode.BOTH);
        //获取数据
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound view fields before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * 获取新品热卖数据
     */
    private void loadProducts() {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(StockNewProductArrival.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                ResponseBean bean = null;
                // Each known appId maps to one list endpoint; any other value leaves bean null,
                // and onResult then only closes the dialog.
                switch (appId) {
                    case 1://最佳销售
                        bean = ApiService.fetchHotList(page);
                        break;
                    case 2://最新上架
                        bean = ApiService.fetchNewList(page);
                        break;
                    case 6://包税专区
                        bean = ApiService.fetchBaoShuiList(page);
                        break;
                    case 7://海外直邮
                        bean = ApiService.fetchHaiWaiList(page);
                        break;
                }
                return bean;
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (result != null) {
                    ResponseBean bean = (ResponseBean) result;
                    // Success shows the content area and hides the error panel, and failure does
                    // the reverse; a null result changes neither.
                    content_layout.setVisibility(bean.isSuccess() ? View.VISIBLE : View.GONE);
                    error_view.setVisibility(!bean.isSuccess() ? View.VISIBLE : View.GONE);
                    if (bean.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(bean.getData().toString());
                            // optInt yields 0 when "code" is absent, which counts as success here.
                            // opt("info") yields null when the key is missing; isNull holds for that
                            // and for a JSON null.
                            int code = object.optInt("code");//判断是否成功
                            Object info = object.opt("info");
                            if (code == 0 && !object.isNull("info")) {//请求成功
                                // Example: after pull-ups to page 3 isRefresh is false, so page
                                // 3's items are appended after those of pages 1 and 2; pull-down
                                // sets it to true and the list restarts from page 1.
                                if (isRefresh) {
                                    products.clear();
                                }
                                Gson gson = new Gson();
                                ArrayList<StockNewProItem> contents = gson.fromJson(info.toString(), new TypeToken<List<StockNewProItem>>() {
                                }.getType());
                                // The adapter is notified for a non-empty page, and after a refresh
                                // even when empty, since the list was cleared above.
                                if (contents.size() > 0 || isRefresh) {
                                    products.addAll(contents);
                                    if (appId == 1) {
                                        rankAdapter.notifyDataSetChanged();
                                    } else {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Any non-zero code or missing or null info is reported as no more data.
                                ToastUtils.showToastResIfEnabled(StockNewProductArrival.this, R.string.no_more_data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((TextView) error_view.findViewById(R.id.errorView)).setText(bean.getMessage());
                    }
                }
            }
        };

    }

    /**
     * 添加商品到购物车中
     */
    private void addToCart(final String productId, final String productNum) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(StockNewProductArrival.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.addToCart(productId, productNum);
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (result != null) {
                    ResponseBean bean = (ResponseBean) result;
                    if (bean.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(bean.getData().toString());
                            int code = object.optInt("code");
                            // The toast shows the response's msg text whatever its code; optString
                            // gives an empty string when msg is absent.
                            String msg = object.optString("msg");
                            ToastUtils.showCenteredToast(StockNewProductArrival.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed request shows the bean's own message instead.
                        ToastUtils.showCenteredToast(StockNewProductArrival.this, bean.getMessage());
                    }
                }
            }
        };
    }

    /**
     * 设置按钮的监听事件
     */
    @Override
    protected void initListener() {
        list_new_pro.setOnRefreshListener(this);
        list_new_pro.setOnScrollListener(this);
        image_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row, then hides the button with the same exit
                // animation that onScrollStateChanged uses near the top.
                list_new_pro.getRefreshableView().setSelection(0);
                animation = AnimationUtils.loadAnimation(StockNewProductArrival.this, R.anim.top_exit);
                image_top.setVisibility(View.GONE);
                image_top.startAnimation(animation);
            }
        });
        error_view.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the current page and isRefresh, so a failed pull-up retries that
                // same page in append mode.
                loadProducts();
            }
        });
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page and isRefresh are set before loadProducts so that the request reads the new values.
        page = 1;
        isRefresh = true;
        loadProducts();
        // RefreshTask does nothing in the background and ends the pull state in onPostExecute,
        // without waiting for the product request to return.
        new RefreshTask().execute();
    }

    /**
     * 向上拉动-加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        // The page advances on every pull-up, whether or not the previous page returned items.
        page++;
        loadProducts();
        new RefreshTask().execute();
    }

    @Override
    public void onResult(String pid, String num) {
        addToCart(pid, num);
    }

    @Override
    public void onClick(View v) {
        // Only img_search is handled, and it opens SearchActivity; any other view that reaches
        // this listener is ignored.
        switch (v.getId()) {
            case R.id.img_search:
                IntentUtils.startActivity(this, SearchActivity.class, false);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastItemIndex is the number of visible rows minus one. Example: first 10 and last 17
        // give 7 and a threshold of 14; 17 is above it, so a hidden button appears. With first 0
        // and last 7, 7 is below 14, so a visible button is hidden; a last position equal to the
        // threshold changes nothing.
        int lastItemIndex = view.getLastVisiblePosition() - view.getFirstVisiblePosition();
        // The check runs only once scrolling has stopped, so the button is not toggled during a
        // fling.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() < (lastItemIndex * 2) && image_top.getVisibility() == View.VISIBLE) {
                //接近顶部时隐藏回到顶部按钮
                animation = AnimationUtils.loadAnimation(StockNewProductArrival.this, R.anim.top_exit);
                image_top.setVisibility(View.GONE);
                image_top.startAnimation(animation);
            } else if (view.getLastVisiblePosition() > (lastItemIndex * 2) && image_top.getVisibility() == View.GONE) {
                animation = AnimationUtils.loadAnimation(StockNewProductArrival.this, R.anim.top_enter);
                image_top.setVisibility(View.VISIBLE);
                image_top.startAnimation(animation);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }

    /**
     * Runs an empty background step so that onRefreshComplete is called on the UI thread once it
     * returns, ending the list's pull state.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return refreshInBackground(params);
        }


        @Override
        protected void onPostExecute(Void result) {
            onRefreshFinished(result);
        }

        protected Void refreshInBackground(Void... voids) {
            return null;
        }

        protected void onRefreshFinished(Void aVoid) {
            list_new_pro.onRefreshComplete();//刷新完成
        }
    }

}
