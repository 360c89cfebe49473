/*
 * Shows the shop's income figures and links to the withdrawal, account and settlement-rule
 * screens. onCreate binds the views, wires the click listeners and asks the ShopIncomePresenter
 * for data. setData fills four amount fields and keeps the result for the rule link. The
 * withdrawal and account screens are started for result with request code 10, and a returned
 * result code 11 triggers a fresh load.
 */
package com.valvato.miyan.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.MvpBaseActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.shop.bean.ShopIncomeData;
import com.valvato.miyan.module.shop.presenter.impl.ShopIncomePresenterImpl;
import com.valvato.miyan.module.shop.presenter.ShopIncomePresenter;
import com.valvato.miyan.module.shop.view.ShopIncomeView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public class ShopRevenue extends MvpBaseActivity implements View.OnClickListener, ShopIncomeView {

    @Bind(R.id.view_title)
    TitleView viewTitle;
    @Bind(R.id.money)
    TextView money;
    @Bind(R.id.tixianzhong)
    TextView tixianzhong;
    @Bind(R.id.daijiesuan)
    TextView daijiesuan;
    @Bind(R.id.leiji)
    TextView leiji;
    @Bind(R.id.account)
    TextView account;
    @Bind(R.id.rule)
    TextView rule;
    @Bind(R.id.tx)
    TextView tx;
    @Bind(R.id.withdrawal)
    RelativeLayout withdrawal;

    /**
     * Last result passed to setData, which may be null. The rule click reads it to choose which
     * rules page to open, so that link does nothing until data has loaded.
     */
    private ShopIncomeData incomeData;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue);
        ButterKnife.bind(this);
        setupViews();
        loadData(false);
    }

    private void setupViews() {
        viewTitle.setTitle(getString(R.string.revenue));
        viewTitle.setBackImageButton(R.mipmap.icon_back_black);
        tx.setOnClickListener(this);
        rule.setOnClickListener(this);
        withdrawal = (RelativeLayout) findViewById(R.id.withdrawal);
        withdrawal.setOnClickListener(this);
    }

    @NonNull
    public ShopIncomePresenter newPresenter() {
        return new ShopIncomePresenterImpl();
    }

    @Override
    public void setData(ShopIncomeData result) {
        // Stored before the null check, so a null result clears the earlier data and disables the
        // rule link again, while the displayed amounts keep their old text.
        incomeData = result;
        if (result != null) {
            // Each amount falls back to "0" when its string is null or empty. For example, an
            // empty ketixian is shown as money_balance formatted with "0", while "12.50" is
            // inserted as it is, without parsing or rounding.
            if (TextUtils.isEmpty(result.getKetixian())) {
                money.setText(String.format(getString(R.string.money_balance), "0"));
            } else {
                money.setText(String.format(getString(R.string.money_balance), result.getKetixian()));
            }
            if (TextUtils.isEmpty(result.getTixianzhong())) {
                tixianzhong.setText(String.format(getString(R.string.money_balance), "0"));
            } else {
                tixianzhong.setText(String.format(getString(R.string.money_balance), result.getTixianzhong()));
            }
            if (TextUtils.isEmpty(result.getDaijiesuan())) {
                daijiesuan.setText(String.format(getString(R.string.money_balance), "0"));
            } else {
                daijiesuan.setText(String.format(getString(R.string.money_balance), result.getDaijiesuan()));
            }
            if (TextUtils.isEmpty(result.getLeiji())) {
                leiji.setText(String.format(getString(R.string.money_balance), "0"));
            } else {
                leiji.setText(String.format(getString(R.string.money_balance), result.getLeiji()));
            }

        }
    }

    /**
     * The cast depends on createPresenter returning a ShopIncomePresenter.
     */
    @Override
    public void loadData(boolean pullToRefresh) {
        ((ShopIncomePresenter) presenter).loadShopIncome(pullToRefresh);
    }

    @Override
    public void showFailure(boolean pullToRefresh, String errorTitle, String message) {
        if (pullToRefresh) {
            showToast(message);
        } else {
            ErrorViewUtils.showErrorState(errorView, errorTitle, message);
            showErrorView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx:
                IntentUtils.startActivityForResult(ShopRevenue.this, ShopWithdrawDeposit.class, 10);
                break;
            case R.id.withdrawal:
                IntentUtils.startActivityForResult(ShopRevenue.this, ShopAccount.class, 10);
                break;
            case R.id.rule:
                // 跳转至结算规则网页。
                if (incomeData != null && !TextUtils.isEmpty(incomeData.getArticle_url())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.revenue_settlement_rules));
                    bundle.putString("url", incomeData.getArticle_url());
                    IntentUtils.startActivityWithBundle(ShopRevenue.this, WebViewActivity.class, bundle, false);
                } else if (incomeData != null) {
                    IntentUtils.startActivity(ShopRevenue.this, ShopSettlementRules.class, false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a returned 11 reloads the income, showing the full
        // error view on failure, whichever screen sent it. Other codes, including a cancel, leave
        // the figures as they are.
        switch (resultCode) {
            case 11:
                loadData(false);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
