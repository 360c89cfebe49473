/*
 * Binds the five view fields of SMSFirstHolder (type image, type label, detail text, last date and
 * unread count badge) to views found by id in a message category row, and sets them back to null
 * on unbind. Each lookup uses findRequiredView, which fails with the quoted field description if
 * the row lacks that id, and then castView to the field's ImageView or TextView type.
 */
package com.valvato.miyan.module.myself.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class MineSMSFirstAdapter$SMSFirstHolder$$ViewBinder<T extends MineSMSFirstAdapter.SMSFirstHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_type, "field 'img_type'");
    target.img_type = finder.castView(view, R.id.img_type, "field 'img_type'");
    view = finder.findRequiredView(source, R.id.txt_type, "field 'txt_type'");
    target.txt_type = finder.castView(view, R.id.txt_type, "field 'txt_type'");
    view = finder.findRequiredView(source, R.id.txt_detail, "field 'txt_detail'");
    target.txt_detail = finder.castView(view, R.id.txt_detail, "field 'txt_detail'");
    view = finder.findRequiredView(source, R.id.txt_last_date, "field 'txt_last_date'");
    target.txt_last_date = finder.castView(view, R.id.txt_last_date, "field 'txt_last_date'");
    view = finder.findRequiredView(source, R.id.txt_notice_num, "field 'txt_notice_num'");
    target.txt_notice_num = finder.castView(view, R.id.txt_notice_num, "field 'txt_notice_num'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references lets the row's views be released.
    target.img_type = null;
    target.txt_type = null;
    target.txt_detail = null;
    target.txt_last_date = null;
    target.txt_notice_num = null;
  }
}
