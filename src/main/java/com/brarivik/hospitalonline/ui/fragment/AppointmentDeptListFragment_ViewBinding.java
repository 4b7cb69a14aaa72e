/*
 * Connects the four view fields of AppointmentDeptListFragment to views inside a root view and
 * clears them again through ButterKnife's Unbinder. A second unbind throws.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.VerticalViewPager;

public class AppointmentDeptListFragment_ViewBinding<T extends AppointmentDeptListFragment> implements Unbinder {

  protected T target;

  @UiThread
  public AppointmentDeptListFragment_ViewBinding(T target, View source) {
    this.target = target;
    // Each lookup is required: a missing id or a view of the wrong type throws, and the quoted
    // field name appears in the message.
    target.tvRules = Utils.findRequiredViewAsType(source, R.id.tv_rules, "field 'tvRules'", TextView.class);
    target.rlArrow = Utils.findRequiredViewAsType(source, R.id.rl_arrow, "field 'rlArrow'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRules = null;
    target.rlArrow = null;
    target.recyclerView = null;
    target.viewPager = null;

    this.target = null;
  }
}
