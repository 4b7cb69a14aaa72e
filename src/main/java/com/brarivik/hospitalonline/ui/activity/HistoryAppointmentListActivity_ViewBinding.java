/*
 * Binds HistoryAppointmentListActivity's four view fields to views found in source, and clears
 * them again. The constructor looks up each view by id and casts it, failing if the view is
 * missing or of the wrong type. unbind nulls the fields and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HistoryAppointmentListActivity_ViewBinding<T extends HistoryAppointmentListActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  public HistoryAppointmentListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.rv = null;
    target.refreshLayout = null;
    target.rlBack = null;

    this.target = null;
  }
}
