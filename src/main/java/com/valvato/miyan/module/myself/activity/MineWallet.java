/*
 * An activity on BaseActivity whose layout id is 0 and whose data, view and listener setup hooks
 * do nothing.
 */
package com.valvato.miyan.module.myself.activity;

import com.valvato.miyan.module.others.base.BaseActivity;

/**
 * 我的钱包界面
 */

public class MineWallet extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }
}
