/*
 * Binds PrescriptionDetailActivity's view fields and two colors from a root view, and clears them
 * again. The constructor looks up each view by id under source and writes it straight into the
 * activity's package-private fields. It then resolves the selected and normal text colors through
 * the context's resources and theme. unbind nulls every field the constructor set and can succeed
 * only once per instance.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

/**
 * The type parameter lets one binding serve PrescriptionDetailActivity or any subclass of it.
 */
public class PrescriptionDetailActivity_ViewBinding<T extends PrescriptionDetailActivity> implements Unbinder {
  /**
   * Kept so that unbind clears the same activity. It is null once unbind has run.
   */
  protected T target;

  /**
   * source must already contain every id looked up below, because each lookup is required and
   * throws when it fails.
   */
  public PrescriptionDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view is of another type.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvPrescriptionNo = Utils.findRequiredViewAsType(source, R.id.tv_prescription_no, "field 'tvPrescriptionNo'", TextView.class);
    target.tvRegularName = Utils.findRequiredViewAsType(source, R.id.tv_regular_name, "field 'tvRegularName'", TextView.class);
    target.tvDiagnoseResult = Utils.findRequiredViewAsType(source, R.id.tv_diagnose_result, "field 'tvDiagnoseResult'", TextView.class);
    target.tvDoctor = Utils.findRequiredViewAsType(source, R.id.tv_doctor, "field 'tvDoctor'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.ivSelfPickup = Utils.findRequiredViewAsType(source, R.id.iv_submit_self_pickup, "field 'ivSelfPickup'", ImageView.class);
    target.tvSelfPickup = Utils.findRequiredViewAsType(source, R.id.tv_submit_self_pickup, "field 'tvSelfPickup'", TextView.class);
    target.rlSelfPickup = Utils.findRequiredViewAsType(source, R.id.rl_submit_self_pickup, "field 'rlSelfPickup'", RelativeLayout.class);
    target.ivExpress = Utils.findRequiredViewAsType(source, R.id.iv_submit_express, "field 'ivExpress'", ImageView.class);
    target.tvExpress = Utils.findRequiredViewAsType(source, R.id.tv_submit_express, "field 'tvExpress'", TextView.class);
    target.rlExpress = Utils.findRequiredViewAsType(source, R.id.rl_submit_express, "field 'rlExpress'", RelativeLayout.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.rlNotice = Utils.findRequiredViewAsType(source, R.id.rl_notice, "field 'rlNotice'", RelativeLayout.class);
    target.tvNoticeShipping = Utils.findRequiredViewAsType(source, R.id.tv_notice_shipping, "field 'tvNoticeShipping'", TextView.class);
    // These panels use findRequiredView and are stored as plain View, since the activity changes
    // only their visibility.
    target.viewPrescriptionSubmit = Utils.findRequiredView(source, R.id.view_prescription_submit, "field 'viewPrescriptionSubmit'");
    target.viewPrescriptionPickSelf = Utils.findRequiredView(source, R.id.view_prescription_pick_self, "field 'viewPrescriptionPickSelf'");
    target.viewPrescriptionFinishByOther = Utils.findRequiredView(source, R.id.view_prescription_finish_by_other, "field 'viewPrescriptionFinishByOther'");
    target.viewPrescriptionFinishBySelf = Utils.findRequiredView(source, R.id.view_prescription_finish_by_self, "field 'viewPrescriptionFinishBySelf'");
    target.viewPrescriptionExpress = Utils.findRequiredView(source, R.id.view_prescription_express, "field 'viewPrescriptionExpress'");
    target.viewPrescriptionVoid = Utils.findRequiredView(source, R.id.view_prescription_void, "field 'viewPrescriptionVoid'");
    target.tvVoidReason = Utils.findRequiredViewAsType(source, R.id.tv_void_reason, "field 'tvVoidReason'", TextView.class);
    target.tvExpressConsignee = Utils.findRequiredViewAsType(source, R.id.tv_express_consignee, "field 'tvExpressConsignee'", TextView.class);
    // The field name getTvExpressAddress and the id tv_express_ddress must both match their
    // declarations, so renaming either side needs this line updated too.
    target.getTvExpressAddress = Utils.findRequiredViewAsType(source, R.id.tv_express_ddress, "field 'getTvExpressAddress'", TextView.class);

    // Colors resolve through the context theme, so theme-dependent color resources take that
    // theme's value.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // chooseDelivery uses selectColor for the highlighted delivery row's text and normalColor for
    // the other row.
    target.selectColor = Utils.getColor(res, theme, R.color.text_color_blue);
    target.normalColor = Utils.getColor(res, theme, R.color.text_color_grey_666666);
  }

  @Override
  public void unbind() {
    // Reads the field once and fails before changing anything if the bindings were already
    // cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each bound view is nulled, so the activity no longer references the view tree after
    // unbinding.
    target.rlBack = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.tvPrescriptionNo = null;
    target.tvRegularName = null;
    target.tvDiagnoseResult = null;
    target.tvDoctor = null;
    target.tvCreateTime = null;
    target.ivSelfPickup = null;
    target.tvSelfPickup = null;
    target.rlSelfPickup = null;
    target.ivExpress = null;
    target.tvExpress = null;
    target.rlExpress = null;
    target.tvTotalPrice = null;
    target.tvPay = null;
    target.rv = null;
    target.rlNotice = null;
    target.tvNoticeShipping = null;
    target.viewPrescriptionSubmit = null;
    target.viewPrescriptionPickSelf = null;
    target.viewPrescriptionFinishByOther = null;
    target.viewPrescriptionFinishBySelf = null;
    target.viewPrescriptionExpress = null;
    target.viewPrescriptionVoid = null;
    target.tvVoidReason = null;
    target.tvExpressConsignee = null;
    target.getTvExpressAddress = null;

    // Clearing target makes a second unbind call fail at the check above.
    this.target = null;
  }
}
