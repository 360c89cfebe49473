/*
 * Finds the banner image view by resource id, casts it to the holder field's type and assigns it;
 * unbind sets the field back to null.
 */
package com.valvato.miyan.module.stock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class StockIndexBannerItemAdapter$BannerHolder$$ViewBinder<T extends StockIndexBannerItemAdapter.BannerHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dw_banner, "field 'dw_banner'");
    target.dw_banner = finder.castView(view, R.id.dw_banner, "field 'dw_banner'");
  }

  @Override public void unbind(T target) {
    target.dw_banner = null;
  }
}
