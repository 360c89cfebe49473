/*
 * Carries six text values of a shop income response, each with a plain getter and setter.
 * ShopIncomePresenterImpl builds it with Gson from the response's info object, and Gson matches
 * JSON keys to these field names, so renaming a field breaks that mapping.
 */
package com.valvato.miyan.module.shop.bean;

import java.io.Serializable;

public class ShopIncomeData implements Serializable {
	/**
	 * Every value here, including any amount, is kept as the server's text; nothing in this class
	 * parses or checks it.
	 */
	private String ketixian;
	private String tixianzhong;
	private String daijiesuan;
	private String leiji;
	private String username_wallet;
	private String article_url;
	

	public String getKetixian() {
		return ketixian;
	}

	public void setKetixian(String ketixian) {
		this.ketixian = ketixian;
	}

	public String getTixianzhong() {
		return tixianzhong;
	}

	public void setTixianzhong(String tixianzhong) {
		this.tixianzhong = tixianzhong;
	}

	public String getDaijiesuan() {
		return daijiesuan;
	}

	public void setDaijiesuan(String daijiesuan) {
		this.daijiesuan = daijiesuan;
	}

	public String getLeiji() {
		return leiji;
	}

	public void setLeiji(String leiji) {
		this.leiji = leiji;
	}

	public String getUsername_wallet() {
		return username_wallet;
	}

	public void setUsername_wallet(String username_wallet) {
		this.username_wallet = username_wallet;
	}

	public String getArticle_url() {
		return article_url;
	}

	public void setArticle_url(String article_url) {
		this.article_url = article_url;
	}

}
