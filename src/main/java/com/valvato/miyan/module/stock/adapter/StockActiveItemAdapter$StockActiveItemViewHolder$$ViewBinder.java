/*
 * Fills the six view fields of a StockActiveItemViewHolder from one strip cell layout and clears
 * them on unbind. Each view is looked up by id with findRequiredView and cast to the field's
 * declared type, with the field name as the description if the id is absent.
 * StockActiveItemAdapter switches these views on and off per position, so each of them has to be
 * present in the layout.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockActiveItemAdapter$StockActiveItemViewHolder$$ViewBinder<T extends StockActiveItemAdapter.StockActiveItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_stock_index_active_h_list_item, "field 'll_stock_index_active_h_list_item'");
    target.ll_stock_index_active_h_list_item = finder.castView(view, R.id.ll_stock_index_active_h_list_item, "field 'll_stock_index_active_h_list_item'");
    view = finder.findRequiredView(source, R.id.dw_active_list_item_two, "field 'dw_active_list_item_two'");
    target.dw_active_list_item_two = finder.castView(view, R.id.dw_active_list_item_two, "field 'dw_active_list_item_two'");
    view = finder.findRequiredView(source, R.id.txt_active_list_item_two_title, "field 'txt_active_list_item_two_title'");
    target.txt_active_list_item_two_title = finder.castView(view, R.id.txt_active_list_item_two_title, "field 'txt_active_list_item_two_title'");
    view = finder.findRequiredView(source, R.id.txt_active_list_item_two_price, "field 'txt_active_list_item_two_price'");
    target.txt_active_list_item_two_price = finder.castView(view, R.id.txt_active_list_item_two_price, "field 'txt_active_list_item_two_price'");
    // The more view is the label that only the trailing cell shows.
    view = finder.findRequiredView(source, R.id.more, "field 'more'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view = finder.findRequiredView(source, R.id.img_sale, "field 'img_sale'");
    target.img_sale = finder.castView(view, R.id.img_sale, "field 'img_sale'");
  }

  /**
   * Nulls the same six fields that bind set, releasing the cell's views.
   */
  @Override public void unbind(T target) {
    target.ll_stock_index_active_h_list_item = null;
    target.dw_active_list_item_two = null;
    target.txt_active_list_item_two_title = null;
    target.txt_active_list_item_two_price = null;
    target.more = null;
    target.img_sale = null;
  }
}
