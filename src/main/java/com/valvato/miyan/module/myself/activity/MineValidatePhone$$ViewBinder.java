/*
 * Connects the views of MineValidatePhone to its fields: bind looks up five views by resource id
 * in the given source and casts each into the matching target field, and unbind sets the same five
 * fields back to null. The binding runs when the activity calls ButterKnife.bind in initView, and
 * unbind when it calls ButterKnife.unbind in onDestroy.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

public class MineValidatePhone$$ViewBinder<T extends MineValidatePhone> implements ButterKnife.ViewBinder<T>
{
    /**
     * Each lookup uses findRequiredView, so a view missing from the layout makes binding fail at
     * that field, naming it in the message, rather than leaving the field null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.pageHeaderView = finder.castView((View)finder.findRequiredView(source, R.id.page_header, "field 'pageHeaderView'"), R.id.page_header, "field 'pageHeaderView'");
        target.btn_next = finder.castView((View)finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'"), R.id.btn_next, "field 'btn_next'");
        target.btn_get_phone_code = finder.castView((View)finder.findRequiredView(source, R.id.btn_get_phone_code, "field 'btn_get_phone_code'"), R.id.btn_get_phone_code, "field 'btn_get_phone_code'");
        target.edit_phone = finder.castView((View)finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'"), R.id.edit_phone, "field 'edit_phone'");
        target.edit_sms_code = finder.castView((View)finder.findRequiredView(source, R.id.edit_sms_code, "field 'edit_sms_code'"), R.id.edit_sms_code, "field 'edit_sms_code'");
    }
    
    @Override
    public void unbind(final T target) {
        target.pageHeaderView = null;
        target.btn_next = null;
        target.btn_get_phone_code = null;
        target.edit_phone = null;
        target.edit_sms_code = null;
    }
}
