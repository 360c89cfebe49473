/*
 * Connects StockHome's view fields to the inflated layout for ButterKnife: ButterKnife.bind(this,
 * view) in onViewCreated reaches bind, and ButterKnife.unbind in onDestroyView reaches unbind.
 * bind fills eleven fields in turn, and unbind sets the same eleven to null, so the fragment keeps
 * no views once its view is destroyed.
 */
package com.valvato.miyan.module.stock.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockHome$$ViewBinder<T extends StockHome> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds the view by id inside source, then casts it to the field's declared type. The
   * quoted text only names the field in the exception ButterKnife raises when the id is absent or
   * the type differs. One missing id therefore fails the whole bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_category, "field 'img_category'");
    target.img_category = finder.castView(view, R.id.img_category, "field 'img_category'");
    view = finder.findRequiredView(source, R.id.rl_sms, "field 'rl_sms'");
    target.rl_sms = finder.castView(view, R.id.rl_sms, "field 'rl_sms'");
    view = finder.findRequiredView(source, R.id.grid_index_top, "field 'grid_index_top'");
    target.grid_index_top = finder.castView(view, R.id.grid_index_top, "field 'grid_index_top'");
    view = finder.findRequiredView(source, R.id.list_index_banner, "field 'list_index_banner'");
    target.list_index_banner = finder.castView(view, R.id.list_index_banner, "field 'list_index_banner'");
    view = finder.findRequiredView(source, R.id.list_index_active, "field 'list_index_active'");
    target.list_index_active = finder.castView(view, R.id.list_index_active, "field 'list_index_active'");
    view = finder.findRequiredView(source, R.id.list_index_products, "field 'list_index_products'");
    target.list_index_products = finder.castView(view, R.id.list_index_products, "field 'list_index_products'");
    view = finder.findRequiredView(source, R.id.ll_index_category, "field 'll_index_category'");
    target.ll_index_category = finder.castView(view, R.id.ll_index_category, "field 'll_index_category'");
    view = finder.findRequiredView(source, R.id.txt_mine_sms_num, "field 'txt_mine_sms_num'");
    target.txt_mine_sms_num = finder.castView(view, R.id.txt_mine_sms_num, "field 'txt_mine_sms_num'");
    view = finder.findRequiredView(source, R.id.txt_tip_point, "field 'txt_tip_point'");
    target.txt_tip_point = finder.castView(view, R.id.txt_tip_point, "field 'txt_tip_point'");
    view = finder.findRequiredView(source, R.id.scroll_home, "field 'scroll_home'");
    target.scroll_home = finder.castView(view, R.id.scroll_home, "field 'scroll_home'");
    // Id and field names differ here: the id is imageView_top but the field is image_top, matching
    // StockHome's @Bind.
    view = finder.findRequiredView(source, R.id.imageView_top, "field 'image_top'");
    target.image_top = finder.castView(view, R.id.imageView_top, "field 'image_top'");
  }

  /**
   * A field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.img_category = null;
    target.rl_sms = null;
    target.grid_index_top = null;
    target.list_index_banner = null;
    target.list_index_active = null;
    target.list_index_products = null;
    target.ll_index_category = null;
    target.txt_mine_sms_num = null;
    target.txt_tip_point = null;
    target.scroll_home = null;
    target.image_top = null;
  }
}
