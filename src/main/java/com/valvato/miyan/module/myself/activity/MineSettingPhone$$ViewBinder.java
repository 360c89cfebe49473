/*
 * Wires the five views of the phone-change screen into the MineSettingPhone fields. bind looks up
 * each id in the source through the ButterKnife Finder and casts the view to the field's type.
 * unbind clears the same fields so the activity stops holding the views.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;

public class MineSettingPhone$$ViewBinder<T extends MineSettingPhone>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, quoting the field name, when the id is not in the layout, so
        // each of these ids must exist in the inflated view.
        target.view_title = (TitleView) finder.castView((View) finder.findRequiredView(source, R.id.view_title, "field 'view_title'"), R.id.view_title, "field 'view_title'");
        target.edit_phone = (EditTextWithDel) finder.castView((View) finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'"), R.id.edit_phone, "field 'edit_phone'");
        target.edit_sms_code = (EditTextWithDel) finder.castView((View) finder.findRequiredView(source, R.id.edit_sms_code, "field 'edit_sms_code'"), R.id.edit_sms_code, "field 'edit_sms_code'");
        target.btn_get_phone_code = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_get_phone_code, "field 'btn_get_phone_code'"), R.id.btn_get_phone_code, "field 'btn_get_phone_code'");
        target.btn_save = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'"), R.id.btn_save, "field 'btn_save'");
    }

    @Override
    public void unbind(T target) {
        // After this runs, the target's view fields stay null until bind is called again.
        target.view_title = null;
        target.edit_phone = null;
        target.edit_sms_code = null;
        target.btn_get_phone_code = null;
        target.btn_save = null;
    }
}
