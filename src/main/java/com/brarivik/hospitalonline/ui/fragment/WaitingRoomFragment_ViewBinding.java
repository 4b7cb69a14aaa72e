/*
 * Looks up each view of a WaitingRoomFragment layout by resource id and stores it in the matching
 * fragment field, then releases those references on unbind. The constructor does every lookup at
 * once from the given root view. unbind clears the same eighteen fields and drops the target, so
 * the two must run in that order, and unbind may run only once per instance.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class WaitingRoomFragment_ViewBinding<T extends WaitingRoomFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * source is the inflated root view. Each id must be found in it with the stated type, or the
   * lookup fails, and the quoted text names the field in that failure.
   */
  public WaitingRoomFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvRegularName = Utils.findRequiredViewAsType(source, R.id.tv_regular_name, "field 'tvRegularName'", TextView.class);
    target.llOtherRegular = Utils.findRequiredViewAsType(source, R.id.ll_other_regular, "field 'llOtherRegular'", LinearLayout.class);
    target.rlRegularInfo = Utils.findRequiredViewAsType(source, R.id.rl_regular_info, "field 'rlRegularInfo'", RelativeLayout.class);
    target.tvAptId = Utils.findRequiredViewAsType(source, R.id.tv_apt_id, "field 'tvAptId'", TextView.class);
    target.ivDoctorImg = Utils.findRequiredViewAsType(source, R.id.iv_doctor_img, "field 'ivDoctorImg'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorInfo = Utils.findRequiredViewAsType(source, R.id.tv_doctor_info, "field 'tvDoctorInfo'", TextView.class);
    target.tvAptTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_apt_time_left, "field 'tvAptTimeLeft'", TextView.class);
    target.tvAptTime = Utils.findRequiredViewAsType(source, R.id.tv_apt_time, "field 'tvAptTime'", TextView.class);
    target.tvWaitNotice = Utils.findRequiredViewAsType(source, R.id.tv_wait_notice, "field 'tvWaitNotice'", TextView.class);
    target.tvCurrentSeqLeft = Utils.findRequiredViewAsType(source, R.id.tv_current_seq_left, "field 'tvCurrentSeqLeft'", TextView.class);
    target.tvCurrentSeq = Utils.findRequiredViewAsType(source, R.id.tv_current_seq, "field 'tvCurrentSeq'", TextView.class);
    target.tvMySeqLeft = Utils.findRequiredViewAsType(source, R.id.tv_my_seq_left, "field 'tvMySeqLeft'", TextView.class);
    target.tvMySeq = Utils.findRequiredViewAsType(source, R.id.tv_my_seq, "field 'tvMySeq'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvChatInterrupt = Utils.findRequiredViewAsType(source, R.id.tv_chat_interrupt, "field 'tvChatInterrupt'", TextView.class);
    target.tvDeptDocName = Utils.findRequiredViewAsType(source, R.id.tv_dept_doc_name, "field 'tvDeptDocName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, or any unbind after the target was released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound view means the fragment no longer holds references into the old view
    // hierarchy.
    target.tvRegularName = null;
    target.llOtherRegular = null;
    target.rlRegularInfo = null;
    target.tvAptId = null;
    target.ivDoctorImg = null;
    target.tvDoctorName = null;
    target.tvDoctorInfo = null;
    target.tvAptTimeLeft = null;
    target.tvAptTime = null;
    target.tvWaitNotice = null;
    target.tvCurrentSeqLeft = null;
    target.tvCurrentSeq = null;
    target.tvMySeqLeft = null;
    target.tvMySeq = null;
    target.tvStart = null;
    target.tvCancel = null;
    target.tvChatInterrupt = null;
    target.tvDeptDocName = null;

    // Marks this binding as spent; the check above relies on it.
    this.target = null;
  }
}
