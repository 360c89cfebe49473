/*
 * Sets a new password for a number already confirmed by SMS. The number and code arrive as the
 * user_mobile and user_mobile_code intent extras, and the screen only collects the new password
 * twice. The confirm button runs checkPasswordInput, which validates the first entry, checks that
 * the second matches it and stores both in fields. Only then does submitNewPassword send the
 * number, the code and both passwords. The server's message is shown as a toast, and the screen
 * closes when its code is 0.
 */
package com.valvato.miyan.module.myself.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.Logger;
import com.valvato.miyan.module.others.util.Validator;
import com.valvato.miyan.module.others.util.StatusBarHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.widget.PageHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class MineUpdatePwd extends BaseActivity {
    @Bind(R.id.page_header)
    PageHeaderView pageHeaderView;
    @Bind(R.id.btn_sure)
    Button btn_sure;
    @Bind(R.id.edit_new_pwd)
    EditText edit_new_pwd;
    @Bind(R.id.edit_pwd_again)
    EditText edit_new_pwd_again;

    /**
     * Both are filled by checkPasswordInput; confirmPassword is read only after the first entry
     * passes Validator.isPassword.
     */
    private String newPassword;
    private String confirmPassword;
    /**
     * Null when the intent has no extras or lacks the key, and passed to the server as it is.
     */
    private String mobile;
    private String mobileCode;

    private Bundle extras;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_setting_update_pwd;
    }

    @Override
    protected void initData() {
        extras = getIntent().getExtras();

        if (null != extras) {
            mobile = extras.getString("user_mobile");
            mobileCode = extras.getString("user_mobile_code");
        }

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        pageHeaderView.setPageTitle(getString(R.string.set_new_pwd));
        pageHeaderView.setImgBack(true, 0, null);
        // Tints the status bar with the login screen colour.
        StatusBarHelper.setStatusBarColor(this,getResources().getColor(R.color.bg_login_status_bar));
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkPasswordInput()) {
                    submitNewPassword();
                }
            }
        });
    }

    private void submitNewPassword() {
        new AsyncRequest() {

            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MineUpdatePwd.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                // Sends the extras read in initData with the passwords checked by
                // checkPasswordInput.
                return ApiService.savePasswordBySmsCode(mobile, mobileCode, newPassword,
                        confirmPassword);
            }

            @Override
            protected void onResult(Object object) {
                // Dismissed before any parsing, so a parse error does not leave the progress
                // dialog up.
                DialogUtils.dismissCallDialog();
                if (null != object) {
                    ResponseBean responseBean = (ResponseBean) object;
                    if (responseBean.isSuccess()) {
                        try {
                            final JSONObject json = new JSONObject(responseBean.getData().toString());
                            int code = json.optInt("code");

                            // The message shows for both outcomes and comes before finish on code
                            // 0; a missing msg throws and skips finish.
                            ToastUtils.showToastIfEnabled(MineUpdatePwd.this, json.getString("msg"));

                            if (0 == code) {
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToastIfEnabled(MineUpdatePwd.this, responseBean.getMessage());
                        Logger.logDebug(responseBean.getMessage());
                    }

                }
            }
        };
    }

    private boolean checkPasswordInput() {
        boolean valid = false;
        newPassword = edit_new_pwd.getText().toString();
        // An empty first field, or one that Validator.isPassword rejects, marks edit_new_pwd and
        // stops before the confirm field is read.
        if (TextUtils.isEmpty(newPassword) || !Validator.isPassword(newPassword)) {
            focusInvalidView(edit_new_pwd);
            ToastUtils.showCenteredToast(this,
                    getResources().getString(R.string.error_pwd));
        } else {
            confirmPassword = edit_new_pwd_again.getText().toString();
            // Compares the raw strings without trimming, so a trailing space in only one field
            // counts as a mismatch.
            if (TextUtils.isEmpty(newPassword) || !newPassword.equals(confirmPassword)) {
                focusInvalidView(edit_new_pwd_again);
                ToastUtils.showCenteredToast(this,
                        getResources().getString(R.string.eror_input_pwd_again));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private void shakeView(View view) {
        // Clearing first lets a repeated failure start the shake over.
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    private void focusInvalidView(View view) {
        shakeView(view);
        // Focusable in touch mode so that the focus request moves the cursor to the failing field.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
