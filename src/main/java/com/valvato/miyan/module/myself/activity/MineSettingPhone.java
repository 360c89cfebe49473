/*
 * Lets the user change the bound mobile number in two steps: request an SMS code for a valid
 * number, then submit the number with the typed code. Text watchers enable the two buttons only
 * when the inputs have the lengths set in resources. The click handler runs checkPhone or
 * checkSmsCode before each request, and checkPhone stores the number in phoneNumber, which later
 * calls read. A successful code request starts a 60-second countdown that locks the resend button,
 * and a successful save returns the trimmed number to the caller as user_mobile and finishes.
 */
package com.valvato.miyan.module.myself.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.Validator;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

import org.json.JSONObject;

public class MineSettingPhone extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.view_title)
    TitleView view_title;

    @Bind(R.id.edit_phone)
    EditTextWithDel edit_phone;
    @Bind(R.id.edit_sms_code)
    EditTextWithDel edit_sms_code;
    @Bind(R.id.btn_get_phone_code)
    Button btn_get_phone_code;
    @Bind(R.id.btn_save)
    Button btn_save;

    /**
     * Option name sent with the new number to updateShopOwnerOptionWithSms.
     */
    private final String mobileType = "mobile";

    /**
     * Set only by checkPhone, untrimmed; read by requestSmsCode and written to shared preferences
     * after a successful save.
     */
    private String phoneNumber = "";

    /**
     * Set by checkSmsCode to the trimmed code just before submitPhone sends it.
     */
    private String smsCode = "";

    @SuppressLint("HandlerLeak")
    Handler countDownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            btn_get_phone_code.setText(msg.what + "秒后重新获取");
        }
    };

    /**
     * Runs for 60000 ms with a tick every 1000 ms. Each tick passes millisUntilFinished / 1000 to
     * the handler, so 59400 ms left shows 59 because the division rounds down.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, so if typing in edit_phone re-enables the button, that lasts
            // at most until the next tick.
            btn_get_phone_code.setEnabled(false);
            countDownHandler.sendEmptyMessage((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Re-enabled even if the current number no longer has the required length; the text
            // watcher only re-checks on the next edit.
            btn_get_phone_code.setEnabled(true);
            btn_get_phone_code.setText(getResources().getString(R.string.resent_phone_code));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mine_setting_phone;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The fields are null until this bind, so the title calls below must come after it.
        ButterKnife.bind(this);
        view_title.setBackImageButton();
        view_title.setTitle(R.string.mobile_phone);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the button fields, and cancelling the timer stops further onTick or
        // onFinish calls that would touch btn_get_phone_code.
        ButterKnife.unbind(this);
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        btn_get_phone_code.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when the length equals the phone_length resource; if that value
                // were 11, ten or twelve digits would leave the button disabled.
                btn_get_phone_code.setEnabled(s.length() == getResources().getInteger(R.integer.phone_length) ? true : false);
                // Each watcher checks both fields, so the save button follows whichever field was
                // edited last, in any order of typing.
                btn_save.setEnabled(s.length() == getResources().getInteger(R.integer.phone_length) && edit_sms_code.getText().length() == getResources().getInteger(R.integer.phone_code_length) ? true : false);
            }
        });
        edit_sms_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btn_save.setEnabled(s.length() == getResources().getInteger(R.integer.phone_code_length) && edit_phone.getText().length() == getResources().getInteger(R.integer.phone_length) ? true : false);

            }
        });
    }


    /**
     * Both buttons revalidate before sending, because the enabled state only reflects lengths and
     * not the number format.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_phone_code:
                if (checkPhone()) {
                    requestSmsCode();
                }
                break;
            case R.id.btn_save:
                if (checkSmsCode()) {
                    submitPhone();
                }
                break;
        }
    }


    private void requestSmsCode() {
        new AsyncRequest() {

            @Override
            protected void onStart() {
                // Shown before the background call; onResult dismisses it first thing.
                DialogUtils.showProgressDialog(MineSettingPhone.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {

                return ApiService.fetchUpdateMobileData(phoneNumber);
            }

            @Override
            protected void onResult(Object object) {
                DialogUtils.dismissCallDialog();

                // A null result or null data ends with no toast, and a missing msg field throws
                // inside the try, where the error is only printed.
                if (null != object) {
                    ResponseBean responseBean = (ResponseBean) object;
                    if (responseBean.isSuccess()) {
                        try {
                            if (null == responseBean.getData()) {
                                return;
                            }

                            // The data is re-parsed from its string form, and the countdown starts
                            // only when the inner code is 0.
                            final JSONObject json = new JSONObject(responseBean.getData().toString());
                            int code = json.optInt("code");
                            if (0 == code) {
                                // 验证码只发到手机上，由服务器在保存手机号时校验
                                countDownTimer.start();
                            } else {

                                String msg = json.getString("msg");
                                ToastUtils.showToastIfEnabled(MineSettingPhone.this, msg);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToastIfEnabled(MineSettingPhone.this, responseBean.getMessage());
                    }
                }

            }
        };

    }

    private void submitPhone() {
        new AsyncRequest() {

            @Override
            protected void onStart() {

            }

            @Override
            protected Object doInBackground() {

                // Sends the trimmed number from the field rather than phoneNumber, together with
                // the code that checkSmsCode stored.
                return ApiService.updateShopOwnerOptionWithSms(mobileType,
                        edit_phone.getText().toString().trim(), smsCode);
            }

            @Override
            protected void onResult(Object object) {
                if (null != object) {

                    ResponseBean responseBean = (ResponseBean) object;

                    if (responseBean.isSuccess()) {
                        try {
                            if (null == responseBean.getData()) {
                                return;
                            }
                            final JSONObject json = new JSONObject(responseBean.getData().toString());
                            int code = json.optInt("code");
                            // Status "1" in info marks the save as done, while any other status
                            // leaves the screen open but still shows info.msg. A missing info
                            // object throws inside the try and ends in the error_faild toast.
                            if (0 == code) {
                                JSONObject data = json.optJSONObject("info");
                                final String status = data.optString("status");
                                if ("1".equals(status)) {
                                    // Returns the trimmed number to the calling activity, while
                                    // the preference below stores phoneNumber as typed.
                                    setResult(RESULT_OK, new Intent().putExtra("user_mobile", edit_phone.getText().toString().trim()));
                                    MApplication.sharedUtil.putString("mobile", phoneNumber);
                                    finish();
                                }

                                // Reached after finish as well, so the success message shows as
                                // the screen closes.
                                ToastUtils.showToastIfEnabled(MineSettingPhone.this, data.getString("msg"));

                            } else {

                                String msg = json.getString("msg");
                                ToastUtils.showToastIfEnabled(MineSettingPhone.this, msg);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastIfEnabled(MineSettingPhone.this,
                                    getString(R.string.error_faild));
                        }
                    } else {
                        ToastUtils.showToastIfEnabled(MineSettingPhone.this, responseBean.getMessage());
                    }

                }
            }
        };
    }


    private boolean checkPhone() {
        boolean valid = false;
        // Every validation, passing or not, overwrites phoneNumber with the untrimmed field text.
        phoneNumber = edit_phone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            focusInvalidView(edit_phone);
            ToastUtils.showCenteredToast(this,
                    getResources().getString(R.string.hint_login_phone));
        } else if (!Validator.isChinaMobile(phoneNumber)) {
            focusInvalidView(edit_phone);
            ToastUtils.showCenteredToast(this,
                    getResources().getString(R.string.error_phone_input));
        } else {
            valid = true;
        }
        return valid;
    }

    private void shakeView(View view) {
        // Clearing first makes the shake start over when the view is already shaking.
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    private void focusInvalidView(View view) {
        shakeView(view);
        // Makes the view focusable in touch mode so requestFocus can take focus after a touch.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private boolean checkSmsCode() {
        boolean valid = false;
        // Checks the number again first, so an edit made after the code was sent is caught and
        // phoneNumber is refreshed before the save.
        if (!checkPhone()) {
            return valid;
        } else if (TextUtils.isEmpty(edit_sms_code.getText().toString().trim())) {
            focusInvalidView(edit_sms_code);
            ToastUtils.showCenteredToast(this, getResources().getString(R.string.please_input_phone_code));
        } else {
            // the server checks the entered code when the phone is saved
            smsCode = edit_sms_code.getText().toString().trim();
            valid = true;
        }

        return valid;
    }

}
