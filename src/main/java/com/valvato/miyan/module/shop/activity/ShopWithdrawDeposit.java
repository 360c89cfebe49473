/*
 * Shows a shop owner's balance and payout account, and sends a withdrawal amount to the presenter.
 * Loading goes through WithdrawPresenter; the result comes back in setData, which fills the views
 * and decides canWithdraw. The withdraw button is enabled only when canWithdraw is true and the
 * amount field is non-empty. It is checked again both when the text changes and when new data
 * arrives. Tapping either account row opens ShopAccount; result code 11 from there triggers a
 * reload, and a successful withdrawal returns result 11 to this screen's caller.
 */
package com.valvato.miyan.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.MvpBaseActivity;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.shop.bean.WithdrawDepositData;
import com.valvato.miyan.module.shop.presenter.impl.WithdrawDepositPresenter;
import com.valvato.miyan.module.shop.presenter.WithdrawPresenter;
import com.valvato.miyan.module.shop.view.WithdrawDepositView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

/**
 * 店主提现
 */
public class ShopWithdrawDeposit extends MvpBaseActivity implements View.OnClickListener,WithdrawDepositView{

    @Bind(R.id.view_title)
    TitleView viewTitle;
    @Bind(R.id.doWithdraw) Button doWithdraw;
    @Bind(R.id.sum) TextView sum;
    @Bind(R.id.alipayAccount) TextView alipayAccount;
    @Bind(R.id.withdrawSum) EditText withdrawSum;
    @Bind(R.id.accountLayout)LinearLayout accountLayout;
    @Bind(R.id.accountAddLayout)LinearLayout accountAddLayout;

    /**
     * Stays false until data arrives, so the button cannot be enabled before the first load.
     */
    private boolean canWithdraw=false;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // loadData and onClick cast presenter to WithdrawPresenter, so createWithdrawPresenter
        // must return one.
        return createWithdrawPresenter();
    }

    @Override
    public void setData(WithdrawDepositData data) {
        showDepositData(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widthdraw_deposit);
        ButterKnife.bind(this);
        initViews();
        // Passing false marks a first load, so a failure goes to the full error view rather than a
        // message.
        loadData(false);
    }

    @NonNull
    public WithdrawPresenter createWithdrawPresenter(){
        return new WithdrawDepositPresenter();
    }

    private void initViews() {
        viewTitle.setTitle(getString(R.string.tx));
        viewTitle.setBackImageButton(R.mipmap.icon_back_black);
        InputFilter[] filters={new SumInputFilter()};
        // Limits how many decimals can be typed; the amount itself is sent to the presenter as the
        // raw text.
        withdrawSum.setFilters(filters);
        withdrawSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This check runs when the amount text changes; showDepositData runs it for new
                // balance data.
                if(canWithdraw&&s.length()>0){
                    doWithdraw.setEnabled(true);
                }else {
                    doWithdraw.setEnabled(false);
                }
            }
        });
        doWithdraw.setOnClickListener(this);
        accountAddLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    public void showDepositData(WithdrawDepositData data) {
        if (data != null) {
            // An empty balance is shown as 0.
            if (TextUtils.isEmpty(data.getAccount_money())) {
                sum.setText(String.format(getString(R.string.money_balance), "0"));
            } else {
                sum.setText(String.format(getString(R.string.money_balance), data.getAccount_money()));
            }
            // With no payout account name, the add-account row shows; otherwise the row with the
            // name shows. Both open ShopAccount.
            if (TextUtils.isEmpty(data.getAlipay_name())) {
                accountAddLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
            } else {
                accountAddLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                alipayAccount.setText(data.getAlipay_name());
            }

            // an empty balance counts as zero, as shown above
            if(!TextUtils.isEmpty(data.getAlipay_name())&&!TextUtils.isEmpty(data.getAccount_money())
                    &&Float.parseFloat(data.getAccount_money())>0.0f){
                canWithdraw=true;
            }else {
                canWithdraw=false;
            }
            // Applies the new canWithdraw to text typed before the data came in.
            doWithdraw.setEnabled(canWithdraw&&withdrawSum.length()>0);
        }
    }

    @Override
    public void loadData(boolean isPullDown) {
        ((WithdrawPresenter) presenter).loadWithdrawInfo(isPullDown);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.accountAddLayout:
                // Both account rows use request code 10; onActivityResult checks only the result
                // code.
                IntentUtils.startActivityForResult(ShopWithdrawDeposit.this,ShopAccount.class,10);
                break;
            case R.id.accountLayout:
                IntentUtils.startActivityForResult(ShopWithdrawDeposit.this,ShopAccount.class,10);
                break;
            case R.id.doWithdraw:
                String amount = withdrawSum.getText().toString();
                // Still checked because the click can come while the field is empty, and the toast
                // then asks for an amount.
                if(TextUtils.isEmpty(amount)){
                    ToastUtils.showToastRes(this,R.string.input_tx_sum);
                }else {
                    ((WithdrawPresenter) presenter).submitWithdraw(amount);
                }
                break;
        }
    }

    @Override
    public void showFailure(boolean pullToRefresh, String errorTitle, String errorMessage) {
        // A pull-down refresh failure only shows a message and keeps the current content; a
        // first-load failure replaces it with the error view.
        if(pullToRefresh){
            showMessage(errorMessage);
        }else {
            ErrorViewUtils.showErrorState(errorView,errorTitle,errorMessage);
            showErrorView();
        }
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showResult(int code,String msg) {
        showMessage(msg);
        // Only code 0 counts as success; the message is shown for every code, and any other code
        // keeps the screen open.
        if(code==0){
            setResult(11);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the result code this screen treats as a changed account, so the balance and
        // account are loaded again.
        if(resultCode==11){
            loadData(false);
        }
    }

    /**
     * Limits the number of digits typed after the decimal point.
     */
    class SumInputFilter implements InputFilter{
        /**
         * Keeps at most two digits after the point. With the current text "3.5", the fraction is 1
         * long, so len = 0 and "7" is accepted, giving "3.57". With "3.57", len = 1, so one
         * character is cut from the end of the typed text and a single digit becomes "". Text typed
         * before the point is not limited.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A deletion arrives as an empty source and is always accepted; returning null keeps
            // the change as typed.
            if(!"".equals(source.toString())){
                String text=dest.toString();
                String[] split = text.split("\\.");
                // Only edits placed after an existing point with digits behind it are checked. For
                // "3.", split gives one part, so any input is accepted.
                if(split.length>1&&dstart>text.indexOf(".")){
                    int len=split[1].length()+1-2;
                    if(len>0)
                        return source.subSequence(start,end-len);
                }
            }
            return null;
        }
    }
}
