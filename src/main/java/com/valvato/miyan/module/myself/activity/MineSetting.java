/*
 * Settings screen. After ButterKnife binds its views, it shows the stored push preference and any
 * ready update, then routes every click through one onClick switch to other screens, the cache and
 * exit dialogs, a package install or logout. The push switch writes is_open_push in
 * MApplication.sharedUtil and starts or stops push through PushManager, so the stored value and
 * the push state change together. Logout runs as an AsyncRequest. On code 0 its result clears the
 * stored token and expiry, marks the app logged out, opens the login screen and calls
 * ActivityStack.finishAll.
 */
package com.valvato.miyan.module.myself.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.library.push.PushManager;
import com.valvato.miyan.module.others.launcher.ShareLauncher;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.SnackbarHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.others.widget.UISwitchButton;
import com.valvato.miyan.module.storage.StoragePaths;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class MineSetting extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.view_title)
    TitleView view_title;
    @Bind(R.id.txt_person_info)
    TextView txt_person_info;
    @Bind(R.id.tv_modifyPwd)
    TextView tvModifyPwd;
    @Bind(R.id.tv_clear_cache)
    TextView tvClearCache;
    @Bind(R.id.tv_feedback)
    TextView tvFeedback;
    @Bind(R.id.tv_about)
    TextView tvAbout;
    @Bind(R.id.btn_exit)
    Button btn_exit;
    /**
     * Mirrors the is_open_push preference. Its checked listener is the only code in this class
     * that writes that key.
     */
    @Bind(R.id.btn_push)
    UISwitchButton btn_push;
    @Bind(R.id.version_update)
    RelativeLayout versionUpdate;
    /**
     * Red dot that is made visible only when ImageUtils.isUpdateReady reports a ready update.
     */
    @Bind(R.id.point_red)
    TextView pointRed;
    @Bind(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_setting;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Binding has to come first because every following line dereferences a bound field.
        ButterKnife.bind(this);
        view_title.setBackImageButton();
        view_title.setTitle(R.string.setting);

        //设置开关状态
        btn_push.setChecked(MApplication.sharedUtil.getBoolean("is_open_push", true));
        //有新版本
        if (ImageUtils.isUpdateReady(this)) {
            // A ready update shows the red dot and changes the version label to the install
            // prompt. Clicking version_update then installs the package.
            pointRed.setVisibility(View.VISIBLE);
            tvVersion.setText(getString(R.string.click_to_install));
        }

        // Called as the last step of initView, after the title, the switch state and the update
        // indicator are set. It is empty here.
        onViewReady();
    }


    public void onViewReady() {

    }

    @Override
    protected void onDestroy() {
        // Nulls the bound fields through the generated binder before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        txt_person_info.setOnClickListener(this);
        tvClearCache.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        // The push switch uses the checked-change callback rather than onClick, so toggling it
        // goes to onCheckedChanged.
        btn_push.setOnCheckedChangeListener(this);
        versionUpdate.setOnClickListener(this);
        tvModifyPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All click listeners set in initListener share this switch, keyed by view id. Ids without
        // a case are ignored.
        switch (view.getId()) {
            case R.id.txt_person_info:
                IntentUtils.startActivity(this, MinePersonInfo.class, false);
                break;
            case R.id.tv_modifyPwd:
                IntentUtils.startActivity(this, ModifyPwdActivity.class, false);
                break;
            case R.id.tv_clear_cache:
                DialogUtils.showCacheDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissCallDialog();
                        SnackbarHelper.showMessageRes(MineSetting.this, R.string.success_clear);
                    }
                }, true);
                break;
            case R.id.tv_feedback:
                IntentUtils.startActivity(this, MineFeedback.class, false);
                break;

            case R.id.version_update:
                // The install is attempted only if the update is ready at click time. Otherwise
                // the row does nothing.
                if (ImageUtils.isUpdateReady(this)) {
                    ShareLauncher.installApk(this, StoragePaths.apkPath);
                }
                break;
            case R.id.tv_about:
                IntentUtils.startActivity(this, MineAbout.class, false);
                break;
            case R.id.btn_exit:
                // The activity is passed to the exit dialog as a View.OnClickListener. A click on
                // a view with id txt_exit that reaches this switch starts logout.
                DialogUtils.showExitDialog(this, this, true);
                break;

            case R.id.txt_exit:
                logout();
                break;

        }
    }

    private void logout() {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MineSetting.this,"",false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.logout();
            }



            @Override
            protected void onResult(Object object) {
                // The progress dialog from onStart is dismissed before the result is checked, so
                // it also closes when the result is null.
                DialogUtils.dismissCallDialog();
                if (object != null) {
                    ResponseBean responseBean = (ResponseBean) object;
                    if (responseBean.isSuccess()) {
                        try {
                            if (responseBean.getData() != null) {
                                // The payload is re-parsed from its string form. optInt("code")
                                // yields 0 when code is missing, so a data object without code
                                // takes the logout path. optString("msg") gives an empty string
                                // when msg is absent.
                                JSONObject jsonObject = new JSONObject(responseBean.getData().toString());
                                ToastUtils.showToastIfEnabled(MineSetting.this, jsonObject.optString("msg"));
                                if (jsonObject.optInt("code") == 0) {
                                    // The token and expiretime are cleared, isLogin is reset and
                                    // push is detached before the login screen opens and
                                    // ActivityStack.finishAll runs.
                                    MApplication.sharedUtil.putString("token", "");
                                    MApplication.sharedUtil.putString("expiretime","");
                                    MApplication.isLogin = false;
                                    PushManager.onLogout(MineSetting.this);
                                    startActivity(new Intent(MineSetting.this, MineLoginNormal.class));
                                    ActivityStack.finishAll();

                                }
                            }
                        }catch (JSONException e){
                            // A malformed payload is only logged, and no toast is shown in that
                            // case.
                            e.printStackTrace();
                        }
                    }else {
                        // A failed response shows its message. A null result shows nothing at all.
                        ToastUtils.showToastIfEnabled(MineSetting.this,responseBean.getMessage());
                    }
                }
            }
        };
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checked resumes push and stores true; unchecked stops push and stores false. initView
        // reads this value back, with true as the default.
        if (b){
            PushManager.resumePush(this);
            MApplication.sharedUtil.putBoolean("is_open_push", true);
        }else {
            PushManager.stopPush(this);
            MApplication.sharedUtil.putBoolean("is_open_push", false);
        }
    }
}
