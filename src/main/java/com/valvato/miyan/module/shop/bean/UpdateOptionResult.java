package com.valvato.miyan.module.shop.bean;

/**
 * Info of an option update: status "1" means applied; msg, when present, is shown to the user.
 */
public class UpdateOptionResult {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
