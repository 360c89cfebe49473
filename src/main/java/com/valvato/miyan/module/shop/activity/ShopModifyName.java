/*
 * Lets the user edit a shop's name and send it to the server through an OptionPresenter. onCreate
 * inflates the layout, binds the views and fills the input with any non-empty name passed in the
 * "shop_name" extra. The title bar's save button checks the text and calls saveOption. When
 * setData receives a result with status "1", the activity returns the saved name to its caller
 * under the same "shop_name" key with result code 10 and closes.
 */
package com.valvato.miyan.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.MvpBaseActivity;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.valvato.miyan.module.shop.presenter.impl.OptionPresenterImpl;
import com.valvato.miyan.module.shop.presenter.OptionPresenter;
import com.valvato.miyan.module.shop.view.UpdateOptionView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public class ShopModifyName extends MvpBaseActivity implements UpdateOptionView {
    private String shopName;
    @Bind(R.id.view_title)
    TitleView viewTitle;
    @Bind(R.id.newShopName)
    EditText newShopName;

    /**
     * The save handler casts presenter to OptionPresenter, so this must keep returning an
     * OptionPresenter implementation.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_shop_name);
        // Binding has to come before setupViews, because setupViews uses viewTitle and
        // newShopName.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        viewTitle.setTitle(getString(R.string.shop_management));
        viewTitle.setBackImageButton(R.mipmap.icon_back_black);
        viewTitle.setRightButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in a field so that setData returns exactly the value that was
                // sent.
                shopName = newShopName.getText().toString();
                if (!TextUtils.isEmpty(shopName)) {
                    // length() counts UTF-16 units. An 11-character name such as "abcdefghijk"
                    // shows the toast and is not sent, a 10-character one is saved, and empty
                    // input does nothing with no message.
                    if (shopName.length() > 10) {
                        showToast("店铺名称最多10个中文汉字");
                    } else {
                        ((OptionPresenter) presenter).saveOption("shopname", shopName);
                    }
                }
            }
        });
        String oldShopName = getIntent().getStringExtra("shop_name");
        if (!TextUtils.isEmpty(oldShopName)) {
            newShopName.setText(oldShopName);
        }
    }
    @NonNull
    public OptionPresenter newPresenter() {
        return new OptionPresenterImpl();
    }
    @Override
    public void loadData(boolean pullToRefresh) {

    }

    @Override
    public void setData(UpdateOptionResult result) {
        // Any other status, or a null result, leaves the screen open and sends nothing back.
        if (result != null && result.getStatus().equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("shop_name", shopName);
            setResult(10, intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void showUpdateFailure(boolean pullToRefresh, String message) {
        showToast(message);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }
}
