/*
 * Shows a paged, pull-to-refresh list of event products and lets the user open, enlarge or share
 * each one. The first load and every pull-down reset to page 1 and replace the list, while a
 * pull-up appends the next page; `page` only advances when a non-empty batch arrives. Item taps
 * reach onAction through the adapter listener, which stores the tapped product in selectedProduct,
 * and every share path and share outcome later reads that field. Back, from the header arrow or
 * the key, finishes to the main screen when one is on the stack and otherwise starts Welcome.
 */
package com.valvato.miyan.module.shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.guide.Welcome;
import com.valvato.miyan.module.others.activity.ShowLargeImgActivity;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.RequestHelper;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ShareHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.shop.adapter.EventProductAdapter;
import com.valvato.miyan.module.shop.bean.EventProduct;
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
 * Acts as its own adapter listener, promotion-share-dialog callback and UMeng share listener, so
 * item taps, dialog choices and share outcomes all come back to this one instance.
 */
public class EventActivity extends BaseActivity implements View.OnClickListener, EventProductAdapter.OnEventActionListener, PromotionShareDialog.ShareCallback,
        UMShareListener {

    private PageHeaderView pageHeader;

    private EventProductAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * The single list every adapter here is built on; loadProducts mutates it in place, so
     * notifyDataSetChanged on the current adapter sees appended items.
     */
    private List<EventProduct> products = new ArrayList<>();
    /**
     * Set on every item tap and read later by onClick and the share callbacks, so it must be
     * assigned before any share can finish.
     */
    private EventProduct selectedProduct;

    private Bundle launchArgs;
    private String nickname;

    /**
     * Next page to request; reset to 1 on pull-down and raised by one after each non-empty batch.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * -1 is the start value, 0 marks a pull-down (replace the list) and 1 a pull-up (append); the
     * value is passed to loadProducts as `type`.
     */
    private int refreshMode = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_event;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nickname = bundle.getString("nickname");
        }
        // Falls back to a fixed display name when the extra is absent or empty, so the web pages
        // opened later always get a nickname.
        if (TextUtils.isEmpty(nickname))
            nickname = "星悦用户";
    }

    @Override
    protected void initView() {
        pageHeader = (PageHeaderView) findViewById(R.id.page_header);
        pageHeader.setPageTitle("成单必推");
        pageHeader.setImgBack(true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityStack.hasMainActivity()) {
                    finish();
                    overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                } else {
                    IntentUtils.startActivity(EventActivity.this, Welcome.class, true);
                }
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.elistview);
        adapter = new EventProductAdapter(this, products);
        listView.setAdapter(adapter);
        adapter.setListener(this);
        listView.getRefreshableView().setAdapter(adapter);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = 0;
                // Pull-down restarts from the first page so the reply replaces the whole list.
                page = 1;
                loadProducts(refreshMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is not touched here; it already points one past the last page that returned
                // items.
                refreshMode = 1;
                loadProducts(refreshMode);
            }
        });

        page = 1;
        // The first load uses the pull-down mode, so it takes the replace path and clears anything
        // in the list.
        refreshMode = 0;
        loadProducts(refreshMode);

        // The event dialog appears while the preference is false or missing; nothing shown here
        // sets it.
        if (!MApplication.sharedUtil.getBoolean("event_page_show_dialog", false))
            DialogUtils.showEventDialog(this);
    }

    @Override
    protected void initListener() {
    }

    /**
     * 加载数据
     */
    private void loadProducts(final int type) {
        // Requests page `page` of `pageSize` items in doInBackground and applies the reply in
        // onResult; `page` is read from the field when doInBackground runs, not when the request
        // is built.
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // Only type -1 shows the blocking progress dialog; the pull modes rely on the
                // list's own refresh indicator.
                if (type == -1)
                    DialogUtils.showProgressDialog(EventActivity.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchActivityTopics(page, pageSize);
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (type == 0 || type == 1) {
                    // Posted to the list view's queue rather than called directly, so the
                    // indicator stops after this callback returns; done before parsing so it stops
                    // even when the reply is empty or fails.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                }

                if (result != null) {
                    ResponseBean response = (ResponseBean) result;
                    if (response.isSuccess()) {
                        try {
                            // optInt yields 0 when "code" is missing, so a reply without a code
                            // counts as success; get throws JSONException when "info" is absent,
                            // which the catch below handles.
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            int code = jsonObject.optInt("code");
                            Object info = jsonObject.get("info");
                            if (code == 0 && info != null) {
                                Type listType = new TypeToken<List<EventProduct>>() {
                                }.getType();
                                ArrayList<EventProduct> batch = new Gson().fromJson(info.toString(), listType);
                                // Example: page 1 returns 10 items, so page becomes 2 and a later
                                // pull-up asks for page 2; if that returns none, the toast shows
                                // and page stays 2.
                                if (batch.size() > 0) {
                                    page++;
                                    if (type == 0 || type == -1) {
                                        products.clear();
                                        products.addAll(batch);
                                        // The replace path builds a fresh adapter over the same
                                        // list and must set the listener again, or item taps would
                                        // stop reaching onAction.
                                        adapter = new EventProductAdapter(EventActivity.this, products);
                                        adapter.setListener(EventActivity.this);
                                        listView.getRefreshableView().setAdapter(adapter);
                                    } else if (type == 1) {
                                        products.addAll(batch);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (type == 0 || type == -1) {
                                        // An empty first page clears the list so stale items do
                                        // not remain after a refresh.
                                        products.clear();
                                        adapter.notifyDataSetChanged();
                                    } else if (type == 1) {
                                        ToastUtils.showCenteredToast(EventActivity.this, getString(R.string.no_more_data));
                                    }
                                }
                            } else {
                                // A non-zero code or missing info shows the same toast in every
                                // mode and leaves the list as it was.
                                ToastUtils.showCenteredToast(EventActivity.this, getString(R.string.no_more_data));
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the list and page stay unchanged.
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showCenteredToast(EventActivity.this, response.getMessage());
                    }
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so the default back handling does not also
        // run.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ActivityStack.hasMainActivity()) {
                finish();
                overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
            } else {
                IntentUtils.startActivity(EventActivity.this, Welcome.class, true);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onAction(View view, EventProduct product) {
        // Recorded first so every later share outcome refers to this product.
        selectedProduct = product;
        switch (view.getId()) {
            // The title, banner and preview ids all open the product URL in WebViewActivity with
            // an empty title and the nickname.
            case R.id.tv_title:
                launchArgs = new Bundle();
                launchArgs.putString("title", "");
                launchArgs.putString("url", product.getUrl());
                launchArgs.putString("nickname", nickname);
                IntentUtils.startActivityWithBundle(this, WebViewActivity.class, launchArgs, false);
                break;

            case R.id.tv_banner:
                launchArgs = new Bundle();
                launchArgs.putString("title", "");
                launchArgs.putString("url", product.getUrl());
                launchArgs.putString("nickname", nickname);
                IntentUtils.startActivityWithBundle(this, WebViewActivity.class, launchArgs, false);
                break;
            // The product image opens full size, passing only the image URL.
            case R.id.iv_product:
                launchArgs = new Bundle();
                launchArgs.putString("imageUrl", product.getImg());
                IntentUtils.startActivityWithBundle(this, ShowLargeImgActivity.class, launchArgs, false);
                break;
            case R.id.ll_preview:
                launchArgs = new Bundle();
                launchArgs.putString("title", "");
                launchArgs.putString("url", product.getUrl());
                launchArgs.putString("nickname", nickname);
                IntentUtils.startActivityWithBundle(this, WebViewActivity.class, launchArgs, false);
                break;

            case R.id.ll_share:
                // This activity is the share listener, so the outcome lands in onResult, onError
                // or onCancel below.
                ShareHelper.showShareDialog(this, product.getTitle(), product.getContent(), product.getImg(), product.getUrl(), this);
                break;

            case R.id.ll_onekeyshare:
                // When the oneKeyShare preference is true the promotion dialog opens at once;
                // otherwise the guide is shown first.
                if (MApplication.sharedUtil.getBoolean("oneKeyShare", false)) {
                    PromotionShareDialog dialog = new PromotionShareDialog(this, product.getImg(), "", "", product.getShop_name(), product.getUrl());
                    dialog.setShareCallback(this);
                    dialog.show();
                } else {
                    DialogUtils.showOneKeyShareGuide(this, this);
                }
                break;
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Reports the share for the last tapped product, using its score and share content.
        RequestHelper.requestAndToast(selectedProduct.getScore(), selectedProduct.getShare_content());
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showCenteredToast(this, "分享失败！");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showCenteredToast(this, "取消了分享！");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_iknow:
                // Opens the same promotion share dialog as the one-key path, built from
                // selectedProduct, so it relies on a product having been tapped first.
                PromotionShareDialog dialog = new PromotionShareDialog(this, selectedProduct.getImg(), "", "", selectedProduct.getShop_name(), selectedProduct.getUrl());
                dialog.setShareCallback(this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onShared(View view, String imagePath) {
        // The dialog supplies an image path; the two buttons send it to WeChat chats or Moments,
        // with this activity as the listener for the outcome.
        switch (view.getId()) {
            case R.id.btn_send_to_wechat:
                ShareHelper.shareImage(this, SHARE_MEDIA.WEIXIN, imagePath, this);
                break;
            case R.id.btn_send_to_moments:
                ShareHelper.shareImage(this, SHARE_MEDIA.WEIXIN_CIRCLE, imagePath, this);
                break;
        }
    }
}
