/*
 * Binds each annotated view field of a MineSetting instance to its layout view by id, and clears
 * the same fields again on unbind. For every field, bind runs findRequiredView and then castView,
 * so a missing id or a mismatched type stops binding with the quoted field description. unbind
 * nulls all eleven fields, so the activity no longer holds its views after it is destroyed.
 */
package com.valvato.miyan.module.myself.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.TitleView;
import com.valvato.miyan.module.others.widget.UISwitchButton;

/**
 * The binder is generic over the activity type, so it serves MineSetting and any subclass of it.
 * Fields are assigned directly, which needs them to be visible within the package.
 */
public class MineSetting$$ViewBinder<T extends com.valvato.miyan.module.myself.activity.MineSetting> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The single view local is reused for every lookup and then cast to the type of the target
    // field.
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'view_title'");
    target.view_title = finder.castView(view, R.id.view_title, "field 'view_title'");
    view = finder.findRequiredView(source, R.id.txt_person_info, "field 'txt_person_info'");
    target.txt_person_info = finder.castView(view, R.id.txt_person_info, "field 'txt_person_info'");
    view = finder.findRequiredView(source, R.id.tv_clear_cache, "field 'tvClearCache'");
    target.tvClearCache = finder.castView(view, R.id.tv_clear_cache, "field 'tvClearCache'");
    view = finder.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback'");
    target.tvFeedback = finder.castView(view, R.id.tv_feedback, "field 'tvFeedback'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'");
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btn_exit'");
    target.btn_exit = finder.castView(view, R.id.btn_exit, "field 'btn_exit'");
    view = finder.findRequiredView(source, R.id.btn_push, "field 'btn_push'");
    target.btn_push = finder.castView(view, R.id.btn_push, "field 'btn_push'");
    view = finder.findRequiredView(source, R.id.version_update, "field 'versionUpdate'");
    target.versionUpdate = finder.castView(view, R.id.version_update, "field 'versionUpdate'");
    // point_red and tv_version are bound here so MineSetting can show the update indicator and
    // replace the version text.
    view = finder.findRequiredView(source, R.id.point_red, "field 'pointRed'");
    target.pointRed = finder.castView(view, R.id.point_red, "field 'pointRed'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_modifyPwd, "field 'tvModifyPwd'");
    target.tvModifyPwd = finder.castView(view, R.id.tv_modifyPwd, "field 'tvModifyPwd'");
  }

  @Override
  public void unbind(T target) {
    target.view_title = null;
    target.txt_person_info = null;
    target.tvClearCache = null;
    target.tvFeedback = null;
    target.tvAbout = null;
    target.btn_exit = null;
    target.btn_push = null;
    target.versionUpdate = null;
    target.pointRed = null;
    target.tvVersion = null;
    target.tvModifyPwd = null;
  }
}
