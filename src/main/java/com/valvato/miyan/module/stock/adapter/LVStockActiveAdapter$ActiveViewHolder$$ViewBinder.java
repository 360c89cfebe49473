/*
 * Looks up the three views of an active banner row by resource id, casts each to the type of its
 * holder field and stores it there, and unbind sets the same three fields back to null.
 */
package com.valvato.miyan.module.stock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.MDraweeView;

public class LVStockActiveAdapter$ActiveViewHolder$$ViewBinder<T extends LVStockActiveAdapter.ActiveViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so the inflated
    // layout must contain all three ids before a holder can be built.
    view = finder.findRequiredView(source, R.id.img_active, "field 'img_active'");
    target.img_active = finder.castView(view, R.id.img_active, "field 'img_active'");
    view = finder.findRequiredView(source, R.id.item_active_recyclerview, "field 'item_active_recyclerview'");
    target.item_active_recyclerview = finder.castView(view, R.id.item_active_recyclerview, "field 'item_active_recyclerview'");
    view = finder.findRequiredView(source, R.id.triangle, "field 'triangle'");
    target.triangle = finder.castView(view, R.id.triangle, "field 'triangle'");
  }

  /**
   * After this runs, the holder's fields are null until bind runs again on a new view.
   */
  @Override public void unbind(T target) {
    target.img_active = null;
    target.item_active_recyclerview = null;
    target.triangle = null;
  }
}
