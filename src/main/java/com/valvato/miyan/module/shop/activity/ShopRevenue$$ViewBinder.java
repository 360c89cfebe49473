/*
 * Connects ShopRevenue's title bar, amount text views, rule and tx links and the withdrawal row to
 * views found by id in source. bind looks up each of the nine views with findRequiredView, which
 * fails with the quoted field name if the id is absent, and then casts the view to the field's
 * declared type. unbind sets all nine fields back to null, so it has to mirror bind whenever a
 * bound field is added or removed.
 */
package com.valvato.miyan.module.shop.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.TitleView;

public class ShopRevenue$$ViewBinder<T extends com.valvato.miyan.module.shop.activity.ShopRevenue> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.view_title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.tixianzhong, "field 'tixianzhong'");
    target.tixianzhong = finder.castView(view, R.id.tixianzhong, "field 'tixianzhong'");
    view = finder.findRequiredView(source, R.id.daijiesuan, "field 'daijiesuan'");
    target.daijiesuan = finder.castView(view, R.id.daijiesuan, "field 'daijiesuan'");
    view = finder.findRequiredView(source, R.id.leiji, "field 'leiji'");
    target.leiji = finder.castView(view, R.id.leiji, "field 'leiji'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.rule, "field 'rule'");
    target.rule = finder.castView(view, R.id.rule, "field 'rule'");
    view = finder.findRequiredView(source, R.id.tx, "field 'tx'");
    target.tx = finder.castView(view, R.id.tx, "field 'tx'");
    // castView casts to the target field's type, so the view with this id in the layout must be a
    // RelativeLayout, just as the other ids must be TextViews.
    view = finder.findRequiredView(source, R.id.withdrawal, "field 'withdrawal'");
    target.withdrawal = finder.castView(view, R.id.withdrawal, "field 'withdrawal'");
  }

  @Override public void unbind(T target) {
    target.viewTitle = null;
    target.money = null;
    target.tixianzhong = null;
    target.daijiesuan = null;
    target.leiji = null;
    target.account = null;
    target.rule = null;
    target.tx = null;
    target.withdrawal = null;
  }
}
