/*
 * Binds the login screen's views by id into the matching package-visible fields of a
 * MineLoginNormal, and clears them again. bind looks up each view as required through the
 * ButterKnife finder and casts it to the field's type; the quoted field name is used in the error
 * if the id is absent. unbind sets the same five fields back to null so the activity no longer
 * holds them.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

public class MineLoginNormal$$ViewBinder<T extends MineLoginNormal> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.pageHeaderView = finder.castView((View) finder.findRequiredView(source, R.id.page_header, "field 'pageHeaderView'"), R.id.page_header, "field 'pageHeaderView'");
        target.edit_phone = finder.castView((View) finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'"), R.id.edit_phone, "field 'edit_phone'");
        target.edit_pwd = finder.castView((View) finder.findRequiredView(source, R.id.edit_pwd, "field 'edit_pwd'"), R.id.edit_pwd, "field 'edit_pwd'");
        target.btn_login = finder.castView((View) finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'"), R.id.btn_login, "field 'btn_login'");
        target.txt_forgetpwd = finder.castView((View) finder.findRequiredView(source, R.id.txt_forgetpwd, "field 'txt_forgetpwd'"), R.id.txt_forgetpwd, "field 'txt_forgetpwd'");
    }

    @Override
    public void unbind(T target) {
        target.pageHeaderView = null;
        target.edit_phone = null;
        target.edit_pwd = null;
        target.btn_login = null;
        target.txt_forgetpwd = null;
    }
}
