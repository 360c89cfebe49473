/*
 * Shows a shop's name, city and opening time loaded by the presenter and lets the owner change the
 * name or the city. The title button opens the shop's page in WebViewActivity once data has
 * arrived. Tapping the city row asks the presenter to read regions from "city.json". The presenter
 * answers through showShopOwnerOptions, whose picker sends the chosen address back through
 * updateOption. showUpdateResult then shows the address the user chose. Tapping the name row opens
 * ShopModifyName for a result, and a returned name is shown and posted on the default EventBus.
 */
package com.valvato.miyan.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.library.wheelview.OptionsPicker;
import com.valvato.miyan.module.others.base.MvpBaseActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.shop.bean.ShopOwnerData;
import com.valvato.miyan.module.shop.bean.UpdateOptionResult;
import com.valvato.miyan.module.shop.presenter.ShopOwnerPresenter;
import com.valvato.miyan.module.shop.presenter.impl.ShopOwnerPresenterImpl;
import com.valvato.miyan.module.shop.view.ShopOwnerView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.util.ArrayList;

public class ShopManagement extends MvpBaseActivity implements View.OnClickListener,ShopOwnerView{

    @Bind(R.id.view_title)
    TitleView viewTitle;
    @Bind(R.id.shop_name)
    TextView shopName;
    @Bind(R.id.curr_city)
    TextView currCity;
    @Bind(R.id.open_shop_time)
    TextView openShopTime;
    @Bind(R.id.layout_curr_city)
    LinearLayout layoutCurrCity;
    @Bind(R.id.layout_shop_name)
    LinearLayout shopNameLayout;
    /**
     * Created anew on each showShopOwnerOptions call.
     */
    OptionsPicker optionsPicker;
    private ShopOwnerData shopOwner;
    /**
     * Last picked address joined with "*"; set by the picker callback and read back in
     * showUpdateResult, so an update result must follow a selection.
     */
    private String address;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_management);
        ButterKnife.bind(this);
        initViews();
        loadData(false);
    }

    protected void initViews(){
        viewTitle.setTitle(getString(R.string.shop_management));
        viewTitle.setBackImageButton(R.mipmap.icon_back_black);
        viewTitle.setRightButton(getString(R.string.see_shop), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData has run there is no shop, so the tap does nothing.
                if(shopOwner != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("title",shopOwner.getShop_name());
                    bundle.putString("url",shopOwner.getUrl());
                    IntentUtils.startActivityWithBundle(ShopManagement.this, WebViewActivity.class, bundle, false);
                }
            }
        });

        layoutCurrCity.setOnClickListener(this);
        shopNameLayout.setOnClickListener(this);
    }

    @NonNull
    public ShopOwnerPresenter newPresenter() {
        return new ShopOwnerPresenterImpl();
    }

    @Override
    public void setData(ShopOwnerData data) {
        if(data != null){
            shopOwner = data;
            shopName.setText(data.getShop_name());
            currCity.setText(data.getCity());
            openShopTime.setText(data.getOpen_shop_time());
        }
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        ((ShopOwnerPresenter) presenter).loadShopOwner(pullToRefresh);
    }

    @Override
    public void showFailure(boolean fromPull, String errorTitle, String errorMessage) {
        if(fromPull){
            showMessage(errorMessage);
        }else{
            ErrorViewUtils.showErrorState(errorView,errorTitle,errorMessage);
            showErrorView();
        }
    }

    @Override
    public void showShopOwnerOptions(final ArrayList<String> provinces, final ArrayList<ArrayList<String>> cities, final ArrayList<ArrayList<ArrayList<String>>> areas) {
        optionsPicker = new OptionsPicker(this);
        // The three lists are nested by index: cities.get(i) holds province i's cities and
        // areas.get(i).get(j) holds that city's areas. The picker opens on the first entry of each
        // list, with no wrap-around.
        optionsPicker.setPicker(provinces, cities, areas,true);


        optionsPicker.setTitle("请选择");
        optionsPicker.setCyclic(false,false,false);
        optionsPicker.setSelectOptions(0,0,0);
        optionsPicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // For picks 2, 0, 1 this joins provinces[2], cities[2][0] and areas[2][0][1] with
                // "*", such as "A*B*C", and sends it as the "address" option.
                address = provinces.get(option1) + "*" + cities.get(option1).get(option2) + "*" + areas.get(option1).get(option2).get(option3);
                ((ShopOwnerPresenter) presenter).updateOption("address",address);
            }
        });
        optionsPicker.show();
    }

    @Override
    public void setLoading(boolean loading) {
        if(loading){
            loadingView.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdateResult(UpdateOptionResult result) {
        if(result != null){
            // Only status "1" updates the city text; other statuses and a null result leave it
            // unchanged.
            if(result.getStatus().equals("1")){
                String parts[] = address.split("\\*");
                String province = parts[0];
                String city = parts[1];
                String area = parts[2];
                // For "X*X*Y", where province and city repeat, the text becomes "XY". For "A*B*C"
                // it becomes "A B C".
                if(province.equals(city)){
                    address = province + area;
                }else{
                    address = address.replace("*"," ");
                }
                currCity.setText(address);

            }
        }
    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_curr_city:
                ((ShopOwnerPresenter) presenter).loadRegions(this,"city.json");
                break;
            case R.id.layout_shop_name:
                Bundle bundle = new Bundle();
                bundle.putString("shop_name",shopName.getText().toString());
                // Request code 10; the edit screen answers through onActivityResult.
                IntentUtils.startActivityForResultWithBundle(ShopManagement.this, ShopModifyName.class, bundle, 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode 10, not the request code. The "shop_name" extra is used only
        // when it is non-empty.
        if(resultCode == 10){
            String shopName = data.getStringExtra("shop_name");
            if(!TextUtils.isEmpty(shopName)){
                this.shopName.setText(shopName);
                // The new name is posted as a plain String on the default EventBus for any
                // subscriber that listens for Strings.
                org.greenrobot.eventbus.EventBus.getDefault().post(shopName);
            }
        }
    }


}
