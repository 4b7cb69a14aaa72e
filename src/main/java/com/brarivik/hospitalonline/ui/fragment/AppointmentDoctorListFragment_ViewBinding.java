/*
 * Connects the six view fields of AppointmentDoctorListFragment to views found in a root view,
 * including the refresh layout and the empty-state container, and nulls them all on unbind.
 * Binding is one-shot: unbinding twice throws.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class AppointmentDoctorListFragment_ViewBinding<T extends AppointmentDoctorListFragment> implements Unbinder {

  protected T target;

  @UiThread
  public AppointmentDoctorListFragment_ViewBinding(T target, View source) {
    this.target = target;
    // Each lookup is required: it throws if the id is absent or the view is not of the expected
    // type, and the error names the field.
    target.rvDate = Utils.findRequiredViewAsType(source, R.id.rv_date, "field 'rvDate'", RecyclerView.class);
    target.rvDoctorList = Utils.findRequiredViewAsType(source, R.id.rv_doctor_list, "field 'rvDoctorList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.tvRules = Utils.findRequiredViewAsType(source, R.id.tv_rules, "field 'tvRules'", TextView.class);
    target.rlArrow = Utils.findRequiredViewAsType(source, R.id.rl_arrow, "field 'rlArrow'", RelativeLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so a second unbind fails instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvDate = null;
    target.rvDoctorList = null;
    target.refreshLayout = null;
    target.tvRules = null;
    target.rlArrow = null;
    target.llNoData = null;

    // Clearing the target drops the reference to the fragment and arms the check above for any
    // later call.
    this.target = null;
  }
}
