/*
 * Looks up the refreshLayout and rv views by id in source and assigns them to an
 * AppointmentListFragment, failing if either is missing or has the wrong type. unbind clears both
 * fields and the stored target.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class AppointmentListFragment_ViewBinding<T extends AppointmentListFragment> implements Unbinder {
  protected T target;

  public AppointmentListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.rv = null;

    this.target = null;
  }
}
