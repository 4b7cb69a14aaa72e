/*
 * Registers the screens of the "activity" route group with the ARouter library by writing entries
 * into a map that the caller passes in. Each entry maps a path string to a RouteMeta. The
 * RouteMeta names the target class, the path, the group "activity" and an optional table of extra
 * keys with integer type codes. It also carries a priority of -1 and an extra int of
 * Integer.MIN_VALUE. The class keeps no state of its own, since everything lands in the passed
 * map. A second call puts the same keys again, and each put replaces the previous value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.brarivik.hospitalonline.ui.activity.AddressInfoActivity;
import com.brarivik.hospitalonline.ui.activity.AddressListActivity;
import com.brarivik.hospitalonline.ui.activity.AnnoucementActivity;
import com.brarivik.hospitalonline.ui.activity.AppointmentDetailActivity;
import com.brarivik.hospitalonline.ui.activity.AppointmentManageActivity;
import com.brarivik.hospitalonline.ui.activity.AppointmentOutPatientListActivity;
import com.brarivik.hospitalonline.ui.activity.AppointmentSuccessActivity;
import com.brarivik.hospitalonline.ui.activity.AppointmentTypeChooseActivity;
import com.brarivik.hospitalonline.ui.activity.AptExpenseListActivity;
import com.brarivik.hospitalonline.ui.activity.CheckExpenseListActivity;
import com.brarivik.hospitalonline.ui.activity.ConfirmAppointmentActivity;
import com.brarivik.hospitalonline.ui.activity.DoctorArrangeActivity;
import com.brarivik.hospitalonline.ui.activity.EMRUploadActivity;
import com.brarivik.hospitalonline.ui.activity.ExpenseRecordActivity;
import com.brarivik.hospitalonline.ui.activity.ForgetPwdActivity;
import com.brarivik.hospitalonline.ui.activity.ForgetPwdSuccessActivity;
import com.brarivik.hospitalonline.ui.activity.HealthDeptListActivity;
import com.brarivik.hospitalonline.ui.activity.HealthEducationActivity;
import com.brarivik.hospitalonline.ui.activity.HelpAndFeedbackActivity;
import com.brarivik.hospitalonline.ui.activity.HistoryAppointmentListActivity;
import com.brarivik.hospitalonline.ui.activity.LentivirusDoctorActivity;
import com.brarivik.hospitalonline.ui.activity.LoginActivity;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.MedicineExpenseListActivity;
import com.brarivik.hospitalonline.ui.activity.MessageActivity;
import com.brarivik.hospitalonline.ui.activity.MessageListActivity;
import com.brarivik.hospitalonline.ui.activity.ModifyPwdActivity;
import com.brarivik.hospitalonline.ui.activity.OrderManageActivity;
import com.brarivik.hospitalonline.ui.activity.PayActivity;
import com.brarivik.hospitalonline.ui.activity.PersonInfoActivity;
import com.brarivik.hospitalonline.ui.activity.PrescriptionDetailActivity;
import com.brarivik.hospitalonline.ui.activity.PrescriptionListActivity;
import com.brarivik.hospitalonline.ui.activity.PrescriptionPaySuccessActivity;
import com.brarivik.hospitalonline.ui.activity.ProfessorDetailActivity;
import com.brarivik.hospitalonline.ui.activity.ProfessorInquiryActivity;
import com.brarivik.hospitalonline.ui.activity.ProfessorListActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionListActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionnaireActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionnaireManageActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionnaireResultActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionnaireStudentActivity;
import com.brarivik.hospitalonline.ui.activity.RealNameActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterSuccessActivity;
import com.brarivik.hospitalonline.ui.activity.RegularInfoActivity;
import com.brarivik.hospitalonline.ui.activity.RegularListActivity;
import com.brarivik.hospitalonline.ui.activity.ScanActivity;
import com.brarivik.hospitalonline.ui.activity.ShareActivity;
import com.brarivik.hospitalonline.ui.activity.SplashActivity;
import com.brarivik.hospitalonline.ui.activity.UpgradeActivity;
import com.brarivik.hospitalonline.ui.activity.WaitRoomActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so an instance needs no setup before loadInto, and any number of instances
 * behave identically.
 */
