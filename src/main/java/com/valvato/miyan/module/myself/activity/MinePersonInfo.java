/*
 * Shows the user's profile and lets the user edit it. loadUserInfo fetches the data and fills the
 * name, txt_wechat, phone and birthday text views, or shows an error panel whose reload button
 * fetches again. Tapping name or phone opens an editing screen for a result, and onActivityResult
 * writes the returned value into its row. Tapping birthday opens a date picker only while no
 * birthday is known and user data has loaded. The chosen date goes into pendingBirthday and is
 * sent by updateBirthday; a confirmed update fills birthday, which turns the picker off from then
 * on.
 */
package com.valvato.miyan.module.myself.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.bean.UserInfo;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.base.BaseBean;
import com.valvato.miyan.module.others.util.DateUtils;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.Logger;
import com.valvato.miyan.module.others.util.SnackbarHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.widget.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePersonInfo extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.view_title)
    TitleView view_title;
    @Bind(R.id.ll_name)
    LinearLayout ll_name;
    @Bind(R.id.ll_phone)
    LinearLayout ll_phone;
    @Bind(R.id.ll_birthday)
    LinearLayout ll_birthday;
    @Bind(R.id.txt_name)
    TextView txt_name;
    @Bind(R.id.txt_wechat)
    TextView txt_wechat;
    @Bind(R.id.txt_phone)
    TextView txt_phone;

    @Bind(R.id.txt_birthday)
    TextView txt_birthday;
    @Bind(R.id.error_no_data)
    LinearLayout error_view;
    @Bind(R.id.content_container)
    LinearLayout content_layout;
    /**
     * The window's content view, used only as the anchor for the snackbars on updateBirthday's
     * error paths.
     */
    private View rootView;
    private DatePickerDialog birthdayPicker;
    /**
     * The last values read from the picker, with the month already shifted from zero-based to
     * one-based; they are only used inside the positive button handler.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * Empty means no birthday is known, and only then does the birthday row open the picker. Once
     * it is set from the server or by a confirmed update, tapping the row does nothing.
     */
    private String birthday = "";
    /**
     * Set only by a successful loadUserInfo; showBirthdayPicker does nothing while it is null.
     */
    private UserInfo userInfo = null;
    /**
     * Holds the arguments for the name screen; a new bundle is made on each tap.
     */
    Bundle  extras = null;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_person_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Binding has to come first, because every line after it reads the bound fields.
        ButterKnife.bind(this);
        view_title.setBackImageButton();
        view_title.setTitle(R.string.personal_info);
        rootView = getWindow().findViewById(android.R.id.content);
        // Starts the first fetch as soon as the views exist; the same call serves the error
        // panel's reload button.
        loadUserInfo();

    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        ll_name.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        // The reload button sits inside the error panel, so it is found there rather than bound,
        // and its click goes to the same onClick as the rows.
        error_view.findViewById(R.id.reload).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                loadUserInfo();
                break;
            case R.id.ll_name:
                // Passes the current name, trimmed, under user_name so the editing screen can use
                // it. Request code 0 ties the returned result to the name row in onActivityResult.
                extras = new Bundle();
                extras.putString("user_name", txt_name.getText().toString().trim());
                IntentUtils.startActivityForResultWithBundle(this, MineSettingName.class, extras, 0);
                break;
            case R.id.ll_phone:
                // Request code 1 marks the phone result; no arguments are passed.
                IntentUtils.startActivityForResult(this, MineSettingPhone.class,1);
                break;
            case R.id.ll_birthday:
                // A non-empty birthday means one has already been set, so the tap is ignored.
                if (TextUtils.isEmpty(birthday)) {
                    showBirthdayPicker();
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change the rows, so a cancelled screen leaves them as they were.
        // The value is read from user_name for code 0 and from user_mobile for code 1.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            txt_name.setText(data.getStringExtra("user_name"));
        }else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            txt_phone.setText(data.getStringExtra("user_mobile"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showBirthdayPicker() {
        if (userInfo != null) {
            // No date listener is given. Instead, the positive button gets its own handler below
            // that reads the picker directly. The fixed year, month and day only set the date
            // shown first, and the month counts from 0.
            birthdayPicker = new DatePickerDialog(MinePersonInfo.this, null, 2016, 0, 1);
            birthdayPicker.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.complete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatePicker picker = birthdayPicker.getDatePicker();
                    selectedYear = picker.getYear();
                    selectedMonth = picker.getMonth();
                    // DatePicker months are zero-based, so the index is raised by one before
                    // formatting.
                    selectedMonth++;
                    selectedDay = picker.getDayOfMonth();
                    String dayText = "", monthText = "";
                    // Day and month are padded to two digits. Day 7 gives 07 and day 12 stays 12;
                    // month index 2 becomes 3 and then 03, so year Y yields Y-03-07.
                    if (selectedDay > 9) {
                        dayText = "";
                        dayText += selectedDay;
                    } else {
                        dayText = "0";
                        dayText += selectedDay;
                    }
                    if (selectedMonth > 9) {
                        monthText = "";
                        monthText += selectedMonth;
                    } else {
                        monthText = "0";
                        monthText += selectedMonth;
                    }

                    pendingBirthday = selectedYear + "-" + monthText + "-" + dayText;
                    // When compareDates against DateUtils.currentDate() returns a positive result,
                    // the mine_brithday_error toast is shown and nothing is sent.
                    if (DateUtils.compareDates(pendingBirthday, DateUtils.currentDate()) > 0) {
                        ToastUtils.showToastIfEnabled(MinePersonInfo.this,getString(R.string.mine_brithday_error));
                    } else {
                        // A date equal to the one already shown is not sent again.
                        if (!pendingBirthday.equals(txt_birthday.getText().toString().trim())) {
                            updateBirthday();
                        }
                    }
                }
            });
            birthdayPicker.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    birthdayPicker.dismiss();
                }
            });
            birthdayPicker.show();
        }
    }
    /**
     * The formatted date waiting to be sent. doInBackground sends it, and onResult copies it into
     * the row and into birthday only when the server confirms.
     */
    private String pendingBirthday = "";
    /**
     * The option key passed to updateShopOwnerOption together with the new value.
     */
    private final String birthdayKey = "birthday";

    private void updateBirthday() {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MinePersonInfo.this, "", false);
            }
            @Override
            protected Object doInBackground() {
                return ApiService.updateShopOwnerOption(birthdayKey, pendingBirthday);
            }
            @Override
            protected void onResult(Object object) {
                // Closes the progress dialog opened in onStart before any outcome is shown; a null
                // result shows nothing further.
                DialogUtils.dismissCallDialog();
                if (object != null) {
                    ResponseBean responseBean = (ResponseBean) object;
                    if (responseBean.isSuccess()) {
                        try {
                            if (responseBean.getData() != null) {
                                JSONObject jsonObject = new JSONObject(responseBean.getData().toString());
                                int code = jsonObject.optInt("code");
                                // There are two levels of success: the response's isSuccess, then
                                // code 0 in the data. Within that, only an info status of "1"
                                // updates the row and birthday, while info's msg is shown either
                                // way.
                                if (code == 0) {
                                    JSONObject jsonObj = jsonObject.optJSONObject("info");
                                    if("1".equals(jsonObj.optString("status"))) {
                                        txt_birthday.setText(pendingBirthday);
                                        birthday = pendingBirthday;
                                    }
                                    SnackbarHelper.showMessage(MinePersonInfo.this, jsonObj.getString("msg"));
                                } else {
                                    SnackbarHelper.showMessage(MinePersonInfo.this, jsonObject.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception here, such as a JSON parse error or a msg missing for
                            // getString, is reported with the error_faild text.
                            e.printStackTrace();
                            SnackbarHelper.makeSnackbar(rootView,getString(R.string.error_faild),401).show();
                        }
                    } else {
                        SnackbarHelper.makeSnackbar(rootView, responseBean.getMessage(), 400).show();
                    }
                }
            }
        };
    }

    private void loadUserInfo() {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MinePersonInfo.this, "", false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchAgencyUserData();
            }

            @Override
            protected void onResult(Object object) {
                DialogUtils.dismissCallDialog();
                if (object != null) {
                    ResponseBean responseBean = (ResponseBean) object;
                    // Visibility follows isSuccess alone. On success the content shows and the
                    // error panel hides; on failure it is the reverse, and the panel's errorView
                    // text is set to the response message.
                    content_layout.setVisibility(responseBean.isSuccess() ? View.VISIBLE : View.GONE);
                    error_view.setVisibility(responseBean.isSuccess() ? View.GONE : View.VISIBLE);
                    if (responseBean.isSuccess()) {
                        try {
                            if (responseBean.getData() != null) {
                                JSONObject jsonObject = new JSONObject(responseBean.getData().toString());
                                Logger.logDebug(responseBean.getData().toString());
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    JSONObject jsonObj = jsonObject.optJSONObject("info");
                                    if(jsonObj != null) {
                                        // Maps the info JSON into a UserInfo through
                                        // BaseBean.newInstance, which also makes the birthday
                                        // picker available.
                                        userInfo = (UserInfo) BaseBean.newInstance(UserInfo.class, jsonObj.toString());
                                        txt_name.setText(userInfo.getUsername());
                                        txt_wechat.setText(userInfo.getWechat());
                                        txt_phone.setText(userInfo.getMobile());
                                        // An empty birthday from the server keeps the current
                                        // value of birthday, and txt_birthday then shows that
                                        // value.
                                        if(!TextUtils.isEmpty(userInfo.getBirthday())){
                                            birthday = userInfo.getBirthday();
                                        }
                                        txt_birthday.setText(birthday);
                                    }else {
                                        // When info is missing, the response's msg is shown, or
                                        // load_fail if there is no msg; a code other than 0 is
                                        // handled the same way below.
                                        SnackbarHelper.showMessage(MinePersonInfo.this, jsonObject.optString("msg", getString(R.string.load_fail)));
                                    }

                                } else {
                                    SnackbarHelper.showMessage(MinePersonInfo.this, jsonObject.optString("msg", getString(R.string.load_fail)));
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed, so the content panel stays visible
                            // with its previous text.
                            e.printStackTrace();
                        }
                    } else {
                        ((TextView) error_view.findViewById(R.id.errorView)).setText(responseBean.getMessage());
                    }
                }
            }
        };
    }
}
