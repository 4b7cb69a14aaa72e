/*
 * Connects the outpatient list activity's nine view fields to views in its layout by id and loads
 * colorPrimary into selectColor, all during construction. unbind clears the view fields and can
 * succeed only once.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AppointmentOutPatientListActivity_ViewBinding<T extends AppointmentOutPatientListActivity> implements Unbinder {
  protected T target;

  public AppointmentOutPatientListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws with the field name
    // in the message, so the layout must contain all nine views.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
    target.tvDeptDesc = Utils.findRequiredViewAsType(source, R.id.tv_dept_desc, "field 'tvDeptDesc'", TextView.class);
    target.tvOutpatientDay = Utils.findRequiredViewAsType(source, R.id.tv_outpatient_day, "field 'tvOutpatientDay'", TextView.class);
    target.rlArrow = Utils.findRequiredViewAsType(source, R.id.rl_arrow, "field 'rlArrow'", RelativeLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.rootSc = Utils.findRequiredViewAsType(source, R.id.root_sc, "field 'rootSc'", NestedScrollView.class);

    Context context = source.getContext();
    // The color is resolved against the context's current theme; unbind leaves selectColor
    // unchanged.
    target.selectColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.tvDeptName = null;
    target.tvDeptDesc = null;
    target.tvOutpatientDay = null;
    target.rlArrow = null;
    target.magicIndicator = null;
    target.vp = null;
    target.rootSc = null;

    // Clearing the reference last marks this binder as spent for the check above.
    this.target = null;
  }
}
