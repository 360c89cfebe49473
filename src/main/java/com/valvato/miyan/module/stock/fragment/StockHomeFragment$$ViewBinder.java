/*
 * Connects StockHomeFragment's seven @Bind fields to views in its layout. bind looks up each id in
 * source through the Finder and casts the view to the field's type, and unbind sets the same seven
 * fields back to null. findRequiredView is ButterKnife's required lookup, so an id missing from
 * the layout makes bind fail with a message naming the field.
 */
package com.valvato.miyan.module.stock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StockHomeFragment$$ViewBinder<T extends StockHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch for each lookup. Only the cast result is kept, in the target's field.
    View view;
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = finder.castView(view, R.id.category, "field 'category'");
    view = finder.findRequiredView(source, R.id.rl_sms, "field 'rl_sms'");
    target.rl_sms = finder.castView(view, R.id.rl_sms, "field 'rl_sms'");
    view = finder.findRequiredView(source, R.id.txt_mine_sms_num, "field 'txt_mine_sms_num'");
    target.txt_mine_sms_num = finder.castView(view, R.id.txt_mine_sms_num, "field 'txt_mine_sms_num'");
    view = finder.findRequiredView(source, R.id.txt_tip_point, "field 'txt_tip_point'");
    target.txt_tip_point = finder.castView(view, R.id.txt_tip_point, "field 'txt_tip_point'");
    // The layout id listView and the field name mListView differ, and the quoted name in the
    // message is the field's.
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.imageView_top, "field 'image_top'");
    target.image_top = finder.castView(view, R.id.imageView_top, "field 'image_top'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
  }

  @Override
  public void unbind(T target) {
    // The fields are nulled in the same order they were bound. After this, the fragment must not
    // touch any of them until it is bound again.
    target.category = null;
    target.rl_sms = null;
    target.txt_mine_sms_num = null;
    target.txt_tip_point = null;
    target.mListView = null;
    target.image_top = null;
    target.search = null;
  }
}
