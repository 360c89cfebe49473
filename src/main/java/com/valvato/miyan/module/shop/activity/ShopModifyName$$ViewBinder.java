/*
 * Connects ShopModifyName's title bar and name input to views in a layout: bind looks each one up
 * by id in source, casts it to the field's type and assigns it, and unbind sets both fields back
 * to null so the activity no longer holds the views.
 */
package com.valvato.miyan.module.shop.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.TitleView;

public class ShopModifyName$$ViewBinder<T extends com.valvato.miyan.module.shop.activity.ShopModifyName> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.view_title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.newShopName, "field 'newShopName'");
    target.newShopName = finder.castView(view, R.id.newShopName, "field 'newShopName'");
  }

  @Override public void unbind(T target) {
    target.viewTitle = null;
    target.newShopName = null;
  }
}
