/*
 * Binds the activity's pager and tab strip fields to their views, failing if either id is missing
 * from the inflated layout, and clears both fields again on unbind.
 */
package com.valvato.miyan.module;

import android.view.View;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.library.bottomnavigation.AdvancedPagerSlidingTabStrip;
import com.valvato.miyan.library.bottomnavigation.ControlViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is looked up before it is cast and assigned, and the quoted field name appears
        // in the error if the id is absent.
        view = finder.findRequiredView(source, R.id.cvp, "field 'cvp'");
        target.cvp = finder.castView(view, R.id.cvp, "field 'cvp'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    }

    @Override
    public void unbind(T target) {
        target.cvp = null;
        target.tabs = null;
    }
}
