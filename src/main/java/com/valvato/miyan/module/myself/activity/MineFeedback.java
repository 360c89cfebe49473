/*
 * Lets the user type feedback and send it to the server. initView finds the views. initListener
 * adds a text watcher that keeps the remaining-count label and the commit button's enabled state
 * in step with the text. It also adds a click handler that either shakes and focuses an empty
 * field or calls submitFeedback. submitFeedback wraps ApiService.insertAdvice in an AsyncRequest
 * with a progress dialog, then parses the reply and closes the page when the server reports status
 * "1".
 */
package com.valvato.miyan.module.myself.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class MineFeedback extends BaseActivity {

    private TitleView titleView;
    private EditText feedbackEdit;
    private TextView countText;
    private Button commitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_feedback;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setBackImageButton();
        titleView.setTitle(R.string.feedback);
        commitButton = (Button) findViewById(R.id.btn_commit);
        feedbackEdit = (EditText) findViewById(R.id.edit_mine_feedback);
        countText = (TextView) findViewById(R.id.txt_zishu);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed emptiness is checked here as well as in the watcher, so text made only
                // of spaces is rejected whatever state the button is in.
                if (TextUtils.isEmpty(feedbackEdit.getText().toString().trim())) {
                    focusView(feedbackEdit);
                    shakeView(feedbackEdit);
                } else {
                    submitFeedback();
                }
            }
        });
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label shows 500 minus the untrimmed length, so 120 typed characters give
                // 380. The button is enabled only while the trimmed text is non-empty.
                countText.setText(String.format(getResources().getString(R.string.max_zishu),
                        500 - feedbackEdit.getText().length()));
                commitButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    private void submitFeedback() {
        new AsyncRequest() {

            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MineFeedback.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                // Sends the text exactly as typed, untrimmed, so leading and trailing spaces reach
                // the server.
                return ApiService.insertAdvice(feedbackEdit.getText().toString());
            }

            @Override
            protected void onResult(Object o) {
                DialogUtils.dismissCallDialog();
                // A null result or an unsuccessful ResponseBean leaves the page open with no
                // message.
                if (o != null) {
                    ResponseBean responseBean = (ResponseBean) o;
                    if (responseBean.isSuccess()) {
                        JSONObject responseObj;
                        try {
                            responseObj = new JSONObject(responseBean.getData().toString());
                            // Only code 0 with an info object whose status is "1" shows the
                            // success toast and finishes. Any other code shows the server's msg. A
                            // code 0 reply with another status changes nothing.
                            if (responseObj.optInt("code") == 0) {
                                JSONObject infoObj = responseObj.optJSONObject("info");
                                if (null != infoObj) {
                                    String result = infoObj.optString("status");
                                    if ("1".equals(result)) {
                                        ToastUtils.showToastResIfEnabled(MineFeedback.this, R.string.feedback_commit_success);
                                        finish();
                                    }
                                }
                            } else {
                                ToastUtils.showToastIfEnabled(MineFeedback.this, responseObj.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // Malformed data is only printed, and the page stays open.
                            e.printStackTrace();
                        }

                    }
                }
            }
        };
    }

    /**
     * Clearing first restarts the shake even if one is still playing.
     */
    private void shakeView(View view) {
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(animation);
    }

    /**
     * Enabling focus in touch mode lets requestFocus succeed while the user is interacting by
     * touch.
     */
    private void focusView(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
