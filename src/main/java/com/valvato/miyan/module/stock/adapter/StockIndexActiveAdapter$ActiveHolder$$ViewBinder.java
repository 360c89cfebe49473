/*
 * Looks up the header text view and the nested list view of an active-section row by resource id,
 * casts each to the type of its holder field and stores it there; unbind sets both fields back to
 * null so the holder stops referencing the row's views.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockIndexActiveAdapter$ActiveHolder$$ViewBinder<T extends StockIndexActiveAdapter.ActiveHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_header_stock_index_active, "field 'txt_header'");
    target.txt_header = finder.castView(view, R.id.txt_header_stock_index_active, "field 'txt_header'");
    view = finder.findRequiredView(source, R.id.item_stock_index_active, "field 'recycle_item_active'");
    target.recycle_item_active = finder.castView(view, R.id.item_stock_index_active, "field 'recycle_item_active'");
  }

  @Override public void unbind(T target) {
    target.txt_header = null;
    target.recycle_item_active = null;
  }
}
