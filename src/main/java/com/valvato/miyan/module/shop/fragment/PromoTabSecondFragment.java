/*
 * Shows one tab of promotion products, requested with type "big", in a pull-to-refresh list that
 * can be filtered, previewed and shared. Every product request goes through loadPage, and its mode
 * argument picks the behavior: -1 for the first load when the tab becomes visible, 0 to restart at
 * page 1 (pull-down, applying a filter, clearing it), and 1 to append the next page (pull-up). The
 * request and the list callbacks share pageIndex, filterType and products, and pageIndex moves
 * forward only when a non-empty page arrives. The share and promote actions store selectedProduct
 * first, because the share-result callbacks and the guide's confirm button read it later.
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
 * One instance handles several roles: adapter row actions, the share dialog callback, clicks on
 * the filter-cancel and guide buttons, and share results, so every one of these flows returns to
 * this fragment.
 */
public class PromoTabSecondFragment extends Fragment implements View.OnClickListener, PromotionProductAdapter.OnPromotionActionListener, PromotionShareDialog.ShareCallback, UMShareListener {
    /**
     * Set in onAttach; its nickname goes into every web page launch from this tab.
     */
    private PromotionActivity promotionActivity;
    private PromotionProductAdapter adapter;

    private boolean viewCreated;
    private boolean initialLoadDone;
    /**
     * Passed as the first argument of each product request and never reassigned, so this tab
     * always asks for "big".
     */
    private String promoType = "big";
    /**
     * The 1-based page to request next. Example: the first load fetches page 1 and moves this to
     * 2, and pull-up then asks for page 2. If page 2 comes back empty, it stays 2, so the next
     * pull-up asks for page 2 again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * loadPage takes the mode as a parameter, so each request's callbacks use the mode it was
     * started with.
     */
    private int loadMode = -1;  // -1: initial load, 0: refresh, 1: load more

    private PullToRefreshListView refreshListView;
    private RelativeLayout filterLayout;
    private TextView filterText;
    private TextView filterCancelView;

    /**
     * An empty string means no filter; applyFilter sets a code and the cancel button resets it to
     * empty.
     */
    private String filterType = "";
    /**
     * Never reassigned, so every adapter created here wraps this same list; refreshing replaces
     * its contents in place and loading more appends to it.
     */
    private List<PromotionProduct> products = new ArrayList<>();

