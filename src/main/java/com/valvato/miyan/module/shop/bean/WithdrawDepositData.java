/*
 * Holds two text values, account_money and alipay_name, each with a plain getter and setter, and
 * can be written with Java serialization.
 */
package com.valvato.miyan.module.shop.bean;

import java.io.Serializable;

public class WithdrawDepositData implements Serializable {
	private String account_money;
	private String alipay_name;

	public String getAccount_money() {
		return account_money;
	}

	public void setAccount_money(String account_money) {
		this.account_money = account_money;
	}

	public String getAlipay_name() {
		return alipay_name;
	}

	public void setAlipay_name(String alipay_name) {
		this.alipay_name = alipay_name;
	}
	

}
