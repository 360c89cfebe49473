/*
 * Loads the top-level message list into a RecyclerView. initView sets up the list with an adapter
 * over an empty map and starts loadSmsList. A successful result replaces that adapter with one
 * over the server's entries, each keyed by a string. A failed response hides the list and shows an
 * error panel whose reload button runs the load again.
 */
package com.valvato.miyan.module.myself.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.adapter.MineSMSFirstAdapter;
import com.valvato.miyan.module.myself.bean.SmsFirstItemInfo;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSMSFirst extends BaseActivity {
    private TitleView titleView;
    private RecyclerView recyclerView;
    private LinearLayout errorView;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_sms;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleView = (TitleView)findViewById(R.id.view_title);
        titleView.setBackImageButton();
        titleView.setTitle(R.string.mine_sms);
        errorView = (LinearLayout)findViewById(R.id.error_no_data);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_sms_first);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An empty adapter is attached at once, so the list has one before the request returns.
        recyclerView.setAdapter(new MineSMSFirstAdapter(this, new HashMap<String, SmsFirstItemInfo>()));
        loadSmsList();
    }

    private void loadSmsList() {
        new AsyncRequest() {
            @Override
            protected void onStart() {
                // The pull_to_refresh string is used as the progress dialog's text.
                DialogUtils.showProgressDialog(MineSMSFirst.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchFirstMessageList();
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (result != null) {
                    ResponseBean responseBean = (ResponseBean) result;
                    // Visibility follows isSuccess alone: the list shows on success and the error
                    // panel on failure, with the panel's text set to the response message.
                    recyclerView.setVisibility(responseBean.isSuccess() ? View.VISIBLE : View.GONE);
                    errorView.setVisibility(responseBean.isSuccess() ? View.GONE : View.VISIBLE);
                    if (responseBean.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(responseBean.getData().toString());
                            int code = object.optInt("code");
                            JSONObject info = object.optJSONObject("info");
                            if (code == 0) {
                                if (info != null) {
                                    Gson gson = new Gson();
                                    // Gson fills a LinkedHashMap, so the entries keep the key
                                    // order of info; each key maps to one SmsFirstItemInfo.
                                    LinkedHashMap<String, SmsFirstItemInfo> itemsByType = gson.fromJson(info.toString(), new TypeToken<LinkedHashMap<String, SmsFirstItemInfo>>() {
                                    }.getType());
                                    // An empty map leaves the current adapter in place, so a
                                    // reload that returns nothing keeps the items already shown.
                                    if (itemsByType.size() > 0) {
                                        recyclerView.setAdapter(new MineSMSFirstAdapter(MineSMSFirst.this, itemsByType));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed and leaves the list as it was.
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
        // Relies on errorView having been found in initView first.
        errorView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSmsList();
            }
        });
    }
}
