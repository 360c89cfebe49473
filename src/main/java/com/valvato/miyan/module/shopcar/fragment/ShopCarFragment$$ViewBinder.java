/*
 * Copies six views from the inflated layout into ShopCarFragment's bound fields and clears them
 * again. bind looks up each id in source with findRequiredView, which fails with an error naming
 * the field if the view is absent. castView then gives the view the field's type. unbind sets
 * every field back to null so the fragment stops holding the views.
 */
package com.valvato.miyan.module.shopcar.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class ShopCarFragment$$ViewBinder<T extends ShopCarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.view_title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.errorLayout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.errorLayout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.errorView, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
  }

  /**
   * Covers exactly the fields that bind assigns, so a field added to bind needs a matching null
   * here.
   */
  @Override public void unbind(T target) {
    target.viewTitle = null;
    target.progressBar = null;
    target.webView = null;
    target.errorLayout = null;
    target.errorView = null;
    target.reload = null;
  }
}
