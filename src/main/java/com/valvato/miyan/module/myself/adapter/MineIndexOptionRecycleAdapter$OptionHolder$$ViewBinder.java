/*
 * Binds OptionHolder's two label fields to the views with ids txt_option_name and
 * txt_option_beizhu inside a row, and clears them again on unbind. findRequiredView fails with the
 * quoted field description when a view is missing, and castView converts each view to the field's
 * TextView type.
 */
package com.valvato.miyan.module.myself.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class MineIndexOptionRecycleAdapter$OptionHolder$$ViewBinder<T extends MineIndexOptionRecycleAdapter.OptionHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_option_name, "field 'txt_option_name'");
    target.txt_option_name = finder.castView(view, R.id.txt_option_name, "field 'txt_option_name'");
    view = finder.findRequiredView(source, R.id.txt_option_beizhu, "field 'txt_option_beizhu'");
    target.txt_option_beizhu = finder.castView(view, R.id.txt_option_beizhu, "field 'txt_option_beizhu'");
  }

  @Override
  public void unbind(T target) {
    target.txt_option_name = null;
    target.txt_option_beizhu = null;
  }
}
