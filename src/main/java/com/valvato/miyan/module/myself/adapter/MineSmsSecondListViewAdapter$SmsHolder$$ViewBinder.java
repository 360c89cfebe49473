/*
 * Binds SmsHolder's notice name, readable marker image, time and description fields to the
 * matching ids in a second-level message row, and nulls them on unbind. findRequiredView fails
 * with the quoted field description if an id is absent from the row, and castView gives each view
 * the field's type.
 */
package com.valvato.miyan.module.myself.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class MineSmsSecondListViewAdapter$SmsHolder$$ViewBinder<T extends MineSmsSecondListViewAdapter.SmsHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_notice_name, "field 'txt_notice_name'");
    target.txt_notice_name = finder.castView(view, R.id.txt_notice_name, "field 'txt_notice_name'");
    view = finder.findRequiredView(source, R.id.img_readable, "field 'img_readable'");
    target.img_readable = finder.castView(view, R.id.img_readable, "field 'img_readable'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txt_time'");
    target.txt_time = finder.castView(view, R.id.txt_time, "field 'txt_time'");
    view = finder.findRequiredView(source, R.id.txt_description, "field 'txt_description'");
    target.txt_description = finder.castView(view, R.id.txt_description, "field 'txt_description'");
  }

  @Override
  public void unbind(T target) {
    // After this, the holder must be bound again before its fields are used.
    target.txt_notice_name = null;
    target.img_readable = null;
    target.txt_time = null;
    target.txt_description = null;
  }
}
