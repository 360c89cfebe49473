/*
 * Shows the app's about screen: initView sets the title bar with a back button and fills in the
 * version name from ImageUtils.getVersionName, and initListener makes the call text open a call
 * dialog.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.widget.TitleView;

/**
 * 关于页面
 */
public class MineAbout extends BaseActivity {

    private TitleView titleView;
    private TextView callText;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_about;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setBackImageButton();
        titleView.setTitle(R.string.about_app);
        callText = (TextView) findViewById(R.id.txt_call);
        versionText = (TextView) findViewById(R.id.txt_version);
        versionText.setText(ImageUtils.getVersionName(this));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the service_phone string resource, not from the text view,
                // and the trailing true is passed to DialogUtils.showCallDialog unchanged.
                DialogUtils.showCallDialog(MineAbout.this, getString(R.string.service_phone), true);
            }
        });
    }
}
