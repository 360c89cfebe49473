/*
 * Connects the layout's views to the fields of a MinePersonInfo instance. bind looks up each view
 * by its resource id in the given source, casts it to the field's declared type and stores it on
 * the target. unbind clears the same ten fields. bind must run before the activity reads any of
 * these fields, and unbind drops the view references once the screen is gone.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.TitleView;

public class MinePersonInfo$$ViewBinder<T extends MinePersonInfo> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup goes through findRequiredView, so a missing id fails at bind time with the
        // quoted field description in the error instead of leaving a null field. castView then
        // checks the view against the field's type.
        target.view_title = (TitleView) finder.castView((View) finder.findRequiredView(source, R.id.view_title, "field 'view_title'"), R.id.view_title, "field 'view_title'");
        target.ll_name = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_name, "field 'll_name'"), R.id.ll_name, "field 'll_name'");
        target.ll_phone = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_phone, "field 'll_phone'"), R.id.ll_phone, "field 'll_phone'");
        target.ll_birthday = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_birthday, "field 'll_birthday'"), R.id.ll_birthday, "field 'll_birthday'");
        target.txt_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_name, "field 'txt_name'"), R.id.txt_name, "field 'txt_name'");
        target.txt_wechat = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_wechat, "field 'txt_wechat'"), R.id.txt_wechat, "field 'txt_wechat'");
        target.txt_phone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_phone, "field 'txt_phone'"), R.id.txt_phone, "field 'txt_phone'");
        target.txt_birthday = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_birthday, "field 'txt_birthday'"), R.id.txt_birthday, "field 'txt_birthday'");
        // Field names and ids differ here: error_view comes from error_no_data and content_layout
        // from content_container. A layout change has to follow the ids, not the field names.
        target.error_view = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.error_no_data, "field 'error_view'"), R.id.error_no_data, "field 'error_view'");
        target.content_layout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_container, "field 'content_layout'"), R.id.content_container, "field 'content_layout'");
    }

    @Override
    public void unbind(T target) {
        // The fields are cleared in the same order they are bound; keep the two lists in step when
        // a view is added or removed.
        target.view_title = null;
        target.ll_name = null;
        target.ll_phone = null;
        target.ll_birthday = null;
        target.txt_name = null;
        target.txt_wechat = null;
        target.txt_phone = null;
        target.txt_birthday = null;
        target.error_view = null;
        target.content_layout = null;
    }
}
