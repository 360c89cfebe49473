/*
 * Wires a ShopFragment's view fields to its inflated layout and clears them again. bind looks up
 * each ID in source through the Finder and casts the view to the field's declared type. unbind
 * drops every reference, so ButterKnife.bind must run before the fields are read, and unbind must
 * run once the views are gone.
 */
package com.valvato.miyan.module.shop.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;

public class ShopFragment$$ViewBinder<T extends ShopFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.pageHeader = finder.castView((View) finder.findRequiredView(source, R.id.page_header, "field 'pageHeader'"), R.id.page_header, "field 'pageHeader'");
        target.banner = finder.castView((View) finder.findRequiredView(source, R.id.banner, "field 'banner'"), R.id.banner, "field 'banner'");
        target.sum = finder.castView((View) finder.findRequiredView(source, R.id.sum, "field 'sum'"), R.id.sum, "field 'sum'");
        target.shopRevenue = finder.castView((View) finder.findRequiredView(source, R.id.shopRevenue, "field 'shopRevenue'"), R.id.shopRevenue, "field 'shopRevenue'");
        target.required = finder.castView((View) finder.findRequiredView(source, R.id.required, "field 'required'"), R.id.required, "field 'required'");
        // The field is named scrollView but is bound from R.id.contentView, the ID that Mosby's
        // loading/content/error base class also uses for its content view.
        target.scrollView = finder.castView((View) finder.findRequiredView(source, R.id.contentView, "field 'scrollView'"), R.id.contentView, "field 'scrollView'");
        target.gridView = finder.castView((View) finder.findRequiredView(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'");
        target.tvTotalUser = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_user, "field 'tvTotalUser'"), R.id.tv_total_user, "field 'tvTotalUser'");
        target.tvTotalOrder = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_order, "field 'tvTotalOrder'"), R.id.tv_total_order, "field 'tvTotalOrder'");
        target.marqueeView = finder.castView((View) finder.findRequiredView(source, R.id.marqueeview, "field 'marqueeView'"), R.id.marqueeview, "field 'marqueeView'");
    }

    @Override
    public void unbind(T target)
    {
        target.pageHeader = null;
        target.banner = null;
        target.sum = null;
        target.shopRevenue = null;
        target.required = null;
        target.scrollView = null;
        target.gridView = null;
        target.tvTotalUser = null;
        target.tvTotalOrder = null;
        target.marqueeView = null;
    }
}
