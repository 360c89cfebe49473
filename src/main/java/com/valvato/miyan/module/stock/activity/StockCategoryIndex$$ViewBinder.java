/*
 * ButterKnife view binder for StockCategoryIndex. bind looks up each required view by id in the
 * source and casts it into the matching target field: header, tab layout, pager, error view and
 * content container. unbind nulls the same five fields.
 */
package com.valvato.miyan.module.stock.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.PageHeaderView;

public class StockCategoryIndex$$ViewBinder<T extends StockCategoryIndex> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing, and the quoted field description is used in the
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_header, "field 'pageHeaderView'");
    target.pageHeaderView = finder.castView(view, R.id.page_header, "field 'pageHeaderView'");
    view = finder.findRequiredView(source, R.id.tl_cate, "field 'tl_cate'");
    target.tl_cate = finder.castView(view, R.id.tl_cate, "field 'tl_cate'");
    view = finder.findRequiredView(source, R.id.vp_cate, "field 'vp_cate'");
    target.vp_cate = finder.castView(view, R.id.vp_cate, "field 'vp_cate'");
    view = finder.findRequiredView(source, R.id.error_no_data, "field 'error_view'");
    target.error_view = finder.castView(view, R.id.error_no_data, "field 'error_view'");
    view = finder.findRequiredView(source, R.id.content_container, "field 'content_layout'");
    target.content_layout = finder.castView(view, R.id.content_container, "field 'content_layout'");
  }

  @Override public void unbind(T target) {
    target.pageHeaderView = null;
    target.tl_cate = null;
    target.vp_cate = null;
    target.error_view = null;
    target.content_layout = null;
  }
}
