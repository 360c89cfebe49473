/*
 * Binds MineSettingName's title, name field and confirm button by id, failing on a missing or
 * mistyped view. unbind nulls the three fields again; MineSettingName.onDestroy triggers it
 * through ButterKnife.unbind.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

public class MineSettingName$$ViewBinder<T extends com.valvato.miyan.module.myself.activity.MineSettingName> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'view_title'");
    target.view_title = finder.castView(view, R.id.view_title, "field 'view_title'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'edit_name'");
    // castView casts to the field's type, so the view with id edit_name must be an
    // EditTextWithDel.
    target.edit_name = finder.castView(view, R.id.edit_name, "field 'edit_name'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure'");
    target.btn_sure = finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
  }

  @Override
  public void unbind(T target) {
    target.view_title = null;
    target.edit_name = null;
    target.btn_sure = null;
  }
}
