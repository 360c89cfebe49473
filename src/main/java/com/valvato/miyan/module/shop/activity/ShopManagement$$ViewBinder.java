/*
 * Connects the six view fields of a ShopManagement screen to the views with matching ids, and sets
 * them back to null on unbind. The layout has to contain every id before bind runs.
 */
package com.valvato.miyan.module.shop.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class ShopManagement$$ViewBinder<T extends ShopManagement> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup stops with an error quoting the field name when the id is missing. Each cast must
   * match the field's declared type, such as LinearLayout for the two row layouts.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.view_title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.shop_name, "field 'shopName'");
    target.shopName = finder.castView(view, R.id.shop_name, "field 'shopName'");
    view = finder.findRequiredView(source, R.id.curr_city, "field 'currCity'");
    target.currCity = finder.castView(view, R.id.curr_city, "field 'currCity'");
    view = finder.findRequiredView(source, R.id.open_shop_time, "field 'openShopTime'");
    target.openShopTime = finder.castView(view, R.id.open_shop_time, "field 'openShopTime'");
    view = finder.findRequiredView(source, R.id.layout_curr_city, "field 'layoutCurrCity'");
    target.layoutCurrCity = finder.castView(view, R.id.layout_curr_city, "field 'layoutCurrCity'");
    view = finder.findRequiredView(source, R.id.layout_shop_name, "field 'shopNameLayout'");
    target.shopNameLayout = finder.castView(view, R.id.layout_shop_name, "field 'shopNameLayout'");
  }

  @Override
  public void unbind(T target) {
    target.viewTitle = null;
    target.shopName = null;
    target.currCity = null;
    target.openShopTime = null;
    target.layoutCurrCity = null;
    target.shopNameLayout = null;
  }
}
