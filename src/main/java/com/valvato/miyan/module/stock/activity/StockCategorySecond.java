/*
 * Shows pages of products for a category, brand, tag or effect chosen on the previous screen,
 * sorted by sales or by price, with paging and add-to-cart. initData reads the id, title and type
 * from the intent, initView binds the views and builds the tabs, and initListener wires
 * pull-to-refresh and starts the first load. Every load goes through loadData, which reads the
 * shared fields pageIndex, sortKey, cateType and brandId, so tab handlers and refresh callbacks
 * set those fields before calling it. Cart taps from the adapter come back through onResult and
 * become an addToCart request.
 */
package com.valvato.miyan.module.stock.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.SnackbarHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.others.widget.tad.ViewPagerAdapter;
import com.valvato.miyan.module.stock.adapter.NewProListAdapter;
import com.valvato.miyan.module.stock.bean.StockNewProItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功效，品牌和标签列表
 */
public class StockCategorySecond extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, PairCallback {

    @Bind(R.id.page_header)
    PageHeaderView pageHeaderView;
    @Bind(R.id.vp_cate)
    ViewPager vp_cate;
    @Bind(R.id.imageView_top)
    ImageView image_top;
    @Bind(R.id.error_no_data)
    LinearLayout error_view;
    @Bind(R.id.content_container)
    RelativeLayout content_layout;
    @Bind(R.id.tl_cate)
    TabLayout tabLayout;
    /**
     * Custom view of the price tab. Its right-hand drawable shows which price order the last price
     * tap chose, and the tab handlers swap it.
     */
    private TextView priceTabView;

    private PullToRefreshListView listView;
    private NewProListAdapter adapter;
    private Animation animation;
    private Bundle bundle;
    /**
     * Pager pages in tab order: the product list at index 0 and an empty frame at index 1.
     */
    private ArrayList<View> views;
    /**
     * The adapter holds this same list, so it is cleared and filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<StockNewProItem> products = new ArrayList<>();
    /**
     * Starts at 1, and each non-empty page raises it by one, so it names the next page to fetch.
     * For example, after pages 1 and 2 load it is 3.
     */
    private int pageIndex = 1; //请求条数的实际下标
    private int pageSize = 10; //每次请求返回的最多条数
    private int cateType = 1;//上级点击类型 1,分类 2,品牌，3标签
    private String title = "";
    /**
     * Id of the category, brand, tag or effect. It is sent with every product request whatever
     * cateType is.
     */
    private String brandId = "";
    /**
     * Sort value sent to the server: xiaoliang for the sales tab, price_up or price_down for the
     * price tab.
     */
    private String sortKey = "xiaoliang";
    private int priceSortState = 0; //0:下次按价格升序 1:下次按价格降序

    @Override
    protected int getLayoutId() {
        return R.layout.stock_cate_item;
    }

    @Override
    protected void initData() {
        // Assigns bundle inside the test, and with no extras the defaults stay. getString yields
        // null and getInt yields 0 for an absent key. A cateType of 0 matches no branch in
        // loadData, so nothing is fetched.
        if (null != (bundle = getIntent().getExtras())) {
            title = bundle.getString("stock_brand_str");
            brandId = bundle.getString("stock_brand_id");
            cateType = bundle.getInt("b_k_cate_type");
        }
    }

