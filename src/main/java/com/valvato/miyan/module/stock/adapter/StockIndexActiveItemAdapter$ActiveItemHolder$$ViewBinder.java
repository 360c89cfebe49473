/*
 * Looks up the image view and the nested list view of an active-item row by resource id, casts
 * each to its holder field's type and assigns it; unbind clears both fields to null. A row layout
 * lacking either id makes findRequiredView fail with an error naming the field.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockIndexActiveItemAdapter$ActiveItemHolder$$ViewBinder<T extends StockIndexActiveItemAdapter.ActiveItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dw_active_list_item_one, "field 'dw_active_list_item_one'");
    target.dw_active_list_item_one = finder.castView(view, R.id.dw_active_list_item_one, "field 'dw_active_list_item_one'");
    view = finder.findRequiredView(source, R.id.recycle_item_stock_index_active_list_item, "field 'recycle_item_stock_index_active_list_item'");
    target.recycle_item_stock_index_active_list_item = finder.castView(view, R.id.recycle_item_stock_index_active_list_item, "field 'recycle_item_stock_index_active_list_item'");
  }

  @Override public void unbind(T target) {
    target.dw_active_list_item_one = null;
    target.recycle_item_stock_index_active_list_item = null;
  }
}
