/*
 * Connects ShopOrderManagement's title bar and order list to views by id: bind looks each one up
 * in source, casts it and assigns it, with the list field taking the view whose id is contentView,
 * and unbind sets both fields back to null.
 */
package com.valvato.miyan.module.shop.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.MyListView;
import com.valvato.miyan.module.others.widget.TitleView;

public class ShopOrderManagement$$ViewBinder<T extends com.valvato.miyan.module.shop.activity.ShopOrderManagement> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.view_title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'listView'");
    target.listView = finder.castView(view, R.id.contentView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.viewTitle = null;
    target.listView = null;
  }
}
