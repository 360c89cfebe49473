/*
 * Shows one tab of promotion products, requested with type "all", in a pull-to-refresh list that
 * supports a filter, preview and sharing. All fetching goes through loadPage, whose mode argument
 * chooses what happens: -1 is the single first load once the tab is visible, 0 restarts at page 1
 * (pull-down, applying or clearing a filter), and 1 appends the next page (pull-up). pageIndex,
 * filterType and products are shared by the request and the list callbacks, and pageIndex grows
 * only when a page returns items. The share and promote actions record selectedProduct before
 * opening dialogs, since the share callbacks and the guide's confirm button use it afterwards.
 */
package com.valvato.miyan.module.shop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.RequestHelper;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ShareHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.shop.adapter.PromotionProductAdapter;
import com.valvato.miyan.module.shop.activity.PromotionActivity;
import com.valvato.miyan.module.shop.activity.PromotionShareDialog;
import com.valvato.miyan.module.shop.bean.PromotionProduct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This single instance serves as the row action listener, the share dialog callback, the click
 * listener for the cancel and guide buttons, and the share result listener.
 */
public class PromoTabThirdFragment extends Fragment implements View.OnClickListener, PromotionProductAdapter.OnPromotionActionListener, PromotionShareDialog.ShareCallback, UMShareListener {
    /**
     * Assigned in onAttach; provides the nickname sent with each web page launch.
     */
    private PromotionActivity promotionActivity;
    private PromotionProductAdapter adapter;

    private boolean viewCreated;
    private boolean initialLoadDone;
    /**
     * Never reassigned, so every request from this tab uses "all" as its type.
     */
    private String promoType = "all";
    /**
     * The 1-based next page. Example: the first load fetches page 1 and sets this to 2; a pull-up
     * asks for page 2. An empty page 2 leaves it at 2, so another pull-up repeats page 2. Refresh,
     * filter apply and filter clear reset it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * loadPage receives the mode as a parameter, so each request keeps the mode it was started
     * with even if this field changes.
     */
    private int loadMode = -1;  // -1: initial load, 0: refresh, 1: load more

    private PullToRefreshListView refreshListView;
    private RelativeLayout filterLayout;
    private TextView filterText;
    private TextView filterCancelView;

    /**
     * An empty string means no filter; the cancel button resets it to empty.
     */
    private String filterType = "";
    /**
     * The same list object backs every adapter made here; refreshing clears and refills it, and
     * loading more appends.
     */
    private List<PromotionProduct> products = new ArrayList<>();

