/*
 * Connects an ActiveViewHolder's image field and nested list field to views in its inflated
 * layout, and releases them again. bind looks each view up by id and casts it to the field's
 * declared type; unbind nulls both fields, so the holder needs bind again before use.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockActiveAdapter$ActiveViewHolder$$ViewBinder<T extends StockActiveAdapter.ActiveViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_active, "field 'img_active'");
    target.img_active = finder.castView(view, R.id.img_active, "field 'img_active'");
    view = finder.findRequiredView(source, R.id.item_active_recyclerview, "field 'item_active_recyclerview'");
    target.item_active_recyclerview = finder.castView(view, R.id.item_active_recyclerview, "field 'item_active_recyclerview'");
  }

  /**
   * Clears exactly the two references that bind set, so the holder no longer keeps the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.img_active = null;
    target.item_active_recyclerview = null;
  }
}
