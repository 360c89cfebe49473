/*
 * Copies the six views StockCategorySecond needs from an inflated layout into its fields, and
 * clears them again. bind runs each lookup through the Butter Knife finder, which fails and names
 * the field when the id is absent or the view has another type. unbind nulls the same six fields
 * so the activity no longer holds the views.
 */
package com.valvato.miyan.module.stock.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.PageHeaderView;

// Generated code from Butter Knife. Do not modify!
public class StockCategorySecond$$ViewBinder<T extends com.valvato.miyan.module.stock.activity.StockCategorySecond> implements ButterKnife.ViewBinder<T> {
  /**
   * Each line looks up one id in source, requires it to exist, and casts it to the field's
   * declared type before assigning it on target. The string names the field in any error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.pageHeaderView = (PageHeaderView) finder.castView((View) finder.findRequiredView(source, R.id.page_header, "field 'pageHeaderView'"), R.id.page_header, "field 'pageHeaderView'");
    target.tabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tl_cate, "field 'tabLayout'"), R.id.tl_cate, "field 'tabLayout'");
    target.vp_cate = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_cate, "field 'vp_cate'"), R.id.vp_cate, "field 'vp_cate'");
    target.image_top = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageView_top, "field 'image_top'"), R.id.imageView_top, "field 'image_top'");
    target.error_view = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.error_no_data, "field 'error_view'"), R.id.error_no_data, "field 'error_view'");
    target.content_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_container, "field 'content_layout'"), R.id.content_container, "field 'content_layout'");
  }

  /**
   * Must cover every field bind assigns; a field set in bind but left out here keeps its view
   * reachable after unbind.
   */
  @Override public void unbind(T target) {
    target.pageHeaderView = null;
    target.tabLayout = null;
    target.vp_cate = null;
    target.image_top = null;
    target.error_view = null;
    target.content_layout = null;
  }
}
