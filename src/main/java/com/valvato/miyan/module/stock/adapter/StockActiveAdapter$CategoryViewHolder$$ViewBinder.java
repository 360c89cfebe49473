/*
 * Fills the six view fields of a CategoryViewHolder from its inflated layout and clears them on
 * unbind. Each view is found by id with findRequiredView, which in ButterKnife fails with the
 * given field description when the id is absent from the layout, and is then cast to the field's
 * declared type. The holder's constructor depends on this running first, because it attaches click
 * listeners to the four tile fields right after binding.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockActiveAdapter$CategoryViewHolder$$ViewBinder<T extends StockActiveAdapter.CategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.product_new, "field 'productNew'");
    target.productNew = finder.castView(view, R.id.product_new, "field 'productNew'");
    view = finder.findRequiredView(source, R.id.product_rank, "field 'productRank'");
    target.productRank = finder.castView(view, R.id.product_rank, "field 'productRank'");
    view = finder.findRequiredView(source, R.id.product_overseas, "field 'productOverseas'");
    target.productOverseas = finder.castView(view, R.id.product_overseas, "field 'productOverseas'");
    view = finder.findRequiredView(source, R.id.product_bonded, "field 'productBonded'");
    target.productBonded = finder.castView(view, R.id.product_bonded, "field 'productBonded'");
    view = finder.findRequiredView(source, R.id.circleIndicator, "field 'circleIndicator'");
    target.circleIndicator = finder.castView(view, R.id.circleIndicator, "field 'circleIndicator'");
  }

  /**
   * Drops every reference set in bind so the views can be released together with the holder.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.productNew = null;
    target.productRank = null;
    target.productOverseas = null;
    target.productBonded = null;
    target.circleIndicator = null;
  }
}
