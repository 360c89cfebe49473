/*
 * Fills the nine view fields of a search result row holder from the row's view and clears them
 * again. bind finds each view by id within source, failing with an error that names the field when
 * a view is missing, and casts it to the field's type. unbind nulls all nine fields. The holder's
 * constructor binds before it attaches the cart click listener, so img_to_shopcar is set by then.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.MDraweeView;

public class LVSearchResultAdapter$SearchResultViewHolder$$ViewBinder<T extends LVSearchResultAdapter.SearchResultViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_sale, "field 'img_sale'");
    target.img_sale = finder.castView(view, R.id.img_sale, "field 'img_sale'");
    view = finder.findRequiredView(source, R.id.img_buy_way, "field 'img_buy_way'");
    target.img_buy_way = finder.castView(view, R.id.img_buy_way, "field 'img_buy_way'");
    // The field dw_products_item is bound to the view with id dw_new_pro_list_item, so the field
    // name and the id differ.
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
  }

  /**
   * After this the holder holds no row views and must not be used.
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
  }
}
