package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

public class MineValidatePhone$$ViewBinder<T extends MineValidatePhone> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T t, final Object o) {
        t.pageHeaderView = finder.castView((View)finder.findRequiredView(o, R.id.page_header, "field 'pageHeaderView'"), R.id.page_header, "field 'pageHeaderView'");
        t.btn_next = finder.castView((View)finder.findRequiredView(o, R.id.btn_next, "field 'btn_next'"), R.id.btn_next, "field 'btn_next'");
        t.btn_get_phone_code = finder.castView((View)finder.findRequiredView(o, R.id.btn_get_phone_code, "field 'btn_get_phone_code'"), R.id.btn_get_phone_code, "field 'btn_get_phone_code'");
        t.edit_phone = finder.castView((View)finder.findRequiredView(o, R.id.edit_phone, "field 'edit_phone'"), R.id.edit_phone, "field 'edit_phone'");
        t.edit_sms_code = finder.castView((View)finder.findRequiredView(o, R.id.edit_sms_code, "field 'edit_sms_code'"), R.id.edit_sms_code, "field 'edit_sms_code'");
    }
    
    @Override
    public void unbind(final T t) {
        t.pageHeaderView = null;
        t.btn_next = null;
        t.btn_get_phone_code = null;
        t.edit_phone = null;
        t.edit_sms_code = null;
    }
}
