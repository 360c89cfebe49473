/*
 * Binds the six views of a horizontal product tile by resource id: the clickable container, the
 * product image, the title and price texts, the more label and the sold-out image. Each is found,
 * cast to its holder field's type and assigned; unbind sets all six fields to null.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockIndexActiveItemHorizontalListAdapter$ItemHolder$$ViewBinder<T extends StockIndexActiveItemHorizontalListAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent, so all six ids
    // must exist in the tile layout.
    view = finder.findRequiredView(source, R.id.ll_stock_index_active_h_list_item, "field 'll_stock_index_active_h_list_item'");
    target.ll_stock_index_active_h_list_item = finder.castView(view, R.id.ll_stock_index_active_h_list_item, "field 'll_stock_index_active_h_list_item'");
    view = finder.findRequiredView(source, R.id.dw_active_list_item_two, "field 'dw_active_list_item_two'");
    target.dw_active_list_item_two = finder.castView(view, R.id.dw_active_list_item_two, "field 'dw_active_list_item_two'");
    view = finder.findRequiredView(source, R.id.txt_active_list_item_two_title, "field 'txt_active_list_item_two_title'");
    target.txt_active_list_item_two_title = finder.castView(view, R.id.txt_active_list_item_two_title, "field 'txt_active_list_item_two_title'");
    view = finder.findRequiredView(source, R.id.txt_active_list_item_two_price, "field 'txt_active_list_item_two_price'");
    target.txt_active_list_item_two_price = finder.castView(view, R.id.txt_active_list_item_two_price, "field 'txt_active_list_item_two_price'");
    view = finder.findRequiredView(source, R.id.more, "field 'more'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view = finder.findRequiredView(source, R.id.img_sale, "field 'img_sale'");
    target.img_sale = finder.castView(view, R.id.img_sale, "field 'img_sale'");
  }

  /**
   * Clearing the fields drops the holder's references to the tile's views; reading them afterwards
   * yields null.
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
