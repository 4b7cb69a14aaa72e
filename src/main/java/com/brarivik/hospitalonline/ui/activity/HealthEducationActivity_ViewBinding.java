/*
 * Binds the back button, title, right-hand text, video RecyclerView and SmartRefreshLayout of a
 * HealthEducationActivity to its fields, and clears them again. The constructor looks up each view
 * by id and checks its type, failing when one is missing. unbind nulls every bound field and then
 * the target, so a second call throws.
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

public class HealthEducationActivity_ViewBinding<T extends HealthEducationActivity> implements Unbinder {
  protected T target;

  public HealthEducationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvVideo'", RecyclerView.class);
    // The refresh layout has to be present, because the activity calls its refresh and load-more
    // methods from every request callback.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The check fails once the target has been cleared, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rvVideo = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
