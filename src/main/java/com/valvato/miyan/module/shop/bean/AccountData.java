package com.valvato.miyan.module.shop.bean;

/**
 * Info of the withdrawal account request: the bound Alipay account, the real name, whether it may
 * be edited ("0" = locked) and the server's note.
 */
public class AccountData {
    private String alipay_name;
    private String real_name;
    private String is_edit;
    private String message;

    public String getAlipay_name() {
        return alipay_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIs_edit() {
        return is_edit;
    }

    public String getMessage() {
        return message;
    }
}
