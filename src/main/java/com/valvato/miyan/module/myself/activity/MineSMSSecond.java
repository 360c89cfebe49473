/*
 * Lists the messages of one category and lets the user open them, mark them read and delete them.
 * initData takes the category title and id from the launching intent. loadSecondList fetches that
 * category's messages into smsList and attaches a new SmsSecondAdapter over it. Tapping an item
 * opens its target through openMessage and, if its status is "1", sends a read action. A long
 * press on an item whose del is "1" asks for confirmation and sends a delete action.
 * operateMessage applies the server's answer to smsList by position, redrawing one row after a
 * read and the whole list after a delete.
 */
package com.valvato.miyan.module.myself.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.myself.adapter.SmsSecondAdapter;
import com.valvato.miyan.module.myself.bean.SmsSecondItemInfo;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.shop.activity.EventActivity;
import com.valvato.miyan.module.shop.activity.PromotionActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSMSSecond extends BaseActivity {
    private TitleView titleView;
    private ListView listView;
    private LinearLayout errorView;
    /**
     * Starts as the launching intent's extras and is replaced with a new bundle when openMessage
     * opens the main screen.
     */
    private Bundle extras;
    /**
     * The category id sent to fetchSecondMessageList; it stays null when the intent has no extras.
     */
    private String smsTypeId;
    /**
     * The list the adapter shows. operateMessage indexes it by the positions the ListView reports,
     * so it changes only through the load and delete paths.
     */
    private ArrayList<SmsSecondItemInfo> smsList = new ArrayList<>();
    private SmsSecondAdapter adapter;
    private View emptyView;
    /**
     * The title shown in the title bar; it stays empty when the intent has no extras.
     */
    private String smsType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.mine_sms_cate;
    }

    @Override
    protected void initData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            smsType = extras.getString("mine_sms_type");
            smsTypeId = extras.getString("mine_sms_type_id");
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setBackImageButton();
        titleView.setTitle(smsType);
        errorView = (LinearLayout) findViewById(R.id.error_no_data);
        listView = (ListView) findViewById(R.id.listview_sms_second);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SmsSecondItemInfo smsSecondItemInfo = (SmsSecondItemInfo) adapterView.getItemAtPosition(position);
                if (smsSecondItemInfo != null) {
                    openMessage(smsSecondItemInfo);
                    // The message is opened before the read request, so the target screen starts
                    // even if that request fails. A confirmed read sets status to "0", so later
                    // taps on the same item send no request.
                    if (smsSecondItemInfo.getStatus().equals("1")) {
                        operateMessage(readAction, position);
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                SmsSecondItemInfo itemInfo = (SmsSecondItemInfo) parent.getItemAtPosition(position);
                if (itemInfo != null) {
                    // Only items whose del is "1" can be deleted; a long press on any other item
                    // is consumed with no effect.
                    if (itemInfo.getDel().equals("1")) {
                        DialogUtils.showDeleteMessageDialog(MineSMSSecond.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogUtils.dismissCallDialog();
                                // The confirmation dialog is closed before the delete request
                                // starts.
                                operateMessage(deleteAction, position);
                            }
                        }, true);
                    }
                }
                // Returning true consumes the long press, so it does not also count as an item
                // click.
                return true;
            }
        });
        // Shown only after a load that leaves smsList empty.
        emptyView = findViewById(R.id.noData);
        loadSecondList();
    }

    private void loadSecondList() {

        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MineSMSSecond.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchSecondMessageList(smsTypeId);
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (result != null) {
                    ResponseBean responseBean = (ResponseBean) result;
                    listView.setVisibility(responseBean.isSuccess() ? View.VISIBLE : View.GONE);
                    errorView.setVisibility(responseBean.isSuccess() ? View.GONE : View.VISIBLE);
                    if (responseBean.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(responseBean.getData().toString());
                            int code = object.optInt("code");
                            // Unlike opt, get throws when info is missing. That lands in the
                            // JSONException catch and leaves the list unchanged.
                            Object info = object.get("info");
                            if (code == 0) {
                                if (info != null) {
                                    Gson gson = new Gson();
                                    ArrayList<SmsSecondItemInfo> list = gson.fromJson(info.toString(), new TypeToken<ArrayList<SmsSecondItemInfo>>() {
                                    }.getType());
                                    // Only a non-empty result replaces smsList. An empty or null
                                    // one keeps the previous entries, so a reload that returns
                                    // nothing still shows the old items, and emptyView stays
                                    // hidden.
                                    if (list != null && list.size() > 0) {
                                        smsList.clear();
                                        smsList.addAll(list);
                                    }
                                    if (smsList.size() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                        // A new adapter is made and attached on every load;
                                        // operateMessage and refreshItemView use this field.
                                        adapter = new SmsSecondAdapter(MineSMSSecond.this, smsList);
                                        listView.setAdapter(adapter);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((TextView) errorView.findViewById(R.id.errorView)).setText(responseBean.getMessage());
                    }
                }
            }
        };
    }

    @Override
    protected void initListener() {
        errorView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSecondList();
            }
        });

    }

    /**
     * Action names sent to the server. operateMessage also compares against them to decide which
     * status field of the reply to check.
     */
    private final String readAction = "read", deleteAction = "delete";

    private void operateMessage(final String action, final int position) {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(MineSMSSecond.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                // The message id is read from smsList when the request runs, so position must
                // still point at the same entry by then.
                return ApiService.operateMessage(action, smsList.get(position).getMessage_id());
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (result != null) {
                    ResponseBean responseBean = (ResponseBean) result;
                    if (responseBean.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(responseBean.getData().toString());
                            // Here the code is read as a string and parsed, unlike the optInt used
                            // by the list load.
                            int code = Integer.parseInt(object.getString("code"));
                            if (code == 0) {
                                if (object.optJSONObject("info") != null) {
                                    JSONObject jsonObject = object.optJSONObject("info");
                                    // A read confirmed by a read_status of "1" sets the item's
                                    // status to "0" and redraws only that row.
                                    if (action.equals(readAction) && "1".equals(jsonObject.optString("read_status"))) {
                                        smsList.get(position).setStatus("0");
                                        //刷新数据

                                        refreshItemView(position);
                                    }
                                    if (action.equals(deleteAction) && "1".equals(jsonObject.optString("delete_status"))) {
                                        // A delete confirmed by a delete_status of "1" removes the
                                        // entry, and every later entry moves up one position
                                        // before the list is redrawn.
                                        smsList.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed response is reported only for delete; a failed read shows
                        // nothing.
                        if (action.equals(deleteAction)) {
                            ToastUtils.showToastIfEnabled(MineSMSSecond.this, responseBean.getMessage());
                        }
                    }
                }
            }
        };
    }

    private void refreshItemView(int pos) {
        int first = listView.getFirstVisiblePosition();
        // ListView children cover only the visible rows, so the child index is the position minus
        // the first visible position: with first 5 and pos 7, the row is child 2. A position above
        // the visible range is skipped.
        if ((pos - first) >= 0) {
            View view = listView.getChildAt(pos - first);
            adapter.updateReadableState(view, pos);
        }
    }

    /**
     * app_id_new picks the target screen: 0 opens the url in a web view (only if a url is
     * present), 1 opens events, 2 opens promotions, 3 opens the main screen with item 1. Other
     * values do nothing. app_id_new must be a numeric string, or parseInt throws; api_url_id
     * may be empty, as for a web link.
     */
    private void openMessage(SmsSecondItemInfo smsSecondItemInfo) {
        int openType = Integer.parseInt(smsSecondItemInfo.getApp_id_new());
        String id = smsSecondItemInfo.getApi_url_id();
        String title = smsSecondItemInfo.getTitle();
        String url = smsSecondItemInfo.getUrl();
        String sub_title = smsSecondItemInfo.getName();
        Bundle bundle = null;
        switch (openType) {
            case 0:
                if (!TextUtils.isEmpty(url)) {
                    bundle = new Bundle();
                    bundle.putString("title", sub_title);
                    bundle.putString("url", url);
                    IntentUtils.startActivityWithBundle(MineSMSSecond.this, WebViewActivity.class, bundle, false);
                }
                break;
            case 1:
                IntentUtils.startActivity(MineSMSSecond.this, EventActivity.class, false);
                break;
            case 2:
                IntentUtils.startActivity(MineSMSSecond.this, PromotionActivity.class, false);
                break;
            case 3:
                // Overwrites the extras field with the item value 1 for the main screen. smsType
                // and smsTypeId were already copied in initData, so the title and later reloads
                // are unaffected.
                extras = new Bundle();
                extras.putInt("item", 1);
                IntentUtils.startActivityWithBundle(MineSMSSecond.this, MainActivity.class, extras, false);
                break;
            default:
                break;
        }
    }
}
