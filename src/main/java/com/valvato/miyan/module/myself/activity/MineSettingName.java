/*
 * Nickname editing screen. initData takes the current name from the user_name extra, initView
 * shows it, and the confirm button checks the trimmed input before updateNickname sends it. A text
 * watcher enables the button only while the trimmed text is non-empty. A successful reply with
 * status 1 returns the new name to the caller through setResult and finishes the screen. Check
 * failures and server messages are shown as toasts, and an empty name also shakes and focuses the
 * field.
 */
package com.valvato.miyan.module.myself.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

import org.json.JSONObject;

public class MineSettingName extends BaseActivity {
    @Bind(R.id.view_title)
    TitleView view_title;
    @Bind(R.id.edit_name)
    EditTextWithDel edit_name;
    @Bind(R.id.btn_sure)
    Button btn_sure;


    private Bundle extras;
    private String userName = "";
    /**
     * Option key that updateNickname sends to the server.
     */
    private final String nicknameKey = "nickname";

    @Override
    protected int getLayoutId() {
        return R.layout.mine_setting_name;
    }

    @Override
    protected void initData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when the key is missing, so userName becomes null rather than
            // "" in that case. With no extras at all, userName keeps "".
            userName = extras.getString("user_name");
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        view_title.setBackImageButton();
        view_title.setTitle(R.string.user_name);

        edit_name.setText(userName);

    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void updateNickname(){
        new AsyncRequest(){
            @Override
            protected void onStart() {
            }

            @Override
            protected Object doInBackground() {

                // Sends the nickname key, the trimmed field text and an empty third argument.
                return ApiService.updateShopOwnerOptionWithSms(nicknameKey,
                        edit_name.getText().toString().trim(),"");
            }

            @Override
            protected void onResult(Object object) {
                if (object != null )
                {
                    ResponseBean responseBean = (ResponseBean) object;
                    if (responseBean.isSuccess())
                    {

                        try {
                            if (responseBean.getData()!=null) {
                                JSONObject jsonObject = new JSONObject(responseBean.getData().toString());
                                // optInt gives 0 when code is missing, and the +"" turns the
                                // number into the string compared below. For example, {"code":3}
                                // becomes "3" and takes the else branch, which shows the top-level
                                // msg.
                                String code = jsonObject.optInt("code")+"";

                                if ("0".equals(code)) {
                                    // If info is absent, optJSONObject returns null and the next
                                    // line throws. That exception lands in the catch and shows
                                    // error_faild, as does a missing msg for getString.
                                    JSONObject info = jsonObject.optJSONObject("info");
                                    String status = info.optString("status");
                                    if ("1".equals(status)){
                                        // Status 1 returns the trimmed name under user_name with
                                        // RESULT_OK and finishes. The info message below is
                                        // toasted for every status.
                                        setResult(RESULT_OK,new Intent().putExtra("user_name", edit_name.getText().toString().trim()));
                                        finish();
                                    }
                                    ToastUtils.showToastIfEnabled(MineSettingName.this,info.getString("msg"));
                                } else {
                                    ToastUtils.showToastIfEnabled(MineSettingName.this,  jsonObject.getString("msg"));
                                }
                            }


                        } catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showToastIfEnabled(MineSettingName.this,getString(R.string.error_faild));

                        }
                    }else {
                        ToastUtils.showToastIfEnabled(MineSettingName.this, responseBean.getMessage());

                    }
                }
            }
        };
    }

    @Override
    protected void initListener() {


        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm only when the trimmed text is non-empty, so input of only
                // whitespace disables it.
                btn_sure.setEnabled(s.toString().trim().length() > 0 );

            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edit_name.getText().toString().trim();
                // The no-change check runs before the empty check. With userName "" and a blank
                // field, trim gives "", which equals userName, so the no-change toast appears and
                // the shake never runs.
                if (name.equals(userName)){
                    ToastUtils.showToastResIfEnabled(MineSettingName.this, R.string.error_data_no_change);
                    return;
                }

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastResIfEnabled(MineSettingName.this, R.string.error_data_is_empty);
                    shakeAndFocus(edit_name);
                    return;
                }

                updateNickname();
           }
        });



    }

    /**
     * 抖下控件
     */
    private void shakeView(View view) {
        // Clearing any running animation first lets a repeated shake start again from the
        // beginning.
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(anim);
    }

    /**
     * 控件抖下 并获取焦点
     */
    private void shakeAndFocus(View view) {
        shakeView(view);
        // In touch mode, requestFocus succeeds only on views that are focusable in touch mode, so
        // this is set before asking for focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
