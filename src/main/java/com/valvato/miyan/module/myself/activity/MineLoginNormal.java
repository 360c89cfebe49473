/*
 * Signs a user in with a mobile number and password. initView binds the views, prefills the number
 * last saved under "mobile" and colours the status bar. initListener keeps the login button
 * enabled only while the number has 11 characters and a password is present. A login click hides
 * the keyboard and runs validateInput, which copies the text into the phone and password fields.
 * It then runs login, which sends those fields in an AsyncRequest. On code 0, login saves the
 * token, expiry and mobile, marks the app logged in, starts push, binds any stored push client id
 * and opens MainActivity.
 */
package com.valvato.miyan.module.myself.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.library.push.PushManager;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.Logger;
import com.valvato.miyan.module.others.util.StatusBarHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.util.Validator;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通手机号登录界面
 */
public class MineLoginNormal extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are package-visible so the view binder can assign them. They are null before
     * ButterKnife.bind and after unbind.
     */
    @Bind(R.id.page_header)
    PageHeaderView pageHeaderView;
    @Bind(R.id.edit_phone)
    EditTextWithDel edit_phone;
    @Bind(R.id.edit_pwd)
    EditTextWithDel edit_pwd;
    @Bind(R.id.btn_login)
    Button btn_login;
    @Bind(R.id.txt_forgetpwd)
    TextView txt_forgetpwd;

    /**
     * Both are filled by validateInput and read by login's background call, so validateInput must
     * succeed before login runs. phone also holds the prefilled saved number from initView.
     */
    private String phone, password;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_login_normal;
    }

    @Override
    protected void initView() {
        // Binding must come first, because every following line and initListener dereference the
        // bound fields.
        ButterKnife.bind(this);
        pageHeaderView.pageTitle.setText(R.string.login);
        // Reads the number stored by a previous successful login; an empty string leaves the field
        // blank.
        phone = MApplication.sharedUtil.getString("mobile", "");
        edit_phone.setText(phone);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.bg_login_status_bar));
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base teardown runs.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        btn_login.setOnClickListener(this);
        txt_forgetpwd.setOnClickListener(this);
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reaching exactly 11 characters hides the keyboard. The button also needs a
                // non-empty password, so 11 digits with no password keep it disabled.
                if (editable.length() == 11) {
                    hideKeyboard();
                }
                btn_login.setEnabled(editable.length() == 11
                        && (edit_pwd.getText().length() > 0));
            }
        });
        edit_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the phone watcher, so a change in either field re-evaluates the same
                // rule.
                btn_login.setEnabled((editable.length() > 0)
                        && (edit_phone.getText().length() == 11));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The keyboard is hidden before validation, whether or not the input passes.
                hideKeyboard();
                if (validateInput()) {
                    login();
                }
                break;
            case R.id.txt_forgetpwd:
                hideKeyboard();
                IntentUtils.startActivity(this, MineValidatePhone.class, false);
                break;
        }
    }

    /**
     * Checks three things in order: an empty number, a number rejected by Validator.isPhoneNumber,
     * then an empty password. The first failure shakes and focuses that field, shows its toast and
     * returns false. The password is read only once the number passes, so a rejected number leaves
     * password holding its previous value.
     */
    private boolean validateInput() {
        boolean result = false;
        phone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            focusView(edit_phone);
            ToastUtils.showToastIfEnabled(MineLoginNormal.this,
                    getResources().getString(R.string.error_phone_null));
        } else if (!Validator.isPhoneNumber(phone)) {
            focusView(edit_phone);
            ToastUtils.showToastIfEnabled(MineLoginNormal.this,
                    getResources().getString(R.string.error_phone_input));
        } else {
            password = edit_pwd.getText().toString();
            if (TextUtils.isEmpty(password)) {
                focusView(edit_pwd);
                ToastUtils.showToastIfEnabled(MineLoginNormal.this,
                        getResources().getString(R.string.error_pwd_null));
            } else {
                result = true;
            }
        }
        return result;
    }

    private void shakeView(View view) {
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(animation);
    }

    /**
     * Also shakes the view, so every caller gets both the animation and the focus move.
     */
    private void focusView(View view) {
        shakeView(view);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 登录
     */
    private void login() {
        new AsyncRequest() {

            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MineLoginNormal.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.login(phone, password);
            }

            @Override
            protected void onResult(Object o) {
                DialogUtils.dismissCallDialog();
                // A null result is ignored, and a failed ResponseBean has its message shown and
                // logged.
                if (o != null) {
                    ResponseBean responseBean = (ResponseBean) o;
                    if (responseBean.isSuccess()) {
                        JSONObject responseObj;
                        try {
                            // Null data skips parsing and shows no toast.
                            if (responseBean.getData() != null) {
                                responseObj = new JSONObject(responseBean.getData().toString());
                                // Codes 1 to 3 only move focus to a field, and any other code
                                // except 0 does nothing in the switch. After the switch the
                                // server's msg is toasted for every code, including success,
                                // falling back to the error_data string when msg is absent.
                                switch (responseObj.optInt("code")) {
                                    case 0:
                                        JSONObject userObj = responseObj.optJSONObject("info");
                                        // Without an info object nothing is saved and the page
                                        // stays, though the msg toast still shows.
                                        if (null != userObj) {
                                            int id = userObj.optInt("id");
                                            String mobile = userObj.optString("mobile");
                                            String status = userObj.optString("status");
                                            String token = userObj.optString("token");
                                            String expiretime = userObj.optString("expiretime");
                                            String refershtime = userObj.optString("refershtime");
                                            // Only token, expiretime and mobile are persisted;
                                            // mobile is what initView prefills on the next visit.
                                            MApplication.sharedUtil.putString("token", token);
                                            MApplication.sharedUtil.putString("expiretime", expiretime);
                                            MApplication.sharedUtil.putString("mobile", mobile);
                                            MApplication.isLogin = true;
                                            //推送初始化
                                            PushManager.init(MineLoginNormal.this);
                                            //已有ClientID时绑定
                                            if (!TextUtils.isEmpty(MApplication.sharedUtil.getString("push_client_id", ""))) {
                                                bindPushClient();
                                            }
                                            // The true argument is passed to
                                            // IntentUtils.startActivity, unlike the false used for
                                            // the forgotten-password screen.
                                            IntentUtils.startActivity(MineLoginNormal.this, MainActivity.class, true);
                                        }
                                        break;
                                    case 1:
                                        focusView(edit_pwd);
                                        break;
                                    case 2:
                                        focusView(edit_phone);
                                        break;
                                    case 3:
                                        focusView(edit_phone);
                                        break;
                                }
                                ToastUtils.showToastIfEnabled(MineLoginNormal.this,
                                        responseObj.optString("msg", getString(R.string.error_data)));
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed, and no toast is shown.
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToastIfEnabled(MineLoginNormal.this, responseBean.getMessage());
                        Logger.logDebug(responseBean.getMessage());
                    }
                }
            }
        };
    }

    /**
     * 绑定
     */
    private void bindPushClient() {
        new AsyncRequest() {
            @Override
            protected void onStart() {

            }

            @Override
            protected Object doInBackground() {
                // Reads the stored push client id again at request time. onStart and onResult are
                // empty, so no dialog appears and the reply is not used.
                return ApiService.doClientAfterLogin(MApplication.sharedUtil.getString("push_client_id", ""));
            }

            @Override
            protected void onResult(Object o) {
            }
        };
    }
}
