/*
 * Bundles four separately typed parts, sales, shop, yck and mywallet, reached from MineIndexInfo
 * through its wallet field. It only holds and returns them, and any part absent from the source
 * data stays null.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

public class Wallet implements Serializable{
    private SalesOfWallet sales;
    private ShopOfWallet shop;
    private YckOfWallet yck;
    private MyWallet mywallet;

    public SalesOfWallet getSales() {
        return sales;
    }

    public void setSales(SalesOfWallet sales) {
        this.sales = sales;
    }

    public ShopOfWallet getShop() {
        return shop;
    }

    public void setShop(ShopOfWallet shop) {
        this.shop = shop;
    }

    public YckOfWallet getYck() {
        return yck;
    }

    public void setYck(YckOfWallet yck) {
        this.yck = yck;
    }

    public MyWallet getMywallet() {
        return mywallet;
    }

    public void setMywallet(MyWallet mywallet) {
        this.mywallet = mywallet;
    }
}
