/*
 * Shows the shop home screen: the pending amount, user and order totals, a scrolling notice list
 * and a grid of options, each opening another screen or a web page. Mosby's loading/content/error
 * base drives the screen. loadData asks the presenter for a ShopIndexData, which comes back
 * through setData or showFailure. Loads start from setUserVisibleHint (a full load the first time,
 * a refresh after that) and from any String posted on the EventBus. Three SharedPreferences-style
 * flags record which entries were opened, and updateBadges turns them into the tab dot on the host
 * MainActivity.
 */
package com.valvato.miyan.module.shop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.NumberAnimator;
import com.valvato.miyan.module.others.util.RequestSigner;
import com.valvato.miyan.module.others.widget.MarqueeView;
import com.valvato.miyan.module.others.widget.MyGridView;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.shop.adapter.ShopOptionsAdapter;
import com.valvato.miyan.module.shop.activity.EventActivity;
import com.valvato.miyan.module.shop.activity.PromotionActivity;
import com.valvato.miyan.module.shop.activity.ShopManagement;
import com.valvato.miyan.module.shop.activity.ShopNameCardActivity;
import com.valvato.miyan.module.shop.activity.ShopOrderManagement;
import com.valvato.miyan.module.shop.activity.ShopRevenue;
import com.valvato.miyan.module.shop.bean.ShopIndexData;
import com.valvato.miyan.module.shop.bean.ShopOptions;
import com.valvato.miyan.module.shop.presenter.impl.ShopIndexPresenterImpl;
import com.valvato.miyan.module.shop.presenter.ShopIndexPresenter;
import com.valvato.miyan.module.shop.view.ShopIndexView;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopFragment extends
        MvpLceFragment<ScrollView, ShopIndexData, ShopIndexView, ShopIndexPresenterImpl>
        implements View.OnClickListener, ShopIndexView
{

    @Bind(R.id.page_header) PageHeaderView pageHeader;
    @Bind(R.id.banner) TextView banner;
    @Bind(R.id.sum) TextView sum;
    @Bind(R.id.shopRevenue) RelativeLayout shopRevenue;
    @Bind(R.id.required) Button required;
    @Bind(R.id.contentView) ScrollView scrollView;
    @Bind(R.id.gridView) MyGridView gridView;
    @Bind(R.id.tv_total_user) TextView tvTotalUser;
    @Bind(R.id.tv_total_order) TextView tvTotalOrder;
    @Bind(R.id.marqueeview) MarqueeView marqueeView;

    /**
     * Rebuilt on every setData, so it only exists once data has arrived; grid clicks can only
     * reach it after that.
     */
    private ShopOptionsAdapter optionAdapter;
    /**
     * Stays null until the first setData, which is why each onClick navigation checks it first.
     */
    private ShopIndexData shopIndexData;
    /**
     * Reused by each click that launches a screen; every branch replaces it with a new Bundle
     * before filling it.
     */
    private Bundle extras;

    private MainActivity mainActivity;
    /**
     * Becomes true after the first non-zero amount is animated and is never reset, so later
     * refreshes set the text without counting up again.
     */
    private boolean animated;
    private boolean firstLoadDone = false;
    private boolean viewCreated = false;

    @Override
    public ShopIndexPresenterImpl createPresenter()
    {
        // Both methods build a new ShopIndexPresenterImpl on each call.
        return newPresenter();
    }

    public static ShopFragment newInstance()
    {
        return new ShopFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MainActivity; updateBadges needs
        // this reference for the tab dot.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy(). Keep them together so events stop arriving once onDestroy()
        // has run.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String type)
    {
        ((ShopIndexPresenter) presenter).loadShopIndex(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    public ShopIndexPresenterImpl newPresenter()
    {
        return new ShopIndexPresenterImpl();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // setUserVisibleHint starts a load only once this flag is true, so a visibility hint that
        // arrives before the views exist starts no load.
        viewCreated = true;

        pageHeader.setPageTitle(getResources().getString(R.string.my_small_store));
        // The header's card dot shows until the card has been opened once, because opening it
        // stores "1" under generalize_point.
        if (TextUtils.isEmpty(MApplication.sharedUtil.getString("generalize_point", "")))
        {
            pageHeader.cardPointView.setVisibility(View.VISIBLE);
        }
        pageHeader.goShopLayout.setVisibility(View.VISIBLE);
        pageHeader.goShopLayout.setOnClickListener(this);
        pageHeader.cardLayout.setVisibility(View.VISIBLE);
        pageHeader.cardLayout.setOnClickListener(this);
        shopRevenue.setOnClickListener(this);
        required.setOnClickListener(this);
        // Stops the grid from taking focus inside the scroll view.
        gridView.setFocusable(false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ShopOptions shopOptions = (ShopOptions) parent.getItemAtPosition(position);
                // Picks the action by the option's display name. The first name does nothing, and
                // any unmatched name opens the option's URL in WebViewActivity with an empty
                // title.
                if (shopOptions.getName().equals("敬请期待"))
                {

                }
                else if (shopOptions.getName().equals("订单管理"))
                {
                    IntentUtils.startActivity(getActivity(), ShopOrderManagement.class, false);
                }
                else if (shopOptions.getName().equals("店铺管理"))
                {
                    IntentUtils.startActivity(getActivity(), ShopManagement.class, false);
                }
                else if (shopOptions.getName().equals("一键分享"))
                {
                    // Storing "0" marks the entry as seen, since updateBadges only checks for a
                    // non-empty value. The grid is redrawn and the tab dot rechecked before the
                    // promotion screen opens.
                    MApplication.sharedUtil.putString("sptg_point", "0");
                    optionAdapter.notifyDataSetChanged();
                    updateBadges();
                    Bundle bundle = new Bundle();
                    bundle.putString("nickname", shopIndexData.getNickname());
                    bundle.putString("shopName", pageHeader.pageTitle.getText().toString());
                    IntentUtils.startActivityWithBundle(getActivity(), PromotionActivity.class, bundle, false);
                }
                else if (shopOptions.getName().equals("成单必推"))
                {
                    MApplication.sharedUtil.putString("hdzt_point", "0");
                    optionAdapter.notifyDataSetChanged();
                    updateBadges();
                    Bundle bundle = new Bundle();
                    bundle.putString("nickname", shopIndexData.getNickname());
                    bundle.putString("shopName", pageHeader.pageTitle.getText().toString());
                    IntentUtils.startActivityWithBundle(getActivity(), EventActivity.class, bundle, false);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", shopOptions.getUrl());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle, false);
                }
            }
        });

        // Runs after binding so the tab dot matches the stored flags as soon as the screen
        // appears.
        updateBadges();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_go_shop:
                if (shopIndexData != null)
                {
                    extras = new Bundle();
                    extras.putString("title", shopIndexData.getShop_title());
                    extras.putString("url", shopIndexData.getCode_url());
                    extras.putString("nickname", shopIndexData.getNickname());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, extras, false);
                }
                break;
            case R.id.shopRevenue:
                // The income web page, or the revenue screen when the server gives no income URL.
                if (shopIndexData != null && !TextUtils.isEmpty(shopIndexData.getShop_income_url()))
                {
                    extras = new Bundle();
                    extras.putString("title", "");
                    extras.putString("url", shopIndexData.getShop_income_url());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, extras, false);
                }
                else if (shopIndexData != null)
                {
                    IntentUtils.startActivity(getActivity(), ShopRevenue.class, false);
                }
                break;
            case R.id.required:
                if (shopIndexData != null)
                {
                    extras = new Bundle();
                    extras.putString("title", getString(R.string.required));
                    extras.putString("url", shopIndexData.getMiddle_article_url());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, extras, false);
                }
                break;
            case R.id.rl_card:
                // The flag and the dot are cleared even when no data has loaded yet; only the
                // navigation to the name card waits for shopIndexData.
                MApplication.sharedUtil.putString("generalize_point", "1");
                pageHeader.cardPointView.setVisibility(View.GONE);
                updateBadges();
                if (shopIndexData != null)
                {
                    extras = new Bundle();
                    extras.putSerializable("shop_index_data", shopIndexData);
                    IntentUtils.startActivityWithBundle(getActivity(), ShopNameCardActivity.class, extras, false);
                }
                break;
        }
    }

    @Override
    public void setData(ShopIndexData shopIndexData)
    {
        // Kept for later clicks and grid actions, which read the title, URLs and nickname from it.
        this.shopIndexData = shopIndexData;

        String shopName = shopIndexData.getShop_title();
        if (!TextUtils.isEmpty(shopName))
        {
            pageHeader.setPageTitle(shopName);
        }

        String daijiesuan_money = shopIndexData.getDaijiesuan_money();
        // A value that parses to zero, such as "0" or "0.00", shows the no_money text at 20sp, as
        // does an empty or null value. A value that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(daijiesuan_money) && Float.parseFloat(daijiesuan_money) == 0)
        {
            sum.setText(getString(R.string.no_money));
            sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        else if (!TextUtils.isEmpty(daijiesuan_money))
        {
            // Example: "12.5" is shown at 40sp and, on the first load, counts up from 0 to the
            // parsed formatted value over 1000 ms; on later loads the formatted text is set at
            // once.
            String money = RequestSigner.formatPrice(daijiesuan_money);
            sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            if (animated)
            {
                sum.setText(money);
            }
            else
            {
                animated = true;
                NumberAnimator.animateNumber(sum, 0.0F, Float.parseFloat(money), 1000L);
            }
        }
        else
        {
            sum.setText(getString(R.string.no_money));
            sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        tvTotalUser.setText(shopIndexData.getTotal_user());
        tvTotalOrder.setText(shopIndexData.getTotal_order());

        // The notice list and the option grid are replaced on each load, so a refresh shows the
        // new server data.
        marqueeView.setNotices(shopIndexData.getNews_content());
        marqueeView.populateNotices();
        optionAdapter = new ShopOptionsAdapter(getActivity(), shopIndexData.getOption());
        gridView.setAdapter(optionAdapter);
    }

    @Override
    public void loadData(boolean pullToRefresh)
    {
        ((ShopIndexPresenter) presenter).loadShopIndex(pullToRefresh);
    }

    @Override
    public void showFailure(boolean pullToRefresh, String errorCode, String errorMsg)
    {
        // A pull-to-refresh failure keeps the current content and shows a light error. A
        // first-load failure fills the error view from the code and message, then animates it in.
        if (pullToRefresh)
        {
            showLightError(errorMsg);
        }
        else
        {
            ErrorViewUtils.showErrorState(errorView, errorCode, errorMsg);
            animateErrorViewIn();
        }
    }

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh)
    {
        // Uses the throwable's own message, which may be null.
        return e.getMessage();
    }

    @Override
    public String getVersionName()
    {
        return ImageUtils.getVersionName(getActivity());
    }

    @Override
    public void showContent()
    {
        super.showContent();
    }

    @Override
    public void showLoading(boolean pullToRefresh)
    {
        super.showLoading(pullToRefresh);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The order of the two checks matters. The first time the fragment is visible, only the
        // second block runs: it starts a full load with the loading view and then sets
        // firstLoadDone. Each later time it becomes visible, the first block starts a refresh. If
        // the two were swapped, the first visit would start both loads.
        if (isVisibleToUser && firstLoadDone && viewCreated)
        {
            loadData(true);
        }
        if (isVisibleToUser && !firstLoadDone && viewCreated)
        {
            loadData(false);
            firstLoadDone = true;
        }
    }

    /**
     * hideTabDot is used only when all three flags are non-empty, meaning the card and both grid
     * entries have each been opened at least once. Otherwise showTabDot is used.
     */
    private void updateBadges()
    {
        // Example: card opened ("1"), share entry opened ("0"), event entry never opened ("")
        // leaves the dot on tab 1 shown.
        String card_point = MApplication.sharedUtil.getString("generalize_point", "");
        String sptg_point = MApplication.sharedUtil.getString("sptg_point", "");
        String hdzt_point = MApplication.sharedUtil.getString("hdzt_point", "");
        if (!TextUtils.isEmpty(card_point) && !TextUtils.isEmpty(sptg_point) && !TextUtils.isEmpty(hdzt_point))
        {
            mainActivity.hideTabDot(1);
        }
        else
        {
            mainActivity.showTabDot(1);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulls the bound view fields through the generated ViewBinder once the view tree is
        // destroyed.
        ButterKnife.unbind(this);
    }
}
