/*
 * Shows a shop's stored Alipay account and real name, or switches to a form for entering them and
 * saves them with an SMS verification code through the presenter. onCreate binds the views, builds
 * the title bar and the masked phone notice, then asks the presenter for the account. The
 * presenter answers through setData, which picks display or edit mode. The shared title button
 * either enters edit mode or validates and submits. A code request goes through onClick. A
 * successful request comes back in showResult and starts a 60-second countdown. A save comes back
 * in showUpdateResult, which closes the screen with result code 11 on success.
 */
package com.valvato.miyan.module.shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.MvpBaseActivity;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.RequestSigner;
import com.valvato.miyan.module.others.util.SharedPrefsHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.util.Validator;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.shop.bean.AccountData;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.valvato.miyan.module.shop.presenter.AccountPresenter;
import com.valvato.miyan.module.shop.presenter.impl.AccountPresenterImpl;
import com.valvato.miyan.module.shop.view.AccountView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public class ShopAccount extends MvpBaseActivity implements View.OnClickListener,AccountView {

    @Bind(R.id.view_title)
    TitleView viewTitle;
    @Bind(R.id.withdrawSum)
    EditText withdrawSum;
    @Bind(R.id.alipayAccount)
    TextView alipayAccount;
    @Bind(R.id.realName)
    EditText realName;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.txMsg)
    TextView txMsg;
    @Bind(R.id.txt_safe_info)
    TextView txtSafeInfo;
    @Bind(R.id.get_verification_code)
    TextView getVerificationCode;
    @Bind(R.id.verification_layout)
    RelativeLayout verificationLayout;
    @Bind(R.id.verification_code)
    EditText verificationCode;
    /**
     * Last data passed to setData; the title button reads its is_edit flag and message, so this
     * stays null until the first load has answered.
     */
    private AccountData accountData;
    /**
     * Stored mobile number read in initViews; verification codes are requested for this number,
     * not for anything typed on screen.
     */
    private String phoneNumber;

    /**
     * Delegates to newPresenter so the presenter is an AccountPresenterImpl; every cast to
     * AccountPresenter in this class depends on that.
     */
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Views must be bound before initViews and loadData touch them.
        ButterKnife.bind(this);
        initViews();
        // A non-pull load, so a failure goes to the full error view in showFailure rather than a
        // short message.
        loadData(false);
    }

    private void initViews(){
        viewTitle.setTitle(getString(R.string.cash_withdrawal_amount_account));
        viewTitle.setBackImageButton(R.mipmap.icon_back_black);
        // One button serves both modes, with alipayAccount's visibility as the mode flag. Visible
        // means display mode, where a tap switches to the edit form. Hidden means edit mode, where
        // a tap validates and saves.
        viewTitle.setRightButton("保存",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alipayAccount.getVisibility()==View.VISIBLE){
                    // When is_edit is "0" editing is locked and only the message from accountData
                    // is shown.
                    if(accountData.getIs_edit().equals("0")){
                        ToastUtils.showCenteredToast(ShopAccount.this,accountData.getMessage());
                    }else{
                        alipayAccount.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                        withdrawSum.setVisibility(View.VISIBLE);
                        realName.setVisibility(View.VISIBLE);
                        viewTitle.rightButton.setText("保存");
                        txtSafeInfo.setVisibility(View.VISIBLE);
                        verificationLayout.setVisibility(View.VISIBLE);
                        txMsg.setText(getString(R.string.account_tip));
                    }
                }else{
                    // The account typed in edit mode is read from withdrawSum and sent as the
                    // account argument of saveAlipayAccount.
                    String account = withdrawSum.getText().toString();
                    String name = realName.getText().toString();
                    String code=  verificationCode.getText().toString();
                    // Account and name are checked first and the code second; only when all pass
                    // is the save sent, with the answer arriving in showUpdateResult.
                    if(validateInput(account,name)){
                        if(TextUtils.isEmpty(code)){
                            showMessage("请输入验证码");
                        }else{
                            ((AccountPresenter) presenter).saveAlipayAccount(account,name,code);
                        }
                    }
                }

            }
        });

        getVerificationCode.setOnClickListener(this);
        // A stored number of at least 11 characters is masked: characters 0-2 and 7-10 are kept
        // with "****" between them. A shorter or empty one is shown as it is. Either is wrapped in
        // brackets.
        phoneNumber =   SharedPrefsHelper.getInstance(this).getString("mobile", "");
        //中间四位数字***
        String maskedPhone = "("+ (phoneNumber.length() < 11 ? phoneNumber : phoneNumber.substring(0, 3) +"****" + phoneNumber.substring(7,11))+ ")";
        // For a stored "12345678901" the bracketed part is "(123****8901)". For "12345" it is
        // "(12345)", and for an empty number it is "()".
        String msg = getString(R.string.txt_safe_info) + maskedPhone;

        SpannableStringBuilder  builder = new SpannableStringBuilder(msg);
        // indexOf finds the first brackets in the whole message, so the span covers only the phone
        // while the txt_safe_info text has no brackets of its own. For "(123****8901)" it colours
        // "123****8901", excluding the brackets.
        int start = msg.indexOf("(");
        int end = msg.indexOf(")");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.miiyan_txt_red));
        builder.setSpan(redSpan,start+1,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtSafeInfo.setText(builder);
    }
    /**
     * Checks run in order and stop at the first failure, which shows its own message. The account
     * must be non-empty and pass either the email or the China mobile check, and the name must be
     * non-empty and pass RequestSigner.isChinese. Only then is true returned.
     */
    private boolean validateInput(String alipayAccount,String name){
        boolean result = false;
        if(TextUtils.isEmpty(alipayAccount)){
            showMessage("请输入支付宝账号");
        }else if(!Validator.isEmail(alipayAccount) && !Validator.isChinaMobile(alipayAccount)){
            showMessage("请输入正确的支付宝账号");
        }else if(TextUtils.isEmpty(name)){
            showMessage("请输入姓名");
        }else if(!RequestSigner.isChinese(name)){
            showMessage("请输入正确的姓名");
        }else{
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Stops any running countdown so its callbacks no longer update the button once the screen
        // is destroyed.
        countDownTimer.cancel();
    }

    @NonNull
    public AccountPresenter newPresenter() {
        return new AccountPresenterImpl();
    }

    @Override
    public void setData(AccountData data) {
        // A null result is ignored and leaves the current mode. An empty Alipay name means no
        // account is stored yet, so the edit form with the code row is shown. Otherwise the stored
        // values are shown read-only and the button reads "编辑".
        if(data != null){
            accountData = data;
            if(TextUtils.isEmpty(data.getAlipay_name())){
                alipayAccount.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                withdrawSum.setVisibility(View.VISIBLE);
                realName.setVisibility(View.VISIBLE);
                viewTitle.rightButton.setText("保存");
                txMsg.setText(getString(R.string.account_tip));
                txtSafeInfo.setVisibility(View.VISIBLE);
                verificationLayout.setVisibility(View.VISIBLE);
            }else{
                alipayAccount.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                withdrawSum.setVisibility(View.GONE);
                realName.setVisibility(View.GONE);
                viewTitle.rightButton.setText("编辑");
                alipayAccount.setText(data.getAlipay_name());
                name.setText(data.getReal_name());
                txMsg.setText(data.getMessage());
                txtSafeInfo.setVisibility(View.GONE);
                verificationLayout.setVisibility(View.GONE);
            }

            // A locked account only recolours the button; the tap itself is still handled in the
            // click listener.
            if(data.getIs_edit().equals("0")){
                viewTitle.rightButton.setTextColor(getResources().getColor(R.color.miiyan_txt_default));
            }
        }
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        ((AccountPresenter) presenter).loadAccount(pullToRefresh);
    }

    @Override
    public void showFailure(boolean fromPull, String errorTitle, String errorMessage) {
        // Failures during a pull-to-refresh show a short message; the first load replaces the
        // content with the error view instead.
        if(fromPull){
            showMessage(errorMessage);
        }else{
            ErrorViewUtils.showErrorState(errorView,errorTitle,errorMessage);
            showErrorView();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // loadingView comes from MvpBaseActivity and is simply shown or hidden.
        if(loading){
            loadingView.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    @Override
    public void showUpdateResult(UpdateOptionResult result) {
        if(result != null){
            String status = result.getStatus();
            // Status "1" is success, "2" means the account was already changed this month, and "0"
            // is failure. Any other status, or a null result, shows nothing.
            if(status.equals("1")){
                showMessage("添加成功");
                // Result code 11 tells the calling screen that the account was saved before this
                // one closes.
                setResult(11);
                ShopAccount.this.finish();
            }else if(status.equals("2")){
                showMessage("本月已修改过");
            }else if(status.equals("0")){
                showMessage("添加失败");
            }
        }
    }

    // 60 second countdown before a new verification code can be requested
    CountDownTimer countDownTimer  = new CountDownTimer(60000, 1000) {
        // Keeps the button disabled while counting. The seconds use integer division, so 59999 ms
        // left shows "(59)" before the text.
        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCode.setEnabled(false);
            getVerificationCode.setText("("+millisUntilFinished / 1000+")"+getString(R.string.sent_phone_code));

        }

        // Re-enables the button and restores its plain text so a new code can be requested.
        @Override
        public void onFinish() {
            getVerificationCode.setEnabled(true);
            getVerificationCode.setText(getString(R.string.sent_phone_code));
        }
    };

    @Override
    public void showResult(int status, String message) {
        // Only status 0 starts the countdown; the message is shown for every status.
        if(status == 0){
            countDownTimer.start();
        }
        showMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_verification_code:
                // The same account and name checks as saving must pass before a code is requested,
                // so an invalid form never triggers an SMS.
                if(validateInput(withdrawSum.getText().toString(),realName.getText().toString())){
                    ((AccountPresenter) presenter).requestVerificationCode(phoneNumber);
                }
                break;
        }
    }
}
