/*
 * Carries the data for the shop index screen: a list of ShopOptions, a list of news strings, and
 * text values such as amounts, counts, URLs and names. It is a passive holder with one getter and
 * setter per field. ShopIndexPresenterImpl fills it with Gson from the info object of the index
 * response, matching JSON keys to field names, and the view reads it back through the getters.
 */
package com.valvato.miyan.module.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopIndexData implements Serializable {
    /**
     * Starts as an empty list, so getOption gives a list rather than null for an object made by
     * the no-argument constructor. setOption stores the caller's list reference as it is, without
     * copying.
     */
    private List<ShopOptions> option = new ArrayList<>();
    private String logo;
    private String code_url;
    /**
     * Amounts and counts such as this one are held as text, so a caller doing arithmetic must
     * parse them itself.
     */
    private String total_money;
    private String top_article_url;
    private String middle_article_url;
    private String total_user;
    private String share_content;
    private String total_order;
    /**
     * Like option, this starts empty and is replaced by reference, not copied, in setNews_content.
     */
    private List<String> news_content = new ArrayList<>();
    private String nickname;
    private String score;
    private String shop_income_url;
    private String daijiesuan_money;
    private String shop_title;

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public List<ShopOptions> getOption() {
        return option;
    }

    public void setOption(List<ShopOptions> option) {
        this.option = option;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getTop_article_url() {
        return top_article_url;
    }

    public void setTop_article_url(String top_article_url) {
        this.top_article_url = top_article_url;
    }

    public String getMiddle_article_url() {
        return middle_article_url;
    }

    public void setMiddle_article_url(String middle_article_url) {
        this.middle_article_url = middle_article_url;
    }

    public String getTotal_user() {
        return total_user;
    }

    public void setTotal_user(String total_user) {
        this.total_user = total_user;
    }

    public String getTotal_order() {
        return total_order;
    }

    public void setTotal_order(String total_order) {
        this.total_order = total_order;
    }

    /**
     * Returns the live list, so changes made through it show up in this object.
     */
    public List<String> getNews_content() {
        return news_content;
    }

    public void setNews_content(List<String> news_content) {
        this.news_content = news_content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getShop_income_url() {
        return shop_income_url;
    }

    public void setShop_income_url(String shop_income_url) {
        this.shop_income_url = shop_income_url;
    }

    public String getDaijiesuan_money() {
        return daijiesuan_money;
    }

    public void setDaijiesuan_money(String daijiesuan_money) {
        this.daijiesuan_money = daijiesuan_money;
    }
}
