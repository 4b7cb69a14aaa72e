/*
 * Binds the back button, the title text and the category RecyclerView of a HealthDeptListActivity
 * to its fields, and later clears them. The constructor looks up each view by id and checks its
 * type, failing when one is missing. unbind nulls the fields and then the stored target, so a
 * second call throws.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class HealthDeptListActivity_ViewBinding<T extends HealthDeptListActivity> implements Unbinder {
  protected T target;

  public HealthDeptListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvDiseaseName = Utils.findRequiredViewAsType(source, R.id.rv_disease_name, "field 'rvDiseaseName'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because the target reference is dropped at the end of the
    // first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.rvDiseaseName = null;

    this.target = null;
  }
}