    /**
     * The promote action also sets this; the guide's confirm button and the share success callback
     * call methods on it, so it must be non-null by then.
     */
    private PromotionProduct selectedProduct;   // 点击分享按钮选中的商品

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host must be a PromotionActivity, or this cast throws
        // ClassCastException.
        promotionActivity = (PromotionActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promo_tab_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);
        filterText = (TextView) view.findViewById(R.id.tv_filter_txt);
        filterCancelView = (TextView) view.findViewById(R.id.tv_filter_cancel);
        filterCancelView.setOnClickListener(this);
        // The list is found through the activity, not through this fragment's view, so
        // R.id.second_listview must be in the activity's view hierarchy at this point.
        refreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.second_listview);
        adapter = new PromotionProductAdapter(getActivity(), products);
        adapter.setListener(this);
        refreshListView.getRefreshableView().setAdapter(adapter);
        // BOTH turns on pull-down and pull-up, which the refresh listener below maps to modes 0
        // and 1.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's own adapter, so any header views the
                // list holds are accounted for, which a direct index into products would not do.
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
                // Pull-down restarts at page 1; a non-empty result replaces the whole list.
                loadPage(loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 1;
                // pageIndex is left as is, so this asks for the page after the last non-empty one.
                loadPage(loadMode);
            }
        });
        // Set before the visibility check, so setUserVisibleHint can load now that the list and
        // adapter exist.
        viewCreated = true;
        // The tab may have been made visible before its view existed; its first load starts now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onViewCreated. viewCreated blocks loading until the list exists, and
        // initialLoadDone limits the first load to once per fragment instance.
        super.setUserVisibleHint(isVisibleToUser);
        // 当前Fragment可见且视图创建完毕
        if (viewCreated && !initialLoadDone && isVisibleToUser) {
            loadMode = -1;
            loadPage(loadMode);
            // Marked done as soon as the request starts, not when it succeeds, so later visibility
            // changes do not repeat the first load; pull-down is the way to reload.
            initialLoadDone = true;
        }
    }

    /**
     * Precondition: type is non-null and the view already exists. The codes bs, xh and zy, in any
     * case, get a display label; any other code shows an empty label but is still sent as the
     * filter.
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
        this.loadMode = 0;
        this.pageIndex = 1;
        // Applying a filter restarts at page 1 in refresh mode, so the filtered first page
        // replaces the list.
        loadPage(loadMode);
    }

    /**
     * Builds one product request with three hooks: onStart shows a progress dialog only for mode
     * -1, doInBackground fetches the page, and onResult applies it to the list.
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
                // Reads pageIndex and filterType as they are when this runs, so callers set them
                // before calling loadPage.
                return ApiService.fetchWechatShopProducts(promoType, filterType, pageIndex, pageSize);
            }

            @Override
            protected void onResult(Object result) {
                // Called for every mode, even though only mode -1 showed a dialog.
                DialogUtils.dismissCallDialog();
                if (mode == 0 || mode == 1) {
                    // View.post runs onRefreshComplete on the UI thread after the current work. It
                    // is posted even when the result is dropped below, so the pull indicator still
                    // stops.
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
                            // org.json's get throws JSONException when "info" is missing; the
                            // catch below handles it and the list stays unchanged.
                            JSONObject json = new JSONObject(response.getData().toString());
                            int code = json.optInt("code");
                            Object info = json.get("info");
                            // Only code 0 with info present counts as data; any other code shows
                            // the no-more-data toast in every mode.
                            if (code == 0 && info != null) {
                                Type listType = new TypeToken<List<PromotionProduct>>(){}.getType();
                                // The TypeToken keeps the generic element type, so Gson builds
                                // PromotionProduct objects rather than maps.
                                ArrayList<PromotionProduct> list = new Gson().fromJson(info.toString(), listType);
                                if (list.size() > 0) {
                                    // This is the only place pageIndex advances, so the next
                                    // pull-up asks for the following page.
                                    pageIndex++;

                                    if (mode == 0 || mode == -1) {
                                        // 下拉刷新
                                        products.clear();
                                        products.addAll(list);
                                        // A new adapter over the same list is set on the ListView,
                                        // and the field is replaced so later notifyDataSetChanged
                                        // calls reach the adapter the list now shows.
                                        adapter = new PromotionProductAdapter(getActivity(), products);
                                        adapter.setListener(PromoTabSecondFragment.this);
                                        refreshListView.getRefreshableView().setAdapter(adapter);
                                    } else if (mode == 1) {
                                        // 上拉加载更多
                                        products.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (mode == 0 || mode == -1) {
                                        // An empty first or refreshed page clears the list; for
                                        // example, a filter with no matches shows nothing instead
                                        // of the old items.
                                        products.clear();
                                        adapter.notifyDataSetChanged();
                                    } else if (mode == 1) {
                                        // An empty load-more page leaves both the list and
                                        // pageIndex unchanged.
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
                        // The request failed: the response's own message is shown.
                        ToastUtils.showCenteredToast(getActivity(), response.getMessage());
                    }
                }
            }
        };
    }

    @Override
    public void onAction(View view, PromotionProduct product) {
        // Dispatches on the id of the tapped view inside a row: preview opens the link in
        // WebViewActivity, share opens the link share dialog, and promotion opens the image share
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
                // selectedProduct was stored just above, because the share success callback reads
                // its score and share content.
                String shareTitle = product.getTitle();
                String shareDesc = product.getShop_name();
                String imageUrl = product.getImg_url();
                String shareUrl = product.getLink_url();
                ShareHelper.showShareDialog(getActivity(), shareTitle, shareDesc, imageUrl, shareUrl, this);
                break;
            case R.id.ll_promotion:
                // 推广商品
                selectedProduct = product;
                // The oneKeyShare preference defaults to false. When it is true the promotion
                // dialog opens at once; otherwise the guide appears first, and its tv_iknow button
                // comes back to onClick with the same product.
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
            // Depends on the promotion action having set selectedProduct before it showed the
            // guide.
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
                // Clearing the filter reloads from page 1 with an empty filter code and replaces
                // the list.
                loadMode = 0;
                filterType = "";
                pageIndex = 1;
                loadPage(loadMode);
                break;
        }
    }

    /**
     * Link shares and image shares both end here, because this fragment is the listener passed to
     * each; the selected product's score and share content are sent on.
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
     * Called by PromotionShareDialog. imagePath is passed through, and the result returns to this
     * fragment's UMShareListener methods.
     */
    @Override
    public void onShared(View view, String imagePath) {
        // Only the two send buttons act; any other view id does nothing. Each one shares the image
        // at imagePath to its target, with this fragment receiving the result.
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
