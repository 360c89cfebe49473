/*
 * Changes the account password from three inputs: the current one, a new one and the new one
 * repeated. Views are looked up by id in initView, and the confirm button runs a local check; only
 * input that passes is sent to the server in a background request. The server's message is shown
 * whatever the reply code, and a success code also closes the screen with an exit animation.
 */
package com.valvato.miyan.module.myself.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.PageHeaderView;

import org.json.JSONObject;

/**
 * 修改密码界面
 */

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private PageHeaderView pageHeader;

    /**
     * Looked up in initView; initListener dereferences them, so it needs initView to have run
     * first.
     */
    private EditText originalPwdInput;//原密码输入框
    private EditText newPwdInput;//新密码输入框
    private EditText reinputPwdInput;//重新输入密码框

    private Button sureButton;//确定

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        pageHeader = (PageHeaderView) findViewById(R.id.page_header);
        pageHeader.setPageTitle(getString(R.string.modify_pwd));
        pageHeader.backImage.setVisibility(View.VISIBLE);

        originalPwdInput = (EditText) findViewById(R.id.et_original_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        reinputPwdInput = (EditText) findViewById(R.id.et_reinput_new_pwd);
        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);

    }

    @Override
    protected void initListener() {
        originalPwdInput.addTextChangedListener(textWatcher);
        newPwdInput.addTextChangedListener(textWatcher);
        reinputPwdInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        // Only btn_sure is handled; any other id falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.btn_sure:
                //检测用户输入的新密码是否符合要求
                submitPwdChange();
                break;
        }
    }

    /**
     * 校验规则：新密码不少于6位，且与重新输入的密码一致
     */
    private void submitPwdChange() {
        final String originalPwd = originalPwdInput.getText().toString();
        final String newPwd = newPwdInput.getText().toString();
        final String reinputPwd = reinputPwdInput.getText().toString();
        // The new password needs at least 6 characters, counted with no trimming, so "abc12" is
        // refused while "abc 12" passes; the original password is not checked here and may be
        // empty.
        if (newPwd.length() < 6) {
            ToastUtils.showCenteredToast(ModifyPwdActivity.this, getString(R.string.new_pwd_length_not_enough));
        } else if (!newPwd.equals(reinputPwd)) {
            ToastUtils.showCenteredToast(ModifyPwdActivity.this, getString(R.string.new_pwd_not_same));
        } else {
            changePassword(originalPwd, newPwd, reinputPwd);
        }

    }

    /**
     * Passes all three strings to ApiService.updatePassword in doInBackground and keeps a progress
     * dialog up until onResult dismisses it.
     */
    private void changePassword(final String originalPwd, final String newPwd, final String reinputPwd) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(ModifyPwdActivity.this,
                        getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.updatePassword(originalPwd, newPwd,reinputPwd);
            }

            // A null response only dismisses the dialog. With a successful envelope the data's msg
            // is shown whatever the code, and code 0 also finishes the activity; JSON errors are
            // caught and printed. An unsuccessful envelope shows its own message instead.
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
                                String msg = jo.optString("msg");
                                ToastUtils.showToastIfEnabled(ModifyPwdActivity.this, msg);
                                if (0 == code) {
                                    ModifyPwdActivity.this.finish();
                                    // The transition is set right after finish so that it replaces
                                    // the default closing animation.
                                    ModifyPwdActivity.this.overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToastIfEnabled(ModifyPwdActivity.this, rb.getMessage());
                    }
                }
            }
        };
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
