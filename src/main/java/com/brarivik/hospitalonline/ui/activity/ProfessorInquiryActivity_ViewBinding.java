/*
 * Connects ProfessorInquiryActivity's title bar, list and refresh-layout fields to views in its
 * layout, throwing at once if an id is missing or has another class. unbind nulls those fields,
 * releases the activity and throws on a second call.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ProfessorInquiryActivity_ViewBinding<T extends ProfessorInquiryActivity> implements Unbinder {
  protected T target;

  public ProfessorInquiryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvProfessor = Utils.findRequiredViewAsType(source, R.id.rv_professor, "field 'rvProfessor'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.rvProfessor = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
