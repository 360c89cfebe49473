/*
 * Wires the ten view fields of a RecommendProductViewHolder to the views of one product row layout
 * and clears them on unbind. bind pairs findRequiredView with castView for nine fields and assigns
 * the tenth directly. unbind nulls the same ten fields in the same order.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockActiveAdapter$RecommendProductViewHolder$$ViewBinder<T extends StockActiveAdapter.RecommendProductViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_sale, "field 'img_sale'");
    target.img_sale = finder.castView(view, R.id.img_sale, "field 'img_sale'");
    view = finder.findRequiredView(source, R.id.img_buy_way, "field 'img_buy_way'");
    target.img_buy_way = finder.castView(view, R.id.img_buy_way, "field 'img_buy_way'");
    // The field name and the layout id differ here, so the description string names the field
    // dw_products_item rather than the id.
    view = finder.findRequiredView(source, R.id.dw_new_pro_list_item, "field 'dw_products_item'");
    target.dw_products_item = finder.castView(view, R.id.dw_new_pro_list_item, "field 'dw_products_item'");
    view = finder.findRequiredView(source, R.id.txt_item_pro_name, "field 'txt_item_pro_name'");
    target.txt_item_pro_name = finder.castView(view, R.id.txt_item_pro_name, "field 'txt_item_pro_name'");
    view = finder.findRequiredView(source, R.id.txt_price_old, "field 'txt_price_old'");
    target.txt_price_old = finder.castView(view, R.id.txt_price_old, "field 'txt_price_old'");
    view = finder.findRequiredView(source, R.id.txt_yinli, "field 'txt_yinli'");
    target.txt_yinli = finder.castView(view, R.id.txt_yinli, "field 'txt_yinli'");
    view = finder.findRequiredView(source, R.id.txt_price_new, "field 'txt_price_new'");
    target.txt_price_new = finder.castView(view, R.id.txt_price_new, "field 'txt_price_new'");
    view = finder.findRequiredView(source, R.id.txt_pay_already, "field 'txt_pay_already'");
    target.txt_pay_already = finder.castView(view, R.id.txt_pay_already, "field 'txt_pay_already'");
    view = finder.findRequiredView(source, R.id.img_to_shopcar, "field 'img_to_shopcar'");
    target.img_to_shopcar = finder.castView(view, R.id.img_to_shopcar, "field 'img_to_shopcar'");
    // The line field is declared as plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  /**
   * Every field set in bind is nulled here, so a field added to one method has to be added to the
   * other as well.
   */
  @Override public void unbind(T target) {
    target.img_sale = null;
    target.img_buy_way = null;
    target.dw_products_item = null;
    target.txt_item_pro_name = null;
    target.txt_price_old = null;
    target.txt_yinli = null;
    target.txt_price_new = null;
    target.txt_pay_already = null;
    target.img_to_shopcar = null;
    target.line = null;
  }
}
