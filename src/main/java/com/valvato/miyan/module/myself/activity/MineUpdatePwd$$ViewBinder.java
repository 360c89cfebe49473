/*
 * Wires the four views of the new-password screen into MineUpdatePwd fields through the
 * ButterKnife Finder, casting each view to its field type. unbind nulls the same fields again.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.PageHeaderView;

public class MineUpdatePwd$$ViewBinder<T extends MineUpdatePwd>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Field names differ from the layout ids here: pageHeaderView comes from page_header and
        // edit_new_pwd_again from edit_pwd_again, so renaming either side means updating both.
        target.pageHeaderView = (PageHeaderView) finder.castView((View) finder.findRequiredView(source, R.id.page_header, "field 'pageHeaderView'"), R.id.page_header, "field 'pageHeaderView'");
        target.btn_sure = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure'"), R.id.btn_sure, "field 'btn_sure'");
        target.edit_new_pwd = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_new_pwd, "field 'edit_new_pwd'"), R.id.edit_new_pwd, "field 'edit_new_pwd'");
        target.edit_new_pwd_again = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_pwd_again, "field 'edit_new_pwd_again'"), R.id.edit_pwd_again, "field 'edit_new_pwd_again'");
    }

    @Override
    public void unbind(T target) {
        // Leaves every view field null until the next bind.
        target.pageHeaderView = null;
        target.btn_sure = null;
        target.edit_new_pwd = null;
        target.edit_new_pwd_again = null;
    }
}
