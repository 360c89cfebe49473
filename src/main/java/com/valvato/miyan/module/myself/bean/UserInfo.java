/*
 * init copies four string fields from a JSON object using optString. A missing key gives an empty
 * string, and a JSON null gives the text "null". None of these reads can throw, even though init
 * declares JSONException.
 */
package com.valvato.miyan.module.myself.bean;

import com.valvato.miyan.module.others.base.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: 用户名、微信、手机号、生日（yyyy-MM-dd, 未设置时为空）
 */
public class UserInfo extends BaseBean {
    private String username;
    private String wechat;
    private String mobile;
    private String birthday;

    @Override
    protected void init(JSONObject joObject) throws JSONException {
        username = joObject.optString("username");
        wechat = joObject.optString("wechat");
        mobile = joObject.optString("mobile");
        birthday = joObject.optString("birthday");
    }

    public String getUsername() {
        return username;
    }

    public String getWechat() {
        return wechat;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBirthday() {
        return birthday;
    }
}
