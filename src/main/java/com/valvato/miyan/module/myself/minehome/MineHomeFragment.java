/*
 * Shows the user's personal home tab: a header with name, agency level and message and update
 * dots, three order rows with count badges plus one more order row, four wallet rows and an option
 * list. It is built on Mosby's loading-content-error fragment and hands loads to a
 * MineIndexPresenter, whose result arrives in setData, while showLoading, showContent and
 * showError drive the SwipeRefreshLayout content view. Loads start from visibility hints once the
 * view exists and from pull-to-refresh. During setData each clickable row gets its target URL as a
 * view tag, and onClick opens that URL in WebViewActivity or starts a native screen for the header
 * items.
 */
package com.valvato.miyan.module.myself.minehome;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.myself.adapter.IndexOptionAdapter;
import com.valvato.miyan.module.myself.activity.MinePersonInfo;
import com.valvato.miyan.module.myself.activity.MineSMSFirst;
import com.valvato.miyan.module.myself.activity.MineSetting;
import com.valvato.miyan.module.myself.view.MineIndexMvpView;
import com.valvato.miyan.module.myself.bean.MineIndexInfo;
import com.valvato.miyan.module.myself.bean.MyWallet;
import com.valvato.miyan.module.myself.bean.Order;
import com.valvato.miyan.module.myself.bean.SalesOfWallet;
import com.valvato.miyan.module.myself.bean.ShopOfWallet;
import com.valvato.miyan.module.myself.bean.YckOfWallet;
import com.valvato.miyan.module.myself.presenter.MineIndexPresenter;
import com.valvato.miyan.module.myself.lceview.MineIndexLceView;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.RequestSigner;
import com.valvato.miyan.module.others.widget.MyListView;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceFragment;

/**
 * The generic arguments make SwipeRefreshLayout the content view and MineIndexInfo the loaded
 * model, and make MineIndexMvpView the type that createPresenter returns; the fragment is also its
 * own refresh and click listener.
 */
public class MineHomeFragment extends MvpLceFragment<SwipeRefreshLayout, MineIndexInfo, MineIndexLceView, MineIndexMvpView> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MineIndexLceView {

    /**
     * Public, and null until onViewCreated has run initViews.
     */
    public RelativeLayout headerView;

    private ImageView avatarView;

    private TextView usernameView;      //用户名
    private TextView agencyLevelView;   //经销等级
    private RelativeLayout smsLayout;   //消息布局
    private TextView smsIndicator;      //消息提醒
    private RelativeLayout settingLayout;   //设置布局
    private TextView updateIndicator;    //升级提醒

    //订单
    private RelativeLayout dfkLayout; //待付款布局
    private TextView dfkCount; //待付款数量
    private RelativeLayout dfhLayout; //待发货布局
    private TextView dfhCount; //待发货数量
    private RelativeLayout dshLayout; //待收货布局
    private TextView dshCount; //待收货数量
    private RelativeLayout jhddLayout; //进货订单布局


    //我的钱包
    private RelativeLayout xsjlLayout; //销售奖励布局
    private TextView xsjlMoney; //销售奖励金额
    private TextView xsjlName; //销售奖励名称
    private TextView xsjlPoint; //销售奖励查看提醒

    private RelativeLayout tckLayout; //提成卡布局
    private TextView tckMoney; //提成卡金额
    private TextView tckName; //提成名称

    private RelativeLayout yckLayout; //余币卡布局
    private TextView yckMoney; //余币卡余额
    private TextView yckName; //余币卡名称

    private RelativeLayout walletLayout; //我的钱包布局
    private TextView walletName; //我的钱包名称
    private TextView activeTip; //销售奖励小标题

    private MyListView optionList; //功能列表

    private MainActivity mainActivity;

    public final String fragmentTag = "MineHome";


    /**
     * dataLoaded becomes true after the first visible load; viewCreated is set in onViewCreated so
     * setUserVisibleHint never loads or touches view fields before they are assigned.
     */
    private boolean dataLoaded = false;
    private boolean viewCreated = false;


    /**
     * Mosby calls this to get the presenter; it delegates to createMinePresenter, which builds a
     * new MineIndexPresenter each time.
     */
    @Override
    public MineIndexMvpView createPresenter() {
        return createMinePresenter();
    }

    public static MineHomeFragment newInstance() {
        return new MineHomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Besides every id looked up in initViews, this layout must hold the content, error and
        // loading views Mosby looks up by id.
        return inflater.inflate(R.layout.tab_mine, container, false);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity, because refreshBadges uses this reference
        // for the tab dot; any other host throws ClassCastException here.
        mainActivity = (MainActivity) activity;
    }

