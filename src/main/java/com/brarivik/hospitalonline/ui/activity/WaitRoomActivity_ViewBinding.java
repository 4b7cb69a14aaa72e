/*
 * Connects WaitRoomActivity's nine view fields to the inflated layout and clears them later. The
 * constructor finds each id under source and casts every view except viewEmpty to its declared
 * type. unbind nulls every field and drops target, and it can run once per binding.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class WaitRoomActivity_ViewBinding<T extends WaitRoomActivity> implements Unbinder {
  protected T target;

  public WaitRoomActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches the source view passed to the constructor, so it must be the root of
    // the layout that holds all nine ids.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // viewEmpty is declared as a plain View, so it is looked up without a cast; like the others,
    // it must exist or the lookup throws IllegalStateException.
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.rlToAppointment = Utils.findRequiredViewAsType(source, R.id.rl_to_appointment, "field 'rlToAppointment'", RelativeLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind: once target is null, a second call throws instead of
    // touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.viewEmpty = null;
    target.vp = null;
    target.rlToAppointment = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvRight = null;
    target.magicIndicator = null;

    this.target = null;
  }
}
