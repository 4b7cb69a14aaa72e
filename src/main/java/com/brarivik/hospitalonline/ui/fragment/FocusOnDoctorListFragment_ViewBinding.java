/*
 * Connects a FocusOnDoctorListFragment's view fields to views found by id in a layout, and
 * releases them again. The constructor fills six fields on the target from the source view. unbind
 * nulls those same six fields and then drops the target, so each binding can be released only
 * once.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class FocusOnDoctorListFragment_ViewBinding<T extends FocusOnDoctorListFragment> implements Unbinder {
  protected T target;

  public FocusOnDoctorListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches source for the resource id and casts the view to the given class. The
    // quoted field name appears in the exception Butter Knife raises when the id is missing.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.doctorRecycler = Utils.findRequiredViewAsType(source, R.id.doctor_recycler, "field 'doctorRecycler'", RecyclerView.class);
    target.includeEmpty = Utils.findRequiredViewAsType(source, R.id.include_empty, "field 'includeEmpty'", RelativeLayout.class);
    target.rlToScan = Utils.findRequiredViewAsType(source, R.id.rl_to_scan, "field 'rlToScan'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.doctorRecycler = null;
    target.includeEmpty = null;
    target.rlToScan = null;

    // Clearing target last is what lets the null check above reject a repeated unbind.
    this.target = null;
  }
}
