/*
 * Connects the ten view fields of a ShopAccount screen to the views with matching ids, and later
 * clears them again. bind has to run after the layout is set so that every id can be found. unbind
 * drops the same references when the screen is torn down.
 */
package com.valvato.miyan.module.shop.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class ShopAccount$$ViewBinder<T extends ShopAccount> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first looks up the view by id in source, stopping with an error that quotes
   * the field name when the id is absent. It then casts the view to the field's declared type. So
   * the layout must hold all ten ids, including verification_layout and verification_code, or
   * binding stops at the first missing one.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.view_title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.withdrawSum, "field 'withdrawSum'");
    target.withdrawSum = finder.castView(view, R.id.withdrawSum, "field 'withdrawSum'");
    view = finder.findRequiredView(source, R.id.alipayAccount, "field 'alipayAccount'");
    target.alipayAccount = finder.castView(view, R.id.alipayAccount, "field 'alipayAccount'");
    view = finder.findRequiredView(source, R.id.realName, "field 'realName'");
    target.realName = finder.castView(view, R.id.realName, "field 'realName'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.txMsg, "field 'txMsg'");
    target.txMsg = finder.castView(view, R.id.txMsg, "field 'txMsg'");
    view = finder.findRequiredView(source, R.id.txt_safe_info, "field 'txtSafeInfo'");
    target.txtSafeInfo = finder.castView(view, R.id.txt_safe_info, "field 'txtSafeInfo'");
    view = finder.findRequiredView(source, R.id.verification_layout, "field 'verificationLayout'");
    target.verificationLayout = finder.castView(view, R.id.verification_layout, "field 'verificationLayout'");
    view = finder.findRequiredView(source, R.id.get_verification_code, "field 'getVerificationCode'");
    target.getVerificationCode = finder.castView(view, R.id.get_verification_code, "field 'getVerificationCode'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCode'");
    target.verificationCode = finder.castView(view, R.id.verification_code, "field 'verificationCode'");
  }

  /**
   * Sets the same ten fields back to null, one for one with bind. A field added to bind needs a
   * matching line here.
   */
  @Override
  public void unbind(T target) {
    target.viewTitle = null;
    target.withdrawSum = null;
    target.alipayAccount = null;
    target.realName = null;
    target.name = null;
    target.txMsg = null;
    target.txtSafeInfo = null;
    target.verificationLayout = null;
    target.getVerificationCode = null;
    target.verificationCode = null;
  }
}
