/*
 * Lets the user confirm a phone number by SMS before moving on to set a new password. The number
 * field is prefilled from the stored mobile, and two text watchers enable the send and next
 * buttons only when the inputs have the lengths set in resources. Tapping send validates the
 * number and asks the server for a code; a successful request starts a sixty-second countdown that
 * locks the send button. Tapping next revalidates both fields and opens MineUpdatePwd with the
 * number and code. The phone field is shared state: each validation rewrites it from the input
 * before any request or hand-off.
 */
package com.valvato.miyan.module.myself.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.StatusBarHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.util.Validator;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

import org.json.JSONObject;

/**
 * 验证手机号
 */

public class MineValidatePhone extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by the generated view binder in initView; they are null before that call and again
     * after onDestroy unbinds them.
     */
    @Bind(R.id.page_header)PageHeaderView pageHeaderView;
    @Bind(R.id.btn_next) Button btn_next;
    @Bind(R.id.btn_get_phone_code) Button btn_get_phone_code;
    @Bind(R.id.edit_phone) EditTextWithDel edit_phone;
    @Bind(R.id.edit_sms_code) EditTextWithDel edit_sms_code;

    private Bundle bundle;
    /**
     * Set from the trimmed code field by validateSmsInput just before it is put in the bundle for
     * the next screen.
     */
    private String smsCode="";
    /**
     * Starts as the stored mobile, then is overwritten with the field text on each validation, so
     * the request and the hand-off use what was last typed.
     */
    String phone = "";

    @Override
    protected int getLayoutId() {
        return R.layout.mine_validate_phone;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled here because its onTick and onFinish write to btn_get_phone_code,
        // which unbind has just set to null.
        ButterKnife.unbind(this);
        countDown.cancel();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        pageHeaderView.setPageTitle(getString(R.string.mine_setting_validate_mobile));
        pageHeaderView.setImgBack(true, 0, null);

        phone = MApplication.sharedUtil.getString("mobile","");
        // An empty stored value leaves the field blank and the send button in the state the layout
        // gives it.
        if(!TextUtils.isEmpty(phone)){
            edit_phone.setText(phone);
            btn_get_phone_code.setEnabled(true);
        }

        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.bg_login_status_bar));
    }

    /**
     * Sets the button label from msg.what, which carries the seconds left; the no-argument Handler
     * uses the looper of the thread that creates the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler(){
        public void handleMessage(Message msg) {
            btn_get_phone_code.setText("" + msg.what + "秒后重新获取");
        };
    };

    /**
     * Runs for 60000 ms with a tick every 1000 ms: a tick at 59400 ms left sends 59400 / 1000 =
     * 59, shown as "59秒后重新获取", and the button stays disabled until onFinish re-enables it with the
     * resend label.
     */
    CountDownTimer countDown = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_phone_code.setEnabled(false);
            timerHandler.sendEmptyMessage((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btn_get_phone_code.setEnabled(true);
            btn_get_phone_code.setText(getResources().getString(R.string.resent_phone_code));
        }
    };

    @Override
    protected void initListener(){
        btn_next.setOnClickListener(this);
        btn_get_phone_code.setOnClickListener(this);
        edit_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only at exactly the phone length from resources; next is
                // recomputed from both lengths, so editing the number after a full code turns next
                // off until both match again.
                btn_get_phone_code.setEnabled(s.length() == getResources().getInteger(R.integer.phone_length));
                btn_next.setEnabled(false);
                if((s.length()==getResources().getInteger(R.integer.phone_length))&&(edit_sms_code.getText().length()==getResources().getInteger(R.integer.phone_code_length))){
                    btn_next.setEnabled(true);
                }else {
                    btn_next.setEnabled(false);
                }
            }
        });

        edit_sms_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only when both fields have their exact resource lengths, and
                // then the keyboard is also hidden; any other length disables next.
                if((s.length()==getResources().getInteger(R.integer.phone_code_length))&&(edit_phone.getText().length()==getResources().getInteger(R.integer.phone_length))){
                    btn_next.setEnabled(true);
                    hideKeyboard();
                }else {
                    btn_next.setEnabled(false);
                }
            }
        });
    }

    /**
     * Sends the number held in phone, which validatePhoneInput has just set, and shows a progress
     * dialog until the result arrives.
     */
    private void requestSmsCode() {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MineValidatePhone.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchSmsCodeForFindPassword(phone);
            }

            // A null response only dismisses the dialog. On a successful envelope the data is
            // parsed as JSON: code 0 starts the countdown, any other code shows its msg, and a
            // missing msg or bad JSON is caught and printed. An unsuccessful envelope shows its
            // own message.
            @Override
            protected void onResult(Object response) {
                DialogUtils.dismissCallDialog();
                if (response != null) {
                    ResponseBean rb = (ResponseBean) response;
                    if (rb.isSuccess()) {
                        try {
                            if (rb.getData() != null) {
                                JSONObject jo = new JSONObject(rb.getData().toString());
                                int code = jo.optInt("code");
                                if (0 == code) {
                                    // 验证码只发到手机上，由服务器在重置密码时校验
                                    countDown.start();
                                } else {
                                    ToastUtils.showToastIfEnabled(MineValidatePhone.this, jo.getString("msg"));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.showToastIfEnabled(MineValidatePhone.this, rb.getMessage());
                    }
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_phone_code:
                // The code is requested only if the number is non-empty and passes
                // Validator.isChinaMobile.
                if (validatePhoneInput()) {
                    requestSmsCode();
                }
                break;
            case R.id.btn_next:
                // validateSmsInput rechecks the number too, so phone and smsCode are both fresh
                // when the bundle is built under the keys user_mobile and user_mobile_code.
                if(validateSmsInput()){
                    bundle = new Bundle();
                    bundle.putString("user_mobile", phone);
                    bundle.putString("user_mobile_code", smsCode);
                    IntentUtils.startActivityWithBundle(MineValidatePhone.this, MineUpdatePwd.class, bundle, true);
                }
                break;

            default:
                break;
        }
    }

    /**
     *  判断手机号码
     **/
    private boolean validatePhoneInput() {
        phone = edit_phone.getText().toString();
        // Each failure shakes and focuses the field and shows a centred toast: the hint text when
        // the number is empty, the format error when it fails the check.
        if (TextUtils.isEmpty(phone)) {
            focusInvalidView(edit_phone);
            ToastUtils.showCenteredToast(MineValidatePhone.this, getResources().getString(R.string.hint_login_phone));
            return false;
        }
        if (!Validator.isChinaMobile(phone)) {
            focusInvalidView(edit_phone);
            ToastUtils.showCenteredToast(MineValidatePhone.this, getResources().getString(R.string.error_phone_input));
            return false;
        }
        return true;
    }

    private void hideKeyboard() {
        // Does nothing when no view has focus, since the window token is taken from the focused
        // view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void shakeView(View view){
        // Clearing first lets a repeated shake restart from the beginning.
        view.clearAnimation();
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shakeAnim);
    }

    private void focusInvalidView(View view){
        shakeView(view);
        // Focusable-in-touch-mode is set so that requestFocus takes effect while the device is in
        // touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
    /**
     *  判断手机号码，验证码
     **/
    private boolean validateSmsInput() {
        // A phone failure returns false before the code is looked at; the code is trimmed, so "  "
        // counts as empty and fails while " 1234 " is stored as "1234".
        if(validatePhoneInput()) {
            if (TextUtils.isEmpty(edit_sms_code.getText().toString().trim())) {
                focusInvalidView(edit_sms_code);
                ToastUtils.showCenteredToast(MineValidatePhone.this, getResources().getString(R.string.please_input_phone_code));
                return false;
            }
            smsCode = edit_sms_code.getText().toString().trim();
        }else{
            return false;
        }
        return true;
    }

}
