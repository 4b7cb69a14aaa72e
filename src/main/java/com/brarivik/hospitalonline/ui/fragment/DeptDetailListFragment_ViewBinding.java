/*
 * Binds the fragment's recyclerView field to the recycler_view view found under the given root;
 * unbind clears that field and the stored target, after which a second unbind throws
 * IllegalStateException.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class DeptDetailListFragment_ViewBinding<T extends DeptDetailListFragment> implements Unbinder {
  protected T target;

  public DeptDetailListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView, naming the quoted field in the
    // error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