    /**
     * The promote action sets this too; the guide's confirm button and the share success callback
     * dereference it, so it must be set before either runs.
     */
    private PromotionProduct selectedProduct;   // 点击分享按钮选中的商品

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the hosting context is a PromotionActivity; any other host throws
        // ClassCastException here.
        promotionActivity = (PromotionActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promo_tab_third, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);
        filterText = (TextView) view.findViewById(R.id.tv_filter_txt);
        filterCancelView = (TextView) view.findViewById(R.id.tv_filter_cancel);
        filterCancelView.setOnClickListener(this);
        // Found via the activity rather than this fragment's view, so R.id.third_listview must
        // already be reachable from the activity's hierarchy.
        refreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.third_listview);
        adapter = new PromotionProductAdapter(getActivity(), products);
        adapter.setListener(this);
        refreshListView.getRefreshableView().setAdapter(adapter);
        // BOTH enables both pull directions, which the refresh listener turns into modes 0 and 1.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through the list's adapter keeps positions right when the list holds
                // header views, unlike indexing products directly.
                PromotionProduct product = (PromotionProduct) parent.getItemAtPosition(position);
                Bundle params = new Bundle();
                params.putString("title", "");
                params.putString("url", product.getLink_url());
                params.putString("nickname", promotionActivity.nickname);
                IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, params, false);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 0;
                pageIndex = 1;
                // Starts again from page 1; a non-empty reply replaces every row.
                loadPage(loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 1;
                // pageIndex is kept, so the request targets the page after the last one that
                // returned items.
                loadPage(loadMode);
            }
        });
        // Must be true before the visibility check below, so the first load can start now that the
        // list exists.
        viewCreated = true;
        // The tab may have been made visible before its view existed; its first load starts now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before the view exists; viewCreated keeps loadPage from running then, and
        // initialLoadDone makes the first load happen only once for this instance.
        super.setUserVisibleHint(isVisibleToUser);
        // 当前Fragment可见且视图创建完毕
        if (viewCreated && !initialLoadDone && isVisibleToUser) {
            loadMode = -1;
            loadPage(loadMode);
            // Set when the request starts rather than when it succeeds, so the first load is not
            // repeated on later visibility changes; pull-down reloads.
            initialLoadDone = true;
        }
    }

    /**
     * Precondition: type is non-null and onViewCreated has run. bs, xh and zy, in any case, map to
     * a label; any other code leaves the label blank but is still sent as the filter.
     */
    public void applyFilter(String type) {
        String filterDesc = "";
        if (type.equalsIgnoreCase("bs")) {
            filterDesc = "保税仓";
        } else if (type.equalsIgnoreCase("xh")) {
            filterDesc = "现货";
        } else if (type.equalsIgnoreCase("zy")) {
            filterDesc = "海外直邮";
        }
        filterLayout.setVisibility(View.VISIBLE);
        filterText.setText(String.format(getString(R.string.filter_condition), filterDesc));
        this.filterType = type;
        this.pageIndex = 1;
        this.loadMode = 0;
        // The filter takes effect through a refresh from page 1, which replaces the current rows.
        loadPage(loadMode);
    }

    /**
     * Creates one request: onStart shows a progress dialog only for mode -1, doInBackground
     * fetches the page, and onResult updates the list.
     */
    private void loadPage(final int mode) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                if (mode == -1) {
                    // 初次加载才显示加载对话框
                    DialogUtils.showProgressDialog(getActivity(), getString(R.string.pull_to_refresh), false);
                }
            }

            @Override
            protected Object doInBackground() {
                // Uses pageIndex and filterType as they stand when this executes.
                return ApiService.fetchWechatShopProducts(promoType, filterType, pageIndex, pageSize);
            }

            @Override
            protected void onResult(Object result) {
                // Runs for all modes; only mode -1 had shown a dialog.
                DialogUtils.dismissCallDialog();
                if (mode == 0 || mode == 1) {
                    // Queued with View.post so onRefreshComplete runs on the UI thread. This comes
                    // before the isAdded check, so the pull indicator stops even when the result
                    // is ignored.
                    refreshListView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    });
                }
                // A result that arrives after the screen has closed is dropped.
                if (result != null && isAdded()) {
                    ResponseBean response = (ResponseBean) result;
                    if (response.isSuccess()) {
                        try {
                            // If "info" is absent, org.json's get throws JSONException; the catch
                            // below logs it and leaves the rows as they were.
                            JSONObject json = new JSONObject(response.getData().toString());
                            int code = json.optInt("code");
                            Object info = json.get("info");
                            // Data is accepted only when code is 0 and info is present; otherwise
                            // the no-more-data toast appears for any mode.
                            if (code == 0 && info != null) {
                                Type listType = new TypeToken<List<PromotionProduct>>(){}.getType();
                                // The TypeToken carries the generic type, so Gson yields a list of
                                // PromotionProduct.
                                ArrayList<PromotionProduct> list = new Gson().fromJson(info.toString(), listType);
                                if (list.size() > 0) {
                                    // pageIndex grows only here, after a page that returned items.
                                    pageIndex++;

                                    if (mode == 0 || mode == -1) {
                                        // 下拉刷新
                                        products.clear();
                                        products.addAll(list);
                                        // The new adapter wraps the same products list and gets
                                        // this fragment as listener; storing it in the field keeps
                                        // later notifyDataSetChanged calls on the adapter that is
                                        // shown.
                                        adapter = new PromotionProductAdapter(getActivity(), products);
                                        adapter.setListener(PromoTabThirdFragment.this);
                                        refreshListView.getRefreshableView().setAdapter(adapter);
                                    } else if (mode == 1) {
                                        // 上拉加载更多
                                        products.addAll(list);
                                        // Appended rows only need a notify on the existing
                                        // adapter.
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (mode == 0 || mode == -1) {
                                        // An empty first or refreshed page removes the old rows,
                                        // so an unmatched filter shows an empty list.
                                        products.clear();
                                        adapter.notifyDataSetChanged();
                                    } else if (mode == 1) {
                                        // Nothing is appended and pageIndex stays the same.
                                        ToastUtils.showCenteredToast(getActivity(), getString(R.string.no_more_data));
                                    }
                                }
                            } else {
                                ToastUtils.showCenteredToast(getActivity(), getString(R.string.no_more_data));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For an unsuccessful response, its message is shown unchanged.
                        ToastUtils.showCenteredToast(getActivity(), response.getMessage());
                    }
                }
            }
        };
    }

    @Override
    public void onAction(View view, PromotionProduct product) {
        // Switches on the id of the tapped view within a row: preview opens the link in
        // WebViewActivity, share shows the link share dialog, and promotion shows the image share
        // dialog.
        switch (view.getId()) {
            case R.id.ll_preview:
                // 预览优惠商品
                Bundle params = new Bundle();
                params.putString("title", "");
                params.putString("url", product.getLink_url());
                params.putString("nickname", promotionActivity.nickname);
                IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, params, false);
                break;
            case R.id.ll_share:
                // 分享优惠商品
                selectedProduct = product;
                // The product was stored just above so the share success callback can report its
                // score and share content.
                String shareTitle = product.getTitle();
                String shareDesc = product.getShop_name();
                String imageUrl = product.getImg_url();
                String shareUrl = product.getLink_url();
                ShareHelper.showShareDialog(getActivity(), shareTitle, shareDesc, imageUrl, shareUrl, this);
                break;
            case R.id.ll_promotion:
                // 推广商品
                selectedProduct = product;
                // With oneKeyShare (default false) set, the promotion dialog opens directly;
                // otherwise the guide opens first, and its tv_iknow button returns to onClick,
                // which builds the dialog from selectedProduct.
                if (MApplication.sharedUtil.getBoolean("oneKeyShare", false)) {
                    PromotionShareDialog dialog = new PromotionShareDialog(getActivity(), product.getImg_url(), product.getTitle(),
                            product.getPrice(), product.getShop_name(), product.getLink_url());
                    dialog.setShareCallback(this);
                    dialog.show();
                } else {
                    DialogUtils.showOneKeyShareGuide(getActivity(), this);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Assumes the promotion action stored selectedProduct before the guide appeared.
            case R.id.tv_iknow:
                // 我知道了
                PromotionShareDialog dialog = new PromotionShareDialog(getActivity(), selectedProduct.getImg_url(), selectedProduct.getTitle(),
                        selectedProduct.getPrice(), selectedProduct.getShop_name(), selectedProduct.getLink_url());
                dialog.setShareCallback(this);
                dialog.show();
                break;
            case R.id.tv_filter_cancel:
                // 清除选中的过滤条件
                filterLayout.setVisibility(View.GONE);
                // Removing the filter refreshes from page 1 with an empty filter code.
                loadMode = 0;
                filterType = "";
                pageIndex = 1;
                loadPage(loadMode);
                break;
        }
    }

    /**
     * Reached after link shares and image shares alike, since this fragment is the listener for
     * both; it submits the selected product's score and share content.
     */
    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        // 分享回调
        RequestHelper.requestAndToast(selectedProduct.getScore(), selectedProduct.getShare_content());
    }

    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        // 分享失败
        ToastUtils.showCenteredToast(getActivity(), "分享失败！");
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        // 分享为取消
        ToastUtils.showCenteredToast(getActivity(), "取消了分享！");
    }

    /**
     * PromotionShareDialog calls this. imagePath is forwarded unchanged, and the outcome arrives
     * at this fragment's UMShareListener methods.
     */
    @Override
    public void onShared(View view, String imagePath) {
        // Handles only the two send buttons and ignores any other id. Each one shares the image at
        // imagePath to its own target, with results coming back to this fragment.
        switch (view.getId()) {
            case R.id.btn_send_to_wechat:
                // 发送到微信
                ShareHelper.shareImage(getActivity(), SHARE_MEDIA.WEIXIN, imagePath, this);
                break;
            case R.id.btn_send_to_moments:
                // 分享到朋友圈
                ShareHelper.shareImage(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, imagePath, this);
                break;
        }
    }
}
