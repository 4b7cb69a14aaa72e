/*
 * Connects an EMRUploadActivity to its layout. The constructor finds eleven views in the given
 * root by id and stores them in the target's fields. unbind nulls those fields and releases the
 * target. Calls must go construct first, then unbind once; a repeated unbind throws
 * IllegalStateException.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class EMRUploadActivity_ViewBinding<T extends EMRUploadActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EMRUploadActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRegularName = Utils.findRequiredViewAsType(source, R.id.tv_regular_name, "field 'tvRegularName'", TextView.class);
    target.tvRegularInfo = Utils.findRequiredViewAsType(source, R.id.tv_regular_info, "field 'tvRegularInfo'", TextView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    target.tvDescLength = Utils.findRequiredViewAsType(source, R.id.tv_desc_length, "field 'tvDescLength'", TextView.class);
    // rlAddImg is declared as a plain View, so it is looked up without a type check. It must still
    // exist in the layout, or the lookup throws.
    target.rlAddImg = Utils.findRequiredView(source, R.id.rl_add_img, "field 'rlAddImg'");
    target.rvEmrInfo = Utils.findRequiredViewAsType(source, R.id.rv_emr_info, "field 'rvEmrInfo'", RecyclerView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.tvRegularName = null;
    target.tvRegularInfo = null;
    target.etDesc = null;
    target.rvImg = null;
    target.tvDescLength = null;
    target.rlAddImg = null;
    target.rvEmrInfo = null;
    target.btnConfirm = null;
    target.nsv = null;

    // Nulling target last makes a later unbind call fail at the check above.
    this.target = null;
  }
}