    public MineIndexMvpView createMinePresenter() {
        return new MineIndexPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super runs first so Mosby has already found contentView, errorView and the loading view
        // before contentView is used below.
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Set only after initViews, so a later visibility hint can load knowing every view field
        // is assigned.
        viewCreated = true;

        contentView.setOnRefreshListener(this);

        // The other rows get their click listener inside initViews; these two layouts are wired
        // here.
        smsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    private void initViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        usernameView = (TextView) view.findViewById(R.id.txt_username);
        usernameView.setOnClickListener(this);
        smsLayout = (RelativeLayout) view.findViewById(R.id.sms);
        smsIndicator = (TextView) view.findViewById(R.id.sms_indicator);
        agencyLevelView = (TextView) view.findViewById(R.id.tv_agency_level);
        agencyLevelView.setOnClickListener(this);
        settingLayout = (RelativeLayout) view.findViewById(R.id.setting);
        updateIndicator = (TextView) view.findViewById(R.id.update_indicator);


        optionList = (MyListView) view.findViewById(R.id.recycle_option);

        optionList.setFocusable(false);

        //订单
        dfkLayout = (RelativeLayout) view.findViewById(R.id.rl_dfk);
        dfkLayout.setOnClickListener(this);
        dfkCount = (TextView) view.findViewById(R.id.tv_dfk_msg_num);

        dfhLayout = (RelativeLayout) view.findViewById(R.id.rl_dfh);
        dfhLayout.setOnClickListener(this);
        dfhCount = (TextView) view.findViewById(R.id.tv_dfh_msg_num);

        dshLayout = (RelativeLayout) view.findViewById(R.id.rl_dsh);
        dshLayout.setOnClickListener(this);
        dshCount = (TextView) view.findViewById(R.id.tv_dsh_msg_num);

        jhddLayout = (RelativeLayout) view.findViewById(R.id.rl_jhdd);
        jhddLayout.setOnClickListener(this);


        //我的钱包
        xsjlLayout = (RelativeLayout) view.findViewById(R.id.rl_xsjl);
        xsjlLayout.setOnClickListener(this);
        xsjlMoney = (TextView) view.findViewById(R.id.tv_xsjl);
        xsjlName = (TextView) view.findViewById(R.id.tv_xsjl_name);
        xsjlPoint = (TextView) view.findViewById(R.id.tv_xsjl_point);
        tckLayout = (RelativeLayout) view.findViewById(R.id.rl_tck);
        tckLayout.setOnClickListener(this);
        tckMoney = (TextView) view.findViewById(R.id.tv_tck);
        tckName = (TextView) view.findViewById(R.id.tv_tck_name);
        yckLayout = (RelativeLayout) view.findViewById(R.id.rl_yck);
        yckLayout.setOnClickListener(this);
        yckMoney = (TextView) view.findViewById(R.id.tv_yck);
        yckName = (TextView) view.findViewById(R.id.tv_yck_name);
        walletLayout = (RelativeLayout) view.findViewById(R.id.rl_wallet);
        walletLayout.setOnClickListener(this);
        walletName = (TextView) view.findViewById(R.id.tv_wallet_name);
        activeTip = (TextView) view.findViewById(R.id.tv_active_tip);

        headerView = (RelativeLayout) view.findViewById(R.id.rl_header_view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both branches call loadData(true), so any visible call after the view exists reloads;
        // dataLoaded only records that the first load happened and does not gate loading.
        if (isVisibleToUser && dataLoaded && viewCreated) {
            loadData(true);
        }
        if (isVisibleToUser && !dataLoaded && viewCreated) {
            loadData(true);
            dataLoaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges are recomputed on every resume, so a change made in another screen, or a tap on
        // the reward row, shows up when the user returns.
        refreshBadges();
    }

    //设置数据
    @Override
    public void setData(MineIndexInfo info) {
        // A null model leaves every view as it was. Null sections and empty money strings are
        // skipped rather than cleared, so those views keep the text from an earlier load.
        if (info != null) {
            usernameView.setText(info.getUsername());

            // The level label is shown with its text when the value is non-empty and removed from
            // layout otherwise.
            if (!TextUtils.isEmpty(info.getAgency_level())) {
                agencyLevelView.setText(info.getAgency_level());
                agencyLevelView.setVisibility(View.VISIBLE);
            } else {
                agencyLevelView.setVisibility(View.GONE);
            }
            // The score URL is kept as the tag even when the level label is hidden; onClick opens
            // it only if it is non-empty.
            agencyLevelView.setTag(info.getScore_url());

            // Example: msg_num "2" shows the message dot, while "0" or an empty string hides it.
            if (!TextUtils.isEmpty(info.getMsg_num()) && Integer.parseInt(info.getMsg_num()) > 0) {
                smsIndicator.setVisibility(View.VISIBLE);
            } else {
                smsIndicator.setVisibility(View.GONE);
            }

            //订单状态
            Order order;
            if (info.getOrder() != null) {
                if (info.getOrder().getContent_list() != null && info.getOrder().getContent_list().size() > 0) {
                    // The last order row takes its URL from the order group itself, and only when
                    // the group title matches. The loop below fills the three badge rows by exact
                    // entry title, so entries with any other title are ignored and a row with no
                    // matching entry keeps its earlier tag.
                    if (info.getOrder().getTitle().equals("进货订单")) {
                        jhddLayout.setTag(info.getOrder().getUrl());
                    }
                    for (int i = 0; i < info.getOrder().getContent_list().size(); i++) {
                        order = info.getOrder().getContent_list().get(i);
                        if (order.getTitle().equals("待付款")) {

                            // The badge shows only for a positive non-empty all-digit count, otherwise it is
                            // hidden; the URL tag is set either way, so the row stays clickable.
                            if (!TextUtils.isEmpty(order.getNumber()) && TextUtils.isDigitsOnly(order.getNumber()) && Integer.parseInt(order.getNumber()) > 0){
                                dfkCount.setText(order.getNumber());
                                dfkCount.setVisibility(View.VISIBLE);
                            }else {
                                dfkCount.setVisibility(View.GONE);
                            }

                            dfkCount.setText(order.getNumber());
                            dfkLayout.setTag(order.getUrl());
                        } else if (order.getTitle().equals("待发货")) {
                            // Same rule as the first row: "3" shows a badge reading 3, while "0",
                            // "" or "3a" hides it; the digit check runs before parseInt.
                            if (!TextUtils.isEmpty(order.getNumber()) && TextUtils.isDigitsOnly(order.getNumber()) && Integer.parseInt(order.getNumber()) > 0){
                                dfhCount.setText(order.getNumber());
                                dfhCount.setVisibility(View.VISIBLE);
                            }else{
                                dfhCount.setVisibility(View.GONE);
                            }

                            dfhLayout.setTag(order.getUrl());
                        } else if (order.getTitle().equals("待收货")) {
                            // Same badge rule for the third row; its URL tag is set whether or not
                            // the badge shows.
                            if (!TextUtils.isEmpty(order.getNumber()) && TextUtils.isDigitsOnly(order.getNumber()) && Integer.parseInt(order.getNumber()) > 0){
                                dshCount.setText(order.getNumber());
                                dshCount.setVisibility(View.VISIBLE);
                            }else{
                                dshCount.setVisibility(View.GONE);
                            }

                            dshLayout.setTag(order.getUrl());
                        }
                    }
                }
            }

            //钱包
            if (info.getWallet() != null) {
                //销售奖励
                SalesOfWallet sales = info.getWallet().getSales();
                if (sales != null) {
                    if (!TextUtils.isEmpty(sales.getMoney())) {
                        // The amount is shown as "¥ " followed by RequestSigner.formatNumber of
                        // the raw string; an empty string leaves the previous amount in place.
                        xsjlMoney.setText("¥ " + RequestSigner.formatNumber(sales.getMoney()));
                    }
                    // Tag and title are set even when money is empty, so the row can still open
                    // its page.
                    xsjlLayout.setTag(sales.getUrl());
                    xsjlName.setText(sales.getTitle());
                    // The small title line is shown only while the server sends one, and is
                    // removed from layout otherwise.
                    if (!TextUtils.isEmpty(sales.getSmall_title())) {
                        activeTip.setText(sales.getSmall_title());
                        activeTip.setVisibility(View.VISIBLE);
                    } else {
                        activeTip.setVisibility(View.GONE);
                    }
                }
                //提成卡
                ShopOfWallet shop = info.getWallet().getShop();
                if (shop != null) {
                    if (!TextUtils.isEmpty(shop.getMoney())) {
                        tckMoney.setText("¥ " + RequestSigner.formatNumber(shop.getMoney()));
                    }
                    tckName.setText(shop.getTitle());
                    tckLayout.setTag(shop.getUrl());
                }
                //余币卡
                YckOfWallet yck = info.getWallet().getYck();
                if (yck != null) {
                    if (!TextUtils.isEmpty(yck.getMoney())) {
                        yckMoney.setText("¥ " + RequestSigner.formatNumber(yck.getMoney()));
                    }
                    yckName.setText(yck.getTitle());
                    yckLayout.setTag(yck.getUrl());
                }
                //我的钱包
                MyWallet mywallet = info.getWallet().getMywallet();
                // This row has no amount view; only its title and URL come from the model.
                if (mywallet != null) {
                    walletName.setText(mywallet.getTitle());
                    walletLayout.setTag(mywallet.getUrl());
                }
            }
            //列表
            if (info.getOption() != null && info.getOption().size() > 0) {
                IndexOptionAdapter adapter = new IndexOptionAdapter(getActivity(), info.getOption(),
                        info.getOrder() == null ? null : info.getOrder().getIs_new());
                optionList.setAdapter(adapter);
                optionList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Each call in this fragment passes true, so every load here starts as a pull-to-refresh
        // load.
        presenter.loadData(pullToRefresh);
    }

    @Override
    public void showError(boolean pullToRefresh, String errorStr, String extraInfo) {
        // The spinner is stopped first in both branches, so a failed refresh does not leave it
        // spinning.
        contentView.setRefreshing(false);
        // With pullToRefresh the content stays and only a light error built from extraInfo is
        // shown; otherwise ErrorViewUtils fills the error view with both strings and Mosby
        // animates it in.
        if (pullToRefresh) {
            showLightError(extraInfo);
        } else {
            ErrorViewUtils.showErrorState(errorView, errorStr, extraInfo);
            animateErrorViewIn();
        }
    }

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        // The raw exception message becomes the error text, which can be null for exceptions built
        // without a message.
        return e.getMessage();
    }

    @Override
    public void showContent() {
        super.showContent();
        // Stopping the spinner is posted to the content view's queue, so it runs after
        // super.showContent has finished switching views.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setRefreshing(false);
            }
        });
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        // super handles Mosby's view switching; for pull-to-refresh the spinner is turned on here,
        // because a swipe gesture may already have started it.
        super.showLoading(pullToRefresh);
        if (pullToRefresh) {
            // show the refresh indicator only if it is not already shown
            if (!contentView.isRefreshing()) {
                contentView.setRefreshing(true);
            }
        }
    }

