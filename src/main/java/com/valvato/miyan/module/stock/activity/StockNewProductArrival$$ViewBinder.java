/*
 * Connects the activity's five view fields to their layout views and releases them again. bind
 * looks up each view by id in source and casts it to the field's type; a missing view or a wrong
 * type stops binding with an error that names the field. unbind sets every field back to null, so
 * it must run only after bind, and the fields must not be used afterwards.
 */
package com.valvato.miyan.module.stock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StockNewProductArrival$$ViewBinder<T extends StockNewProductArrival> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only labels the field in the error raised when this id is absent.
    view = finder.findRequiredView(source, R.id.page_header, "field 'pageHeader'");
    target.pageHeader = finder.castView(view, R.id.page_header, "field 'pageHeader'");
    view = finder.findRequiredView(source, R.id.list_new_pro, "field 'list_new_pro'");
    target.list_new_pro = finder.castView(view, R.id.list_new_pro, "field 'list_new_pro'");
    view = finder.findRequiredView(source, R.id.error_no_data, "field 'error_view'");
    target.error_view = finder.castView(view, R.id.error_no_data, "field 'error_view'");
    view = finder.findRequiredView(source, R.id.content_container, "field 'content_layout'");
    target.content_layout = finder.castView(view, R.id.content_container, "field 'content_layout'");
    view = finder.findRequiredView(source, R.id.imageView_top, "field 'image_top'");
    target.image_top = finder.castView(view, R.id.imageView_top, "field 'image_top'");
  }

  @Override public void unbind(T target) {
    target.pageHeader = null;
    target.list_new_pro = null;
    target.error_view = null;
    target.content_layout = null;
    target.image_top = null;
  }
}
