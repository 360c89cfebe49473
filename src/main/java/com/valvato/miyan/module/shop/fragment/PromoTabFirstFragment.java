/*
 * Shows a paged, pull-to-refresh list of promotion products for the host PromotionActivity, loaded
 * from ApiService with the current promo type, optional filter code and page number. Every load
 * goes through loadProducts, and its mode decides whether a progress dialog is shown and whether
 * results replace or extend the products list that backs the adapter. Pull-down, setFilter and
 * cancelling the filter reset pageNum to 1, and each non-empty page advances it, so pull-up
 * fetches the next page. Tapping a row opens its link in WebViewActivity. Share actions record
 * selectedProduct first, because the share-success callback reads it to report the share.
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
 * The fragment is its own listener for the filter-cancel and guide buttons, the adapter's row
 * actions, the promotion share dialog and share results, so all of these callbacks meet in this
 * class.
 */
public class PromoTabFirstFragment extends Fragment implements View.OnClickListener, PromotionProductAdapter.OnPromotionActionListener,
        PromotionShareDialog.ShareCallback, UMShareListener {

    private RelativeLayout filterLayout;
    private TextView filterTextView;
    private TextView filterCancelView;

    /**
     * Set in onAttach, so the host must be a PromotionActivity or the cast throws
     * ClassCastException; its nickname goes into every web page this fragment opens.
     */
    private PromotionActivity promotionActivity;

    private PullToRefreshListView listView;

    /**
     * Sent with every product request; no code in this class changes it.
     */
    private String promoType = "high";
    /**
     * Next page to request: reset to 1 before each replacing load and advanced only after a
     * non-empty page arrives.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    // -1: first load with progress dialog, 0: pull-down refresh, 1: load more
    private int loadMode = -1;

    /**
     * Filter code sent with each request; an empty string means no filter, which is how the cancel
     * button resets it.
     */
    private String filterType = "";

    /**
     * Shared with the adapter; it changes only in loadProducts' onResult, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<PromotionProduct> products = new ArrayList<>();

    private PromotionProductAdapter adapter;

    /**
     * Set once the list and adapter exist; setUserVisibleHint() ignores visibility changes before that.
     */
    private boolean viewReady;

    private boolean dataLoaded;

    /**
     * Product the current share or promotion flow is about; set in onAction before any share
     * dialog opens, then read by the guide's confirm button and by onResult(SHARE_MEDIA).
     */
    private PromotionProduct selectedProduct;

    public PromoTabFirstFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        promotionActivity = (PromotionActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_promo_tab_first, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);

        filterTextView = (TextView) view.findViewById(R.id.tv_filter_txt);

        filterCancelView = (TextView) view.findViewById(R.id.tv_filter_cancel);

        filterCancelView.setOnClickListener(this);

        // The list is looked up in the host activity's view hierarchy, not in the view this
        // fragment inflated.
        listView = (PullToRefreshListView) getActivity().findViewById(R.id.first_listview);

        adapter = new PromotionProductAdapter(getActivity(), products);

        adapter.setListener(this);

        listView.getRefreshableView().setAdapter(adapter);

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page; the listener below handles both.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PromotionProduct product = (PromotionProduct) parent.getItemAtPosition(position);
                // Same bundle keys as the preview action in onAction: an empty title, the product
                // link and the host's nickname.
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", product.getLink_url());
                bundle.putString("nickname", promotionActivity.nickname);
                IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle, false);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mode 0 together with page 1 makes the result replace the list instead of being
                // appended to it.
                loadMode = 0;
                pageNum = 1;
                loadProducts(loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is left as is because it already points past the last non-empty page,
                // e.g. 3 after pages 1 and 2 each returned items.
                loadMode = 1;
                loadProducts(loadMode);
            }
        });

        // Order matters: the first load starts here with mode -1, and dataLoaded then stops setUserVisibleHint()
        // from starting a second one.
        viewReady = true;

        loadProducts(loadMode);

        dataLoaded = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!viewReady) {
            return;
        }

        if (!dataLoaded && isVisibleToUser) {
            loadMode = -1;
            loadProducts(loadMode);
            dataLoaded = true;
        }
    }

    public void setFilter(String filterType) {

        String typeName = "";

        // Codes match case-insensitively, and filterType must not be null because equalsIgnoreCase
        // is called on it. An unknown code leaves typeName empty but is still stored and sent.
        if (filterType.equalsIgnoreCase("bs")) {
            typeName = "保税仓";
        } else if (filterType.equalsIgnoreCase("xh")) {
            typeName = "现货";
        } else if (filterType.equalsIgnoreCase("zy")) {
            typeName = "海外直邮";
        }

        // filterLayout is assigned in onViewCreated, so this method must not run before the view
        // exists.
        filterLayout.setVisibility(View.VISIBLE);

        filterTextView.setText(String.format(getString(R.string.filter_condition), typeName));

        this.filterType = filterType;

        // Same reset as pull-down: page 1 and mode 0, so the filtered result replaces the list and
        // the refresh indicator is completed.
        loadMode = 0;
        pageNum = 1;

        loadProducts(loadMode);

    }

    /**
     * Mode -1 shows a blocking progress dialog, while 0 and 1 post onRefreshComplete() to the list instead.
     * promoType, filterType and pageNum are read when doInBackground runs, not when the request is
     * created.
     */
    private void loadProducts(final int mode) {

        new AsyncRequest() {

            @Override
            protected void onStart() {
                // Only the first load blocks with a dialog; refreshes rely on the list's own pull
                // indicator.
                if (mode == -1) {
                    DialogUtils.showProgressDialog(getActivity(), getString(R.string.pull_to_refresh), false);
                }
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchWechatShopProducts(promoType, filterType, pageNum, pageSize);
            }

            @Override
            protected void onResult(Object rsp) {
                // The dismissal runs for every mode and even when rsp is null; only modes 0 and 1
                // post onRefreshComplete().
                DialogUtils.dismissCallDialog();
                if (mode == 0 || mode == 1) {
                    // onRefreshComplete is posted to the list's message queue, so it runs after
                    // the current callback returns.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                }
                // A result that arrives after the screen has closed is dropped.
                if (rsp != null && isAdded()) {
                    ResponseBean bean = (ResponseBean) rsp;

                    if (bean.isSuccess()) {
                        try {
                            // The response data is parsed again as JSON. A missing "info" key
                            // makes get throw JSONException, which is only logged, so the list
                            // stays as it was.
                            JSONObject obj = new JSONObject(bean.getData().toString());
                            int code = obj.optInt("code");
                            Object info = obj.get("info");

                            if (code == 0 && info != null) {

                                Type type = new TypeToken<List<PromotionProduct>>() {
                                }.getType();
                                Gson gson = new Gson();

                                // The TypeToken keeps the PromotionProduct element type, which
                                // Gson needs to map each array entry onto a product object.
                                ArrayList<PromotionProduct> tmpProducts = gson.fromJson(info.toString(), type);

                                if (tmpProducts.size() > 0) {
                                    // The counter moves on only when items arrived, so after an
                                    // empty pull-up the same page is requested again next time.
                                    pageNum++;

                                    // Modes -1 and 0 replace the list and mode 1 appends to it;
                                    // e.g. a pull-up on a 10-item list that returns 10 items
                                    // leaves 20.
                                    if (mode == 0 || mode == -1) {
                                        products.clear();
                                        products.addAll(tmpProducts);
                                        adapter.notifyDataSetChanged();
                                    } else if (mode == 1) {
                                        products.addAll(tmpProducts);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty replacing load empties the list, while an empty
                                    // pull-up only tells the user there is no more data.
                                    if (mode == 0 || mode == -1) {
                                        products.clear();
                                        adapter.notifyDataSetChanged();
                                    } else if (mode == 1) {
                                        ToastUtils.showCenteredToast(getActivity(), getString(R.string.no_more_data));
                                    }
                                }
                            } else {
                                // For every mode, a non-zero code is shown as no more data and the
                                // list is left unchanged.
                                ToastUtils.showCenteredToast(getActivity(), getString(R.string.no_more_data));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showCenteredToast(getActivity(), bean.getMessage());
                    }
                }

            }
        };

    }

    @Override
    public void onAction(View targetView, PromotionProduct product) {
        // Each row reports the tapped control by its view id; ids not listed here do nothing.
        switch (targetView.getId()) {
            case R.id.ll_preview:
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", product.getLink_url());
                bundle.putString("nickname", promotionActivity.nickname);
                IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle, false);
                break;
            case R.id.ll_share:
                // Stored before sharing because onResult(SHARE_MEDIA) reports the share for this
                // product.
                selectedProduct = product;
                //调用友盟分享
                String shareTitle = product.getTitle();
                String shareText = product.getShop_name();
                String shareImg = product.getImg_url();
                String shareUrl = product.getLink_url();
                ShareHelper.showShareDialog(getActivity(), shareTitle, shareText, shareImg, shareUrl, this);
                break;
            case R.id.ll_promotion:
                selectedProduct = product;
                // With the oneKeyShare flag set, the share image dialog opens at once. Otherwise
                // the guide is shown with this fragment as its click listener, and its tv_iknow
                // button reaches onClick, which opens the same dialog for selectedProduct.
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
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_iknow:
                // Relies on selectedProduct, which the ll_promotion action set before it showed
                // the guide.
                PromotionShareDialog dialog = new PromotionShareDialog(getActivity(), selectedProduct.getImg_url(), selectedProduct.getTitle(),
                        selectedProduct.getPrice(), selectedProduct.getShop_name(), selectedProduct.getLink_url());
                dialog.setShareCallback(this);
                dialog.show();
                break;
            case R.id.tv_filter_cancel:
                // Clearing the filter runs the same page-1, mode-0 reload as setFilter, with an
                // empty filter code.
                filterLayout.setVisibility(View.GONE);
                loadMode = 0;
                filterType = "";
                pageNum = 1;

                loadProducts(loadMode);
                break;
        }
    }

    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        // Called after a successful link share or image share; it reports the selected product's
        // score and share content through RequestHelper.
        RequestHelper.requestAndToast(selectedProduct.getScore(), selectedProduct.getShare_content());
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showCenteredToast(getActivity(), "分享失败！");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showCenteredToast(getActivity(), "取消了分享！");
    }

    @Override
    public void onShared(View view, String imagePath) {
        //调用友盟分享
        switch (view.getId()) {
            case R.id.btn_send_to_wechat:
                // This fragment is passed as the share listener, so success, failure and cancel
                // arrive in onResult, onError and onCancel above; ids other than these two buttons
                // are ignored.
                ShareHelper.shareImage(getActivity(), SHARE_MEDIA.WEIXIN, imagePath, this);
                break;
            case R.id.btn_send_to_moments:
                ShareHelper.shareImage(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, imagePath, this);
                break;
        }
    }
}