    //刷新数据
    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        // Header items start native screens. Every other case reads the URL tag set in setData and
        // opens it in WebViewActivity with an empty title, and does nothing when the tag is null
        // or empty.
        switch (v.getId()) {
            //头部
            case R.id.iv_avatar:
            case R.id.txt_username:
                IntentUtils.startActivity(getActivity(), MinePersonInfo.class, false);
                break;
            case R.id.sms: //消息
                IntentUtils.startActivity(getActivity(), MineSMSFirst.class, false);
                break;
            case R.id.setting: //设置
                IntentUtils.startActivity(getActivity(), MineSetting.class, false);
                break;
            case R.id.tv_agency_level: //经销等级
                if (!TextUtils.isEmpty((String) v.getTag())) {
                    Bundle gradeBundle = new Bundle();
                    gradeBundle.putString("title", "");
                    gradeBundle.putString("url", (String) v.getTag());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, gradeBundle, false);
                }
                break;
            //订单
            case R.id.rl_dfk:
            case R.id.rl_dfh:
            case R.id.rl_dsh:
            case R.id.rl_jhdd:
                if (!TextUtils.isEmpty((String) v.getTag())) {
                    Bundle orderBundle = new Bundle();
                    orderBundle.putString("title", "");
                    orderBundle.putString("url", (String) v.getTag());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, orderBundle, false);
                }
                break;
            //我的钱包
            case R.id.rl_xsjl:
                // The reward dot is marked seen before the URL check, so tapping the row clears it
                // for good even without a link; on the next resume refreshBadges keeps it hidden
                // and hides the tab dot too.
                MApplication.sharedUtil.putString("xsjl_point", "1");
                xsjlPoint.setVisibility(View.GONE);
                if (!TextUtils.isEmpty((String) v.getTag())) {
                    Bundle xsjlBundle = new Bundle();
                    xsjlBundle.putString("title", "");
                    xsjlBundle.putString("url", (String) v.getTag());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, xsjlBundle, false);
                }
                break;
            case R.id.rl_tck:
            case R.id.rl_yck:
            case R.id.rl_wallet:
                if (!TextUtils.isEmpty((String) v.getTag())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", (String) v.getTag());
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle, false);
                }
                break;

        }
    }

    /**
     * Runs on every onResume() call, independent of data loading; relies on mainActivity already being
     * set by onAttach.
     */
    private void refreshBadges() {
        // The update dot follows ImageUtils.isUpdateReady on each resume: shown when it returns
        // true, removed from layout otherwise.
        if (ImageUtils.isUpdateReady(getActivity())) {
            updateIndicator.setVisibility(View.VISIBLE);
        } else {
            updateIndicator.setVisibility(View.GONE);
        }
        // The reward dot shows while the stored "xsjl_point" value is empty, which holds until the
        // reward row has been tapped once and has stored "1".
        if (TextUtils.isEmpty(MApplication.sharedUtil.getString("xsjl_point", ""))) {
            xsjlPoint.setVisibility(View.VISIBLE);
        } else {
            xsjlPoint.setVisibility(View.GONE);
        }
        if (xsjlPoint.getVisibility() == View.VISIBLE) {
            // Tab 3 shows its dot while the reward dot is showing and hides it once that has
            // been seen.
            mainActivity.showTabDot(3);
        } else {
            mainActivity.hideTabDot(3);
        }
    }
}
