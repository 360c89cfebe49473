/*
 * Looks up the ranking screen's header, pager and tab layout by id in source, casts each to its
 * field's type and assigns it to the target activity. A missing view makes findRequiredView fail
 * with the field's name. unbind sets the same three fields back to null.
 */
package com.valvato.miyan.module.stock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class ProductRankingActivity$$ViewBinder<T extends ProductRankingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_header, "field 'pageHeaderView'");
    target.pageHeaderView = finder.castView(view, R.id.page_header, "field 'pageHeaderView'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    target.pageHeaderView = null;
    target.mViewPager = null;
    target.tabLayout = null;
  }
}
