/*
 * Connects the fields of the appointment detail activity to the views of its inflated layout, and
 * later releases them. The constructor looks up each view by resource id under a given root view,
 * checks it against the type the field expects, and stores it directly into the activity's field.
 * unbind sets each of those fields back to null and drops its own reference to the activity. The
 * two methods share only the target reference, so one binding allows a single unbind, and a second
 * unbind throws.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class AppointmentDetailActivity_ViewBinding<T extends AppointmentDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It stays non-null from construction until unbind clears
   * it, and unbind checks that null to reject a repeated call.
   */
  protected T target;

  /**
   * source is the root under which every id is searched, so each id used here must exist in the
   * layout under it. Every lookup is required: a missing view, or a view of another class, makes
   * ButterKnife throw IllegalStateException with the quoted field description in its message.
   * Fields assigned before the failing line stay set, because nothing is rolled back.
   */
  public AppointmentDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fields are written directly from this class, so none of them can be private in the activity.
    // Each must be declared with the class passed as the last argument, or with a supertype of it.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAptId = Utils.findRequiredViewAsType(source, R.id.tv_apt_id, "field 'tvAptId'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvRegularName = Utils.findRequiredViewAsType(source, R.id.tv_regular_name, "field 'tvRegularName'", TextView.class);
    target.tvRegularInfo = Utils.findRequiredViewAsType(source, R.id.tv_regular_info, "field 'tvRegularInfo'", TextView.class);
    target.tvCertNo = Utils.findRequiredViewAsType(source, R.id.tv_certNo, "field 'tvCertNo'", TextView.class);
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdcard'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAptTime = Utils.findRequiredViewAsType(source, R.id.tv_apt_time, "field 'tvAptTime'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.btnToWaitRoom = Utils.findRequiredViewAsType(source, R.id.btn_to_wait_room, "field 'btnToWaitRoom'", Button.class);
    // findRequiredView does no cast and returns a plain View. So vBottom, llDiagnoseInfo,
    // llNotDiagnoseInfo, llPatientUploadDetail and llDoctorUploadDetail must be fields whose type
    // accepts a View.
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvStatusNotice = Utils.findRequiredViewAsType(source, R.id.tv_status_notice, "field 'tvStatusNotice'", TextView.class);
    target.llDiagnoseInfo = Utils.findRequiredView(source, R.id.ll_diagnose_info, "field 'llDiagnoseInfo'");
    target.llNotDiagnoseInfo = Utils.findRequiredView(source, R.id.ll_not_diagnose_info, "field 'llNotDiagnoseInfo'");
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvDoctor = Utils.findRequiredViewAsType(source, R.id.tv_doctor, "field 'tvDoctor'", TextView.class);
    target.tvPatientCondition = Utils.findRequiredViewAsType(source, R.id.tv_patient_condition, "field 'tvPatientCondition'", TextView.class);
    target.tvAnamnesis = Utils.findRequiredViewAsType(source, R.id.tv_anamnesis, "field 'tvAnamnesis'", TextView.class);
    target.tvObstericalHistory = Utils.findRequiredViewAsType(source, R.id.tv_obsterical_history, "field 'tvObstericalHistory'", TextView.class);
    target.tvAllergyHistory = Utils.findRequiredViewAsType(source, R.id.tv_allergy_history, "field 'tvAllergyHistory'", TextView.class);
    target.tvFamilyHistory = Utils.findRequiredViewAsType(source, R.id.tv_family_history, "field 'tvFamilyHistory'", TextView.class);
    target.tvPersonalHabits = Utils.findRequiredViewAsType(source, R.id.tv_personal_habits, "field 'tvPersonalHabits'", TextView.class);
    // Both lists are checked against android.support.v7.widget.RecyclerView. The elements at
    // rv_upload_images and rv_prescription_list must be that class or a subclass, or the type
    // check throws.
    target.rvUploadImages = Utils.findRequiredViewAsType(source, R.id.rv_upload_images, "field 'rvUploadImages'", RecyclerView.class);
    target.ivPatientUpload = Utils.findRequiredViewAsType(source, R.id.iv_patient_upload, "field 'ivPatientUpload'", ImageView.class);
    target.llPatientUpload = Utils.findRequiredViewAsType(source, R.id.ll_patient_upload, "field 'llPatientUpload'", LinearLayout.class);
    target.tvFirstDiagnose = Utils.findRequiredViewAsType(source, R.id.tv_first_diagnose, "field 'tvFirstDiagnose'", TextView.class);
    target.tvTreatmentOpinion = Utils.findRequiredViewAsType(source, R.id.tv_treatment_opinion, "field 'tvTreatmentOpinion'", TextView.class);
    target.ivDoctorUpload = Utils.findRequiredViewAsType(source, R.id.iv_doctor_upload, "field 'ivDoctorUpload'", ImageView.class);
    target.llDoctorUpload = Utils.findRequiredViewAsType(source, R.id.ll_doctor_upload, "field 'llDoctorUpload'", LinearLayout.class);
    target.rvPrescriptionList = Utils.findRequiredViewAsType(source, R.id.rv_prescription_list, "field 'rvPrescriptionList'", RecyclerView.class);
    target.ivPrescription = Utils.findRequiredViewAsType(source, R.id.iv_prescription, "field 'ivPrescription'", ImageView.class);
    target.llPrescription = Utils.findRequiredViewAsType(source, R.id.ll_prescription, "field 'llPrescription'", LinearLayout.class);
    target.tvDoctorSign = Utils.findRequiredViewAsType(source, R.id.tv_doctor_sign, "field 'tvDoctorSign'", TextView.class);
    // The view at ll_doctor_sign is checked against RelativeLayout, while the other ll_ ids in
    // this method are bound as LinearLayout or View. The layout element for this id must therefore
    // be a RelativeLayout.
    target.llDoctorSign = Utils.findRequiredViewAsType(source, R.id.ll_doctor_sign, "field 'llDoctorSign'", RelativeLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.tvDescLength = Utils.findRequiredViewAsType(source, R.id.tv_desc_length, "field 'tvDescLength'", TextView.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
    target.tvUploadImages = Utils.findRequiredViewAsType(source, R.id.tv_upload_images, "field 'tvUploadImages'", TextView.class);
    target.llPatientUploadDetail = Utils.findRequiredView(source, R.id.ll_patient_upload_detail, "field 'llPatientUploadDetail'");
    target.llDoctorUploadDetail = Utils.findRequiredView(source, R.id.ll_doctor_upload_detail, "field 'llDoctorUploadDetail'");
    // The four rating bars are checked against the MaterialRatingBar widget class. The elements at
    // rb_attitude, rb_technology, rb_effect and rb_prescription must be that class or a subclass.
    target.rbAttitude = Utils.findRequiredViewAsType(source, R.id.rb_attitude, "field 'rbAttitude'", MaterialRatingBar.class);
    target.rbTechology = Utils.findRequiredViewAsType(source, R.id.rb_technology, "field 'rbTechology'", MaterialRatingBar.class);
    target.rbEffect = Utils.findRequiredViewAsType(source, R.id.rb_effect, "field 'rbEffect'", MaterialRatingBar.class);
    target.rbPrescription = Utils.findRequiredViewAsType(source, R.id.rb_prescription, "field 'rbPrescription'", MaterialRatingBar.class);
    target.btnSaveComment = Utils.findRequiredViewAsType(source, R.id.btn_save_comment, "field 'btnSaveComment'", Button.class);
    target.ivAptType = Utils.findRequiredViewAsType(source, R.id.iv_apt_type, "field 'ivAptType'", ImageView.class);
    target.tvAptType = Utils.findRequiredViewAsType(source, R.id.tv_apt_type, "field 'tvAptType'", TextView.class);
    target.btnToChatRoom = Utils.findRequiredViewAsType(source, R.id.btn_to_chat_room, "field 'btnToChatRoom'", Button.class);
    target.tvOvercharge = Utils.findRequiredViewAsType(source, R.id.tv_overcharge, "field 'tvOvercharge'", TextView.class);
    target.llReOvercharge = Utils.findRequiredViewAsType(source, R.id.ll_re_overcharge, "field 'llReOvercharge'", LinearLayout.class);
    target.rlOvercharge = Utils.findRequiredViewAsType(source, R.id.rl_overcharge, "field 'rlOvercharge'", RelativeLayout.class);
    target.btnToList = Utils.findRequiredViewAsType(source, R.id.btn_to_list, "field 'btnToList'", Button.class);
  }

  /**
   * Only the activity's references are cleared here; the views themselves are not touched or
   * detached.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run. A second call therefore fails fast instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once every field is null, the activity no longer refers to this view tree. Any later
    // dereference of these fields in the activity gives a NullPointerException.
    target.rlBack = null;
    target.tvTitle = null;
    target.tvAptId = null;
    target.tvCancel = null;
    target.tvRegularName = null;
    target.tvRegularInfo = null;
    target.tvCertNo = null;
    target.tvIdcard = null;
    target.tvPhone = null;
    target.tvTime = null;
    target.tvAptTime = null;
    target.tvDept = null;
    target.tvDoctorName = null;
    target.tvFee = null;
    target.btnToWaitRoom = null;
    target.vBottom = null;
    target.rlStatus = null;
    target.tvStatus = null;
    target.tvStatusNotice = null;
    target.llDiagnoseInfo = null;
    target.llNotDiagnoseInfo = null;
    target.tvStartTime = null;
    target.tvDoctor = null;
    target.tvPatientCondition = null;
    target.tvAnamnesis = null;
    target.tvObstericalHistory = null;
    target.tvAllergyHistory = null;
    target.tvFamilyHistory = null;
    target.tvPersonalHabits = null;
    target.rvUploadImages = null;
    target.ivPatientUpload = null;
    target.llPatientUpload = null;
    target.tvFirstDiagnose = null;
    target.tvTreatmentOpinion = null;
    target.ivDoctorUpload = null;
    target.llDoctorUpload = null;
    target.rvPrescriptionList = null;
    target.ivPrescription = null;
    target.llPrescription = null;
    target.tvDoctorSign = null;
    target.llDoctorSign = null;
    target.etComment = null;
    target.tvDescLength = null;
    target.llComment = null;
    target.tvUploadImages = null;
    target.llPatientUploadDetail = null;
    target.llDoctorUploadDetail = null;
    target.rbAttitude = null;
    target.rbTechology = null;
    target.rbEffect = null;
    target.rbPrescription = null;
    target.btnSaveComment = null;
    target.ivAptType = null;
    target.tvAptType = null;
    target.btnToChatRoom = null;
    target.tvOvercharge = null;
    target.llReOvercharge = null;
    target.rlOvercharge = null;
    target.btnToList = null;

    // Clearing the reference last marks the binding as spent. After this, the object no longer
    // keeps the activity reachable.
    this.target = null;
  }
}
