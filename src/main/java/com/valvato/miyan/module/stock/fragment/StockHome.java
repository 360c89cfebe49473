/*
 * Runs the stock home tab on Mosby's loading-content-error base, with a PullToRefreshView as
 * content. onViewCreated binds views, wires the click, refresh and scroll listeners, then requests
 * the index through StockHomePresenter; a pull runs the same load with pullToRefresh true. The
 * presenter answers through StockHomeView with showContent or the three-argument showError, and
 * both stop the refresh spinner. Cart requests arrive through onResult and go to addToCart, which
 * toggles loadingView through setLoading. Its reply comes back through showError with
 * pullToRefresh true.
 */
package com.valvato.miyan.module.stock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.library.pullToRefresh.PullToRefreshView;
import com.valvato.miyan.module.myself.activity.MineSMSFirst;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.MyGridView;
import com.valvato.miyan.module.others.widget.MyListView;
import com.valvato.miyan.module.others.widget.MyScrollView;
import com.valvato.miyan.module.stock.activity.StockCategoryIndex;
import com.valvato.miyan.module.stock.bean.StockIndexInfo;
import com.valvato.miyan.module.stock.presenter.StockHomePresenter;
import com.valvato.miyan.module.stock.ui.StockHomeView;
import com.valvato.miyan.module.stock.view.StockView;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceFragment;

/**
 * 首页
 */
public class StockHome extends MvpLceFragment<PullToRefreshView, StockIndexInfo, StockHomeView, StockView> implements View.OnClickListener, PullToRefreshView.OnRefreshListener, PairCallback, MyScrollView.OnScrollChangedListener, StockHomeView {
    // 消息
    @Bind(R.id.rl_sms)
    RelativeLayout rl_sms;
    @Bind(R.id.txt_mine_sms_num)
    TextView txt_mine_sms_num;
    // 首页金刚区
    @Bind(R.id.grid_index_top)
    MyGridView grid_index_top;
    // 轮播
    @Bind(R.id.list_index_banner)
    MyListView list_index_banner;
    // 主题活动
    @Bind(R.id.list_index_active)
    MyListView list_index_active;
    // 推荐商品
    @Bind(R.id.list_index_products)
    MyListView list_index_products;

    @Bind(R.id.ll_index_category)
    LinearLayout ll_index_category;
    // 所有分类
    @Bind(R.id.img_category)
    ImageView img_category;

    /**
     * Made visible in onViewCreated while the category_point preference is empty, and hidden when
     * img_category is clicked.
     */
    @Bind(R.id.txt_tip_point)
    TextView txt_tip_point;

    @Bind(R.id.scroll_home)
    MyScrollView scroll_home;

    /**
     * Clicking it smooth-scrolls scroll_home to the top.
     */
    @Bind(R.id.imageView_top)
    ImageView image_top;

    /**
     * loadStarted limits setUserVisibleHint to one load. viewReady keeps it from loading before the views are
     * bound.
     */
    private boolean loadStarted = false;
    private boolean viewReady = false;

    @Override
    public void loadData(boolean pullToRefresh) {
        // The flag reaches showLoading and showError in the presenter: true keeps the page in
        // place, false uses the full loading and error views.
        presenter.loadIndex(pullToRefresh);
    }

    @Override
    public void setData(StockIndexInfo info) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loadStarted && viewReady) {
            loadData(false);
            loadStarted = true;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The super call comes first because Mosby's base sets contentView there, and contentView
        // is used right after binding.
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        contentView.setOnRefreshListener(this);

        img_category.setOnClickListener(this);
        rl_sms.setOnClickListener(this);
        image_top.setOnClickListener(this);
        scroll_home.setOnScrollChangedListener(this);
        viewReady = true;
        loadData(false);
        loadStarted = true;
        // Until img_category is clicked the preference holds nothing, getString falls back to "",
        // and the dot is shown. Once the click stores "1", isEmpty is false and the dot keeps the
        // visibility the layout gives it.
        if (TextUtils.isEmpty(MApplication.sharedUtil.getString("category_point", ""))) {
            txt_tip_point.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public StockView createPresenter() {
        return buildPresenter();
    }

    /**
     * Returns a new StockHomePresenter on each call; createPresenter goes through this public
     * method, so a subclass can override it to supply another StockView.
     */
    public StockView buildPresenter() {
        return new StockHomePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment's container adds the view. tab_stock must
        // hold every id bound in StockHome$$ViewBinder.
        return layoutInflater.inflate(R.layout.tab_stock, viewGroup, false);
    }

    @Override
    public void showError(boolean pullToRefresh, String errorCode, String message) {

        // Runs before the branch, so the refresh spinner stops whichever way the error is shown.
        contentView.setRefreshing(false);
        // A pull-to-refresh error only passes the message to showLightError(). A first-load error goes to
        // ErrorViewUtils.showErrorState instead.
        if (pullToRefresh) {
            showLightError(message);
        } else {
            ErrorViewUtils.showErrorState(errorView, errorCode, message);
            animateErrorViewIn();
        }

    }

    @Override
    public void showContent() {
        super.showContent();
        // The spinner is stopped here too, since a successful refresh ends through showContent
        // rather than showError.
        contentView.setRefreshing(false);
    }

    @Override
    public void setLoading(boolean pullToRefresh) {
        // StockHomePresenter.addToCart calls this with true before the cart request and with
        // false after a parsed reply.
        if (pullToRefresh) {
            // Only loadingView changes; the content and error views keep their visibility.
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getVersionName() {
        // Returns null, so ApiService.fetchAppIndex receives null as its version.
        return null;
    }

    @Override
    public void onRefresh() {
        // Reloads with true, so showLoading(true) and any error keep the current content visible.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case has no break: after storing the flag and hiding the dot, it falls through
            // and opens StockCategoryIndex as btn_cate_all does.
            case R.id.img_category:
                MApplication.sharedUtil.putString("category_point", "1");
                txt_tip_point.setVisibility(View.GONE);
            case R.id.btn_cate_all:
                IntentUtils.startActivity(getActivity(), StockCategoryIndex.class, false);
                break;
            case R.id.rl_sms:
                IntentUtils.startActivity(getActivity(), MineSMSFirst.class, false);
                break;
            case R.id.imageView_top:
                scroll_home.smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards both values to the presenter's addToCart, which sends them to ApiService.addToCart.
     */
    @Override
    public void onResult(String goodsId, String num) {
        presenter.addToCart(goodsId, num);
    }

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        // The returned text is null when the exception carries no message.
        return e.getMessage();
    }

    @Override
    public void onVerticalScrolled(int scrollY) {
    }
}