    @Override
    protected void initView() {
        // Binding must come before the header calls, since pageHeaderView is null until the binder
        // fills it.
        ButterKnife.bind(this);
        pageHeaderView.setPageTitle(title);
        pageHeaderView.setImgBack(true, 0, null);
        // Passing this makes clicks on the search icon reach onClick below.
        pageHeaderView.setImgSearch(true, 0, this);
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void setupTabs() {
        views = new ArrayList<>();
        //销量
        listView = new PullToRefreshListView(StockCategorySecond.this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // BOTH enables pull-down, which reloads page 1, and pull-up, which appends the next page.
        // The two callbacks are set in initListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NewProListAdapter(this, products);
        // The adapter reports cart taps to this activity through the PairCallback onResult method.
        adapter.setListener(this);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setAdapter(adapter);
        views.add(listView);

        //价格
        FrameLayout frameLayout = new FrameLayout(StockCategorySecond.this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.add(frameLayout);

        // Titles line up with views by index, so the sales list gets 畅销 and the empty frame gets
        // 价格.
        List<String> titles = new ArrayList<>();
        titles.add("畅销");
        titles.add("价格");

        vp_cate.setAdapter(new ViewPagerAdapter(views, titles));

        vp_cate.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(vp_cate);
        // Tabs 0 and 1 are read after setupWithViewPager. Each gets an inflated custom TextView
        // tagged with its position.
        TabLayout.Tab tabSale = tabLayout.getTabAt(0);
        TextView tvSale = (TextView) LayoutInflater.from(this).inflate(R.layout.item_first_tab,  null);
        tvSale.setTag(0);
        tvSale.setText("畅销");
        tabSale.setCustomView(tvSale);

        TabLayout.Tab tabPrice = tabLayout.getTabAt(1);
        priceTabView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_second_tab,  null);
        priceTabView.setTag(1);
        priceTabView.setText("价格");
        // The price tab starts with the neutral arrow, matching priceSortState 0.
        priceTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_unselected, 0);
        tabPrice.setCustomView(priceTabView);
        // Removes the listeners registered so far, including the one setupWithViewPager adds to
        // move the pager on a tap. Only the handler set below then reacts to tab taps.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Emptying the list first keeps rows from the old sort off screen while the new
                // first page loads.
                products.clear();
                adapter.notifyDataSetChanged();
                switch (tab.getPosition()) {
                    case 0: //畅销
                        tab.select();
                        // Resetting the price state means the next price tap sorts ascending
                        // again.
                        priceSortState = 0;
                        priceTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_unselected, 0);
                        pageIndex = 1;
                        sortKey = "xiaoliang";
                        listView.setRefreshing(false);
                        loadData(0);
                        break;
                    case 1: //价格
                        // Toggles on each tap. State 0 asks for price_up and moves to 1, and state
                        // 1 asks for price_down and moves back to 0. From a fresh start, taps give
                        // up, down, up.
                        if (priceSortState == 0) {
                            priceTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_asc, 0);
                            priceSortState = 1;
                            sortKey = "price_up";
                        } else if (priceSortState == 1) {
                            priceTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_desc, 0);
                            priceSortState = 0;
                            sortKey = "price_down";
                        }
                        pageIndex = 1;
                        // Shows the refresh header and reloads page 1 with the new sortKey
                        // (setRefreshing alone calls no listener in PullToRefresh 2.1.1).
                        listView.setRefreshing(false);
                        loadData(0);
                        break;
                    default:
                        vp_cate.setCurrentItem(0);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Runs when the selected tab is tapped again, so repeated taps on the price tab keep
            // toggling the order.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                products.clear();
                adapter.notifyDataSetChanged();
                switch (tab.getPosition()) {
                    case 1: //价格
                        // Same toggle as in onTabSelected. The two copies must change together or
                        // the arrow and sortKey drift apart.
                        if (priceSortState == 0) {
                            priceTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_asc, 0);
                            priceSortState = 1;
                            sortKey = "price_up";
                        } else if (priceSortState == 1) {
                            priceTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_desc, 0);
                            priceSortState = 0;
                            sortKey = "price_down";
                        }
                        pageIndex = 1;
                        listView.setRefreshing(false);
                        loadData(0);
                        break;
                    default:
                        vp_cate.setCurrentItem(0);
                        // The shown sales list tapped again reloads its first page. The tab.select()
                        // in onTabSelected also lands here, before the sort is switched, and leaves
                        // that load to onTabSelected.
                        if ("xiaoliang".equals(sortKey)) {
                            pageIndex = 1;
                            listView.setRefreshing(false);
                            loadData(0);
                        }
                        break;
                }
            }
        });
    }

    /**
     * mode 0 replaces the list with the fetched page and mode 1 appends it. The request fetches
     * page pageIndex of size pageSize from the endpoint matching cateType, then its onResult
     * updates the views. The fields are read inside doInBackground, so callers set them before
     * calling this.
     */
    private void loadData(final int mode) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
            }

            @Override
            protected Object doInBackground() {
                ResponseBean response = null;
                // Types 1 to 4 map to the category, brand, tag and effect endpoints. Any other
                // value leaves response null.
                if (cateType == 1) {  //1,分类
                    response = ApiService.fetchCategoryProducts(String.valueOf(pageIndex), String.valueOf(pageSize), brandId, sortKey);
                } else if (cateType == 2) {  //2,品牌
                    response = ApiService.fetchBrandProducts(String.valueOf(pageIndex), String.valueOf(pageSize), brandId, sortKey);
                } else if (cateType == 3) {  //3,标签
                    response = ApiService.fetchTagProducts(String.valueOf(pageIndex), String.valueOf(pageSize), brandId, sortKey);
                } else if (cateType == 4) {  //4,功效
                    response = ApiService.fetchEffectProducts(String.valueOf(pageIndex), String.valueOf(pageSize), brandId, sortKey);
                }
                return response;
            }

            @Override
            protected void onResult(Object result) {
                // Posted before the null check so the refresh header closes on every outcome,
                // including a null response.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
                if (result == null) {
                    return;
                }
                ResponseBean response = (ResponseBean) result;
                // Success shows the content and hides the error panel. Failure does the reverse
                // and fills the panel's text below.
                content_layout.setVisibility(response.isSuccess() ? View.VISIBLE : View.GONE);
                error_view.setVisibility(response.isSuccess() ? View.GONE : View.VISIBLE);
                if (response.isSuccess()) {
                    JSONObject jsonObject = null;
                    try {
                        // The payload is read for code, info and msg. get throws JSONException
                        // when info is missing, which lands in the catch with jsonObject already
                        // set.
                        jsonObject = new JSONObject(response.getData().toString());
                        int code = jsonObject.optInt("code");
                        Object info = jsonObject.get("info");
                        // A non-zero code or a null info leaves the list and pageIndex unchanged
                        // without any message.
                        if (code == 0 && !jsonObject.isNull("info")) {
                            ArrayList<StockNewProItem> tempProList = new Gson().fromJson(info.toString(), new TypeToken<ArrayList<StockNewProItem>>() {
                            }.getType());
                            // For example, a pull-up with pageIndex 3 that returns ten items
                            // appends them and sets pageIndex to 4. An empty page leaves pageIndex
                            // as it was, so the next pull-up asks for the same page.
                            if (tempProList.size() > 0) {
                                pageIndex++;
                                if (mode == 0) {
                                    products.clear();
                                } else if (mode == 1) {
                                }
                                products.addAll(tempProList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // After a pull-down, which reset pageIndex to 1, the old rows go.
                                if (mode == 0) {
                                    products.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                SnackbarHelper.showMessageRes(StockCategorySecond.this, R.string.no_more_data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // jsonObject is null when the data itself failed to parse. A message
                        // therefore appears only when parsing succeeded and reading info failed.
                        if (jsonObject != null) {
                            SnackbarHelper.showMessage(StockCategorySecond.this, jsonObject.optString("msg"));
                        }
                    }
                } else {
                    // The error panel's text view shows the failure message. The reload button
                    // wired in initListener retries from page 1.
                    TextView errorView = (TextView) error_view.findViewById(R.id.errorView);
                    errorView.setText(response.getMessage());
                }
            }
        };
    }

    /**
     * Sends one item and its spec to the cart while a progress dialog shows.
     */
    private void addToCart(final String goods_id, final String goods_spec) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(StockCategorySecond.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.addToCart(goods_id, goods_spec);
            }

            @Override
            protected void onResult(Object result) {
                // Dismissed first so the dialog closes whether the result is null, a success or a
                // failure.
                DialogUtils.dismissCallDialog();
                if (result == null) {
                    return;
                }
                ResponseBean response = (ResponseBean) result;
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        // The server's msg is shown whatever code is; a failed request shows its
                        // own message instead.
                        ToastUtils.showCenteredToast(StockCategorySecond.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showCenteredToast(StockCategorySecond.this, response.getMessage());
                }
            }
        };
    }

    /**
     * Relies on initView having run, since listView and the bound views are created there. The
     * initial load shows the refresh header and fetches page 1 in replace mode.
     */
    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull-down restarts at page 1 and replaces the list. A pull-up keeps pageIndex,
                // which already points past the last loaded page.
                pageIndex = 1;
                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(1);
            }
        });
        listView.setRefreshing(false);
        loadData(0);

        image_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps the list to its first row and hides the button with the exit animation.
                listView.getRefreshableView().setSelection(0);
                animation = AnimationUtils.loadAnimation(
                        StockCategorySecond.this, R.anim.top_exit);
                image_top.setVisibility(View.GONE);
                image_top.startAnimation(animation);
            }
        });

        error_view.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from page 1 in replace mode. If it succeeds, loadData's result shows the
                // content again.
                pageIndex = 1;
                loadData(0);
            }
        });
    }

    @Override
    public void onResult(String goods_id, String goods_spec) {
        // Forwards the item picked in the adapter to addToCart.
        addToCart(goods_id, goods_spec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // itemsLastIndex holds the gap between the last and first visible positions, one less than
        // the visible row count.
        int itemsLastIndex = view.getLastVisiblePosition() - view.getFirstVisiblePosition();
        // Checked only when scrolling stops. For example, first 10 and last 15 give 5, and 15
        // exceeds 10, so a hidden button appears. First 0 and last 5 give 5, and 5 is below 10, so
        // a shown button hides. When last equals twice the gap, as with first 3 and last 6,
        // nothing changes.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //当顶部可见Item小于 2倍item 隐藏提示
            if (view.getLastVisiblePosition() < itemsLastIndex * 2 && image_top.getVisibility() == View.VISIBLE) {
                animation = AnimationUtils.loadAnimation(this, R.anim.top_exit);
                image_top.setVisibility(View.GONE);
                image_top.startAnimation(animation);
            }
            //当顶部可见Item大于 2倍item ：显示提示
            else if (view.getLastVisiblePosition() > itemsLastIndex * 2 && image_top.getVisibility() == View.GONE) {
                animation = AnimationUtils.loadAnimation(this, R.anim.top_enter);
                image_top.setVisibility(View.VISIBLE);
                image_top.startAnimation(animation);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onClick(View v) {
        // The search icon registered in initView is the handled case; other ids do nothing.
        switch (v.getId()) {
            case R.id.img_search:
                IntentUtils.startActivity(this, SearchActivity.class, false);
                break;

        }
    }
}