public class ARouter$$Group$$activity implements IRouteGroup {
  /**
   * Adds 51 entries, one per put, and all their keys are distinct, so the order of the puts does
   * not change the result. Entries already in atlas under other keys are left alone, while a
   * matching key is replaced. atlas must be non-null, because the first put would otherwise throw
   * a NullPointerException. The method returns nothing, so its only effect is on the map the
   * caller owns.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The fifth argument maps each extra key this screen takes to an integer type code. The
    // double-brace HashMap is an anonymous subclass, and a fresh one is built on every call of
    // loadInto. Routes that declare no extras pass null here instead of an empty map, as the
    // expense check list route below does.
    atlas.put("/activity/address/info", RouteMeta.build(RouteType.ACTIVITY, AddressInfoActivity.class, "/activity/address/info", "activity", new HashMap<String, Integer>() {{put("address_info", 10); }}, -1, -2147483648));
    // Every entry in this method passes -1 as the priority and -2147483648, which is
    // Integer.MIN_VALUE, as the last int. A new entry written in the same style passes the same
    // pair, so it matches the rest of the group.
    atlas.put("/activity/address/list", RouteMeta.build(RouteType.ACTIVITY, AddressListActivity.class, "/activity/address/list", "activity", new HashMap<String, Integer>() {{put("touch_enable", 0); }}, -1, -2147483648));
    atlas.put("/activity/announcement", RouteMeta.build(RouteType.ACTIVITY, AnnoucementActivity.class, "/activity/announcement", "activity", new HashMap<String, Integer>() {{put("msg_detail", 10); }}, -1, -2147483648));
    // Declares three extras with three different codes. A caller opening this route should
    // therefore check each key's code before choosing the value kind it passes for inquiry_type,
    // doctor_info and arrange_info_id. Keys are matched exactly, so a change in spelling or case
    // gives a separate key.
    atlas.put("/activity/appointment/confirm", RouteMeta.build(RouteType.ACTIVITY, ConfirmAppointmentActivity.class, "/activity/appointment/confirm", "activity", new HashMap<String, Integer>() {{put("inquiry_type", 8); put("doctor_info", 10); put("arrange_info_id", 3); }}, -1, -2147483648));
    // Here doctor_id carries code 3, but the professor inquiry route declares doctor_id with code
    // 8. Type codes are therefore set per route and not per key name. Before passing an extra,
    // read the target route's own table rather than one from another route.
    atlas.put("/activity/appointment/detail", RouteMeta.build(RouteType.ACTIVITY, AppointmentDetailActivity.class, "/activity/appointment/detail", "activity", new HashMap<String, Integer>() {{put("doctor_id", 3); put("appointment_id", 8); }}, -1, -2147483648));
    // "index" with code 3 also appears on the appointment type choose and order manage routes.
    // Each of those maps is built separately, so changing the code in one does not change the
    // others.
    atlas.put("/activity/appointment/manage", RouteMeta.build(RouteType.ACTIVITY, AppointmentManageActivity.class, "/activity/appointment/manage", "activity", new HashMap<String, Integer>() {{put("index", 3); put("apt_type", 8); }}, -1, -2147483648));
    atlas.put("/activity/appointment/outpatient/list", RouteMeta.build(RouteType.ACTIVITY, AppointmentOutPatientListActivity.class, "/activity/appointment/outpatient/list", "activity", new HashMap<String, Integer>() {{put("dept_id", 3); }}, -1, -2147483648));
    atlas.put("/activity/appointment/success", RouteMeta.build(RouteType.ACTIVITY, AppointmentSuccessActivity.class, "/activity/appointment/success", "activity", new HashMap<String, Integer>() {{put("appointment_id", 8); }}, -1, -2147483648));
    atlas.put("/activity/appointment/type/choose", RouteMeta.build(RouteType.ACTIVITY, AppointmentTypeChooseActivity.class, "/activity/appointment/type/choose", "activity", new HashMap<String, Integer>() {{put("index", 3); }}, -1, -2147483648));
    // Carries the same six keys and codes as the lentivirus doctor route, but the two maps are
    // written out independently. If both screens should keep taking identical extras, an edit to
    // one table has to be copied to the other.
    atlas.put("/activity/doctor/arrange", RouteMeta.build(RouteType.ACTIVITY, DoctorArrangeActivity.class, "/activity/doctor/arrange", "activity", new HashMap<String, Integer>() {{put("doctor_id", 3); put("paxz_doctor_id", 3); put("from_scan", 0); put("arrange_day", 8); put("hide_arrange", 0); put("is_team", 0); }}, -1, -2147483648));
    atlas.put("/activity/emr/upload", RouteMeta.build(RouteType.ACTIVITY, EMRUploadActivity.class, "/activity/emr/upload", "activity", new HashMap<String, Integer>() {{put("regular_id", 3); put("appointment_id", 8); }}, -1, -2147483648));
    // The appointment and medicine expense list routes both declare a single "month" key with code
    // 8. The expense record route declares none.
    atlas.put("/activity/expense/appointment/list", RouteMeta.build(RouteType.ACTIVITY, AptExpenseListActivity.class, "/activity/expense/appointment/list", "activity", new HashMap<String, Integer>() {{put("month", 8); }}, -1, -2147483648));
    // Passes null for the parameter table, so this route declares no extras at all.
    atlas.put("/activity/expense/check/list", RouteMeta.build(RouteType.ACTIVITY, CheckExpenseListActivity.class, "/activity/expense/check/list", "activity", null, -1, -2147483648));
    atlas.put("/activity/expense/medicine/list", RouteMeta.build(RouteType.ACTIVITY, MedicineExpenseListActivity.class, "/activity/expense/medicine/list", "activity", new HashMap<String, Integer>() {{put("month", 8); }}, -1, -2147483648));
    atlas.put("/activity/expense/record", RouteMeta.build(RouteType.ACTIVITY, ExpenseRecordActivity.class, "/activity/expense/record", "activity", null, -1, -2147483648));
    // The map key keeps a capital P ("/activity/forgetPwd"), while the path stored inside the
    // RouteMeta is all lowercase ("/activity/forgetpwd"). A lookup in atlas must use the key's
    // exact case, and the RouteMeta reports the lowercase form. The same split applies to the
    // forgetPwd success route and the modifyPwd route.
    atlas.put("/activity/forgetPwd", RouteMeta.build(RouteType.ACTIVITY, ForgetPwdActivity.class, "/activity/forgetpwd", "activity", null, -1, -2147483648));
    atlas.put("/activity/forgetPwd/success", RouteMeta.build(RouteType.ACTIVITY, ForgetPwdSuccessActivity.class, "/activity/forgetpwd/success", "activity", null, -1, -2147483648));
    atlas.put("/activity/health/dept", RouteMeta.build(RouteType.ACTIVITY, HealthDeptListActivity.class, "/activity/health/dept", "activity", null, -1, -2147483648));
    atlas.put("/activity/health/education", RouteMeta.build(RouteType.ACTIVITY, HealthEducationActivity.class, "/activity/health/education", "activity", new HashMap<String, Integer>() {{put("type_id", 3); put("dept_name", 8); }}, -1, -2147483648));
    atlas.put("/activity/help", RouteMeta.build(RouteType.ACTIVITY, HelpAndFeedbackActivity.class, "/activity/help", "activity", null, -1, -2147483648));
    atlas.put("/activity/history/appointment/list", RouteMeta.build(RouteType.ACTIVITY, HistoryAppointmentListActivity.class, "/activity/history/appointment/list", "activity", null, -1, -2147483648));
    // Same table as the doctor arrange route: four keys use codes 3 and 8, and three keys
    // (from_scan, hide_arrange, is_team) use code 0.
    atlas.put("/activity/lentivirus/doctor", RouteMeta.build(RouteType.ACTIVITY, LentivirusDoctorActivity.class, "/activity/lentivirus/doctor", "activity", new HashMap<String, Integer>() {{put("doctor_id", 3); put("paxz_doctor_id", 3); put("from_scan", 0); put("arrange_day", 8); put("hide_arrange", 0); put("is_team", 0); }}, -1, -2147483648));
    atlas.put("/activity/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/activity/login", "activity", null, -1, -2147483648));
    atlas.put("/activity/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/activity/main", "activity", null, -1, -2147483648));
    atlas.put("/activity/message", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/activity/message", "activity", null, -1, -2147483648));
    atlas.put("/activity/message/list", RouteMeta.build(RouteType.ACTIVITY, MessageListActivity.class, "/activity/message/list", "activity", new HashMap<String, Integer>() {{put("msg_type", 8); }}, -1, -2147483648));
    atlas.put("/activity/modifyPwd", RouteMeta.build(RouteType.ACTIVITY, ModifyPwdActivity.class, "/activity/modifypwd", "activity", null, -1, -2147483648));
    atlas.put("/activity/order/manage", RouteMeta.build(RouteType.ACTIVITY, OrderManageActivity.class, "/activity/order/manage", "activity", new HashMap<String, Integer>() {{put("index", 3); }}, -1, -2147483648));
    // Declares five keys: delivery_method, appointment_id, order_id and order_type with code 8,
    // and prescription_id with code 3. HashMap keeps no insertion order, so the order of the puts
    // inside the initializer has no effect on the route.
    atlas.put("/activity/pay", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/activity/pay", "activity", new HashMap<String, Integer>() {{put("delivery_method", 8); put("appointment_id", 8); put("prescription_id", 3); put("order_id", 8); put("order_type", 8); }}, -1, -2147483648));
    atlas.put("/activity/person/info", RouteMeta.build(RouteType.ACTIVITY, PersonInfoActivity.class, "/activity/person/info", "activity", null, -1, -2147483648));
    atlas.put("/activity/prescription/detail", RouteMeta.build(RouteType.ACTIVITY, PrescriptionDetailActivity.class, "/activity/prescription/detail", "activity", new HashMap<String, Integer>() {{put("prescription_id", 3); }}, -1, -2147483648));
    atlas.put("/activity/prescription/list", RouteMeta.build(RouteType.ACTIVITY, PrescriptionListActivity.class, "/activity/prescription/list", "activity", null, -1, -2147483648));
    atlas.put("/activity/prescription/pay/success", RouteMeta.build(RouteType.ACTIVITY, PrescriptionPaySuccessActivity.class, "/activity/prescription/pay/success", "activity", new HashMap<String, Integer>() {{put("prescription_id", 3); }}, -1, -2147483648));
    // Both keys use code 3. Position also appears on the dialog group's professor tip route with
    // the same code.
    atlas.put("/activity/professor/detail", RouteMeta.build(RouteType.ACTIVITY, ProfessorDetailActivity.class, "/activity/professor/detail", "activity", new HashMap<String, Integer>() {{put("professor_id", 3); put("position", 3); }}, -1, -2147483648));
    // Here doctor_id is code 8 and dept_id is code 3, unlike the appointment detail and doctor
    // arrange routes, where doctor_id is code 3.
    atlas.put("/activity/professor/inquiry", RouteMeta.build(RouteType.ACTIVITY, ProfessorInquiryActivity.class, "/activity/professor/inquiry", "activity", new HashMap<String, Integer>() {{put("doctor_id", 8); put("dept_id", 3); }}, -1, -2147483648));
    atlas.put("/activity/professor/list", RouteMeta.build(RouteType.ACTIVITY, ProfessorListActivity.class, "/activity/professor/list", "activity", null, -1, -2147483648));
    atlas.put("/activity/question/list", RouteMeta.build(RouteType.ACTIVITY, QuestionListActivity.class, "/activity/question/list", "activity", new HashMap<String, Integer>() {{put("question_type", 3); }}, -1, -2147483648));
    // "answers" uses code 10 and "questions_type" uses code 8. The questionnaire result route
    // declares its own single key with code 10.
    atlas.put("/activity/questionnaire", RouteMeta.build(RouteType.ACTIVITY, QuestionnaireActivity.class, "/activity/questionnaire", "activity", new HashMap<String, Integer>() {{put("answers", 10); put("questions_type", 8); }}, -1, -2147483648));
    atlas.put("/activity/questionnaire/manage", RouteMeta.build(RouteType.ACTIVITY, QuestionnaireManageActivity.class, "/activity/questionnaire/manage", "activity", null, -1, -2147483648));
    atlas.put("/activity/questionnaire/result", RouteMeta.build(RouteType.ACTIVITY, QuestionnaireResultActivity.class, "/activity/questionnaire/result", "activity", new HashMap<String, Integer>() {{put("questionnaire_result", 10); }}, -1, -2147483648));
    atlas.put("/activity/questionnaire/student", RouteMeta.build(RouteType.ACTIVITY, QuestionnaireStudentActivity.class, "/activity/questionnaire/student", "activity", null, -1, -2147483648));
    // Declares three extras. patient_info and regular_info both use code 10, and regular_info has
    // the same code here as on the regular info route, so one value kind serves both screens.
    atlas.put("/activity/real/name", RouteMeta.build(RouteType.ACTIVITY, RealNameActivity.class, "/activity/real/name", "activity", new HashMap<String, Integer>() {{put("real_type", 8); put("patient_info", 10); put("regular_info", 10); }}, -1, -2147483648));
    atlas.put("/activity/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/activity/register", "activity", null, -1, -2147483648));
    // Declares two keys, user_phone and user_pwd, both with code 8.
    atlas.put("/activity/register/success", RouteMeta.build(RouteType.ACTIVITY, RegisterSuccessActivity.class, "/activity/register/success", "activity", new HashMap<String, Integer>() {{put("user_phone", 8); put("user_pwd", 8); }}, -1, -2147483648));
    atlas.put("/activity/regular/info", RouteMeta.build(RouteType.ACTIVITY, RegularInfoActivity.class, "/activity/regular/info", "activity", new HashMap<String, Integer>() {{put("regular_info", 10); }}, -1, -2147483648));
    atlas.put("/activity/regular/list", RouteMeta.build(RouteType.ACTIVITY, RegularListActivity.class, "/activity/regular/list", "activity", null, -1, -2147483648));
    atlas.put("/activity/scan", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/activity/scan", "activity", null, -1, -2147483648));
    atlas.put("/activity/share", RouteMeta.build(RouteType.ACTIVITY, ShareActivity.class, "/activity/share", "activity", null, -1, -2147483648));
    atlas.put("/activity/splash", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/activity/splash", "activity", null, -1, -2147483648));
    atlas.put("/activity/upgrade", RouteMeta.build(RouteType.ACTIVITY, UpgradeActivity.class, "/activity/upgrade", "activity", new HashMap<String, Integer>() {{put("upgrade_info", 10); }}, -1, -2147483648));
    // The path is the single segment "waitingroom", with no slash inside it, and lookups must use
    // exactly this string. Like the appointment success route, it declares only appointment_id
    // with code 8.
    atlas.put("/activity/waitingroom", RouteMeta.build(RouteType.ACTIVITY, WaitRoomActivity.class, "/activity/waitingroom", "activity", new HashMap<String, Integer>() {{put("appointment_id", 8); }}, -1, -2147483648));
  }
}
