/*
 * Holds the info object of the index response, filled by Gson in MineIndexPresenter. Gson matches
 * JSON keys to these field names one for one, so renaming a field such as msg_num or score_url
 * stops that key from being read. The nested order object, option list and wallet are built the
 * same way from nested JSON.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MineIndexInfo implements Serializable {
    private String username;
    /**
     * Kept as a String, so Gson copies a JSON number or text here as given, with no numeric check.
     */
    private String msg_num;
    private OrderOptionInfo order;
    private ArrayList<IndexOptionItemInfo> option;
    private String agency_level;
    private Wallet wallet;
    private String score_url;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(String msg_num) {
        this.msg_num = msg_num;
    }

    public OrderOptionInfo getOrder() {
        return order;
    }

    public void setOrder(OrderOptionInfo order) {
        this.order = order;
    }

    public ArrayList<IndexOptionItemInfo> getOption() {
        return option;
    }

    public void setOption(ArrayList<IndexOptionItemInfo> option) {
        this.option = option;
    }

    public String getAgency_level() {
        return agency_level;
    }

    public void setAgency_level(String agency_level) {
        this.agency_level = agency_level;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public String getScore_url() {
        return score_url;
    }

    public void setScore_url(String score_url) {
        this.score_url = score_url;
    }
}
