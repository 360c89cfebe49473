/*
 * Binds the views of a ShopWithdrawDeposit screen to its annotated fields, and clears them again.
 * bind looks up each id as a required view and casts it to the field's type; the string gives the
 * field name used in the error when a view is missing. unbind sets the same seven fields to null,
 * so the activity holds no views after ButterKnife.unbind.
 */
package com.valvato.miyan.module.shop.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class ShopWithdrawDeposit$$ViewBinder<T extends ShopWithdrawDeposit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null, so every one of these ids must exist in
    // the bound layout.
    view = finder.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.view_title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.doWithdraw, "field 'doWithdraw'");
    target.doWithdraw = finder.castView(view, R.id.doWithdraw, "field 'doWithdraw'");
    view = finder.findRequiredView(source, R.id.sum, "field 'sum'");
    target.sum = finder.castView(view, R.id.sum, "field 'sum'");
    view = finder.findRequiredView(source, R.id.alipayAccount, "field 'alipayAccount'");
    target.alipayAccount = finder.castView(view, R.id.alipayAccount, "field 'alipayAccount'");
    view = finder.findRequiredView(source, R.id.withdrawSum, "field 'withdrawSum'");
    target.withdrawSum = finder.castView(view, R.id.withdrawSum, "field 'withdrawSum'");
    view = finder.findRequiredView(source, R.id.accountLayout, "field 'accountLayout'");
    target.accountLayout = finder.castView(view, R.id.accountLayout, "field 'accountLayout'");
    view = finder.findRequiredView(source, R.id.accountAddLayout, "field 'accountAddLayout'");
    target.accountAddLayout = finder.castView(view, R.id.accountAddLayout, "field 'accountAddLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clears each field that bind set, so nothing points at the old views after unbinding.
    target.viewTitle = null;
    target.doWithdraw = null;
    target.sum = null;
    target.alipayAccount = null;
    target.withdrawSum = null;
    target.accountLayout = null;
    target.accountAddLayout = null;
  }
}
