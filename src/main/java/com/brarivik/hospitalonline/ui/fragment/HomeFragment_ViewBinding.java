/*
 * Wires a HomeFragment's header image, scan icon, waiting-room row, marquee and three
 * RecyclerViews to views found by id in the source layout. The constructor assigns all seven
 * fields on the target. unbind nulls the same seven fields and then clears the target, so a second
 * unbind throws instead of running again.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.MarqueeView;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The source view is expected to hold every id listed here. If any one is missing,
    // construction stops with an exception that names the field.
    target.ivMainTopBg = Utils.findRequiredViewAsType(source, R.id.iv_main_top_bg, "field 'ivMainTopBg'", ImageView.class);
    target.rlInternetWaitingRoom = Utils.findRequiredViewAsType(source, R.id.rl_internet_waiting_room, "field 'rlInternetWaitingRoom'", RelativeLayout.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    target.rvHealthTest = Utils.findRequiredViewAsType(source, R.id.rv_health_test, "field 'rvHealthTest'", RecyclerView.class);
    target.rvHealthManage = Utils.findRequiredViewAsType(source, R.id.rv_health_manage, "field 'rvHealthManage'", RecyclerView.class);
    // The view is cast to the app's own MarqueeView class, so the layout element for this id must
    // be that type or a subclass of it.
    target.mv = Utils.findRequiredViewAsType(source, R.id.mv, "field 'mv'", MarqueeView.class);
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This guard relies on the target being set to null at the end of the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivMainTopBg = null;
    target.rlInternetWaitingRoom = null;
    target.ivScan = null;
    target.rvHealthTest = null;
    target.rvHealthManage = null;
    target.mv = null;
    target.rvMain = null;

    // The fields are nulled first and the target last, so the guard above fires only after a full
    // release.
    this.target = null;
  }
}
