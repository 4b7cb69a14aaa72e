/*
 * Robolectric tests that drive the patient app's booking, payment, appointment, waiting-room,
 * chat, medical-record and team-code screens, then check the rows the server store holds. Each
 * test signs a patient in through Patients, opens an activity with open, follows the Intent that
 * screen started with next, and taps views through AppRun. Results are read back from the order,
 * appointment and arrange rows with Patients.text, Patients.row and HospitalStore.number. Some
 * steps call HospitalApi directly, or edit rows while holding the HospitalApi.STORE lock, to reach
 * states the screens alone do not produce. closeScreens runs after every test.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarivik.hospitalonline.AccountRun;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.ConfirmAppointment;
import com.brarivik.hospitalonline.bean.AptProConfirmInfo;
import com.brarivik.hospitalonline.bean.EmrInfo;
import com.brarivik.hospitalonline.bean.ProfessorConfirmAppointment;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.activity.AppointmentDetailActivity;
import com.brarivik.hospitalonline.ui.activity.AppointmentManageActivity;
import com.brarivik.hospitalonline.ui.activity.AppointmentSuccessActivity;
import com.brarivik.hospitalonline.ui.activity.EMRUploadActivity;
import com.brarivik.hospitalonline.ui.activity.ProfessorInquiryActivity;
import com.brarivik.hospitalonline.ui.activity.WaitRoomActivity;
import com.brarivik.hospitalonline.ui.dialog.ProfessorTipDialog;
import com.brarivik.hospitalonline.bean.PaxzDoctorInfo;
import com.brarivik.hospitalonline.bean.PaxzDoctorParentInfo;
import com.brarivik.hospitalonline.ui.activity.LentivirusDoctorActivity;
import com.brarivik.hospitalonline.ui.activity.ScanActivity;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.paxz.base.BaseApplication;
import com.google.gson.JsonObject;
import com.netease.nim.avchatkit.RegularInfo;
import com.netease.nim.uikit.P2PSession;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.lang.reflect.Field;
import com.brarivik.hospitalonline.ui.activity.ConfirmAppointmentActivity;
import com.brarivik.hospitalonline.ui.activity.DoctorArrangeActivity;
import com.brarivik.hospitalonline.ui.activity.PayActivity;
import com.brarivik.hospitalonline.ui.activity.RealNameActivity;
import com.brarivik.hospitalonline.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubserver.HospitalApi;

import static com.brarivik.hospitalonline.ui.Patients.next;
import static com.brarivik.hospitalonline.ui.Patients.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Booking, consultation, payment, appointments, waiting room, chat, EMR, team QR. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /** Ends the screens the test opened, as Android ends them, so that their timers and event-bus handlers stop with the test. */
    @After
    public void closeScreens() {
        AccountRun.closeAll();
    }

    /** Fills the confirm screen's required parts (description, "无" for each history) and confirms. */
    private static Intent confirm(Activity confirm) throws InterruptedException {
        ((EditText) confirm.findViewById(R.id.et_desc)).setText("头晕三天，伴有恶心");
        // Patients.tap returns how many views showing this text it tapped. At least six are
        // required so that each history question on the screen got an answer, and the failure
        // message prints the count with every text on the screen.
        int taps = Patients.tap(confirm, "无");
        assertTrue(taps + " " + AppRun.texts(confirm), taps >= 6);
        // Confirm is tapped only after the description and histories are filled. The Intent
        // returned is the PayActivity start, and callers read the new order's "order_id" from it.
        AppRun.tap(confirm.findViewById(R.id.btn_confirm));
        return next(confirm, PayActivity.class);
    }

    @Test
    public void bookOutpatientVisitGivesUnpaidOrder() throws Exception {
        Patients.verified();
        // Tomorrow's date in BASIC_ISO_DATE form (eight digits, no separators) keeps the schedule
        // in the future, which matches the day offset 1 passed to Patients.slot below.
        String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        Activity arrange = open(DoctorArrangeActivity.class, new Intent().putExtra("doctor_id", 101).putExtra("arrange_day", day));
        Patients.shows(arrange, "王建国");
        Patients.shows(arrange, "预约");
        // The first tv_appointment in the whole view tree is the first bookable slot listed.
        AppRun.tap(Patients.first(arrange.getWindow().getDecorView(), R.id.tv_appointment));
        // next returns the Intent the schedule screen started, and open builds that activity from
        // it, so the confirm screen gets exactly the extras the app passed.
        Activity confirm = open(ConfirmAppointmentActivity.class, next(arrange, ConfirmAppointmentActivity.class));
        Patients.shows(confirm, "张三");
        assertTrue(AppRun.texts(confirm).contains("专家门诊"));

        String orderId = confirm(confirm).getStringExtra("order_id");
        // A new order has pay_status "00". pay_value is kept in hundredths: 5000 is 50.00, the
        // same amount that shows as ￥50.0 on the expense screen in CareJobsTest.
        assertEquals("00", Patients.text("order", "order_id", orderId, "pay_status"));
        assertEquals(5000, stubserver.HospitalStore.number(Patients.row("order", "order_id", orderId), "pay_value"));
        String aptId = Patients.text("order", "order_id", orderId, "apt_id");
        assertEquals("头晕三天，伴有恶心", Patients.text("appointment", "apt_id", aptId, "current_medical_history"));
        // Patients.slot(101, 1, 1) is tomorrow's schedule row that was booked. Its used_tick
        // counts the places taken and goes from 0 to 1 after one booking.
        assertEquals(1, stubserver.HospitalStore.number(Patients.row("arrange", "arrange_info_id", Patients.slot(101, 1, 1)), "used_tick"));
    }

    @Test
    public void bookingRefusedForUnverifiedPatient() throws Exception {
        // signIn without verified leaves the patient without real-name verification, which is the
        // case this test checks.
        Patients.signIn();
        String day = LocalDate.now().plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE);
        Activity arrange = open(DoctorArrangeActivity.class, new Intent().putExtra("doctor_id", 102).putExtra("arrange_day", day));
        Patients.shows(arrange, "预约");
        AppRun.tap(Patients.first(arrange.getWindow().getDecorView(), R.id.tv_appointment));
        // Instead of the confirm screen, the book tap starts RealNameActivity, so the app stops
        // the booking before any request is sent.
        next(arrange, RealNameActivity.class);

        // the server refuses it too, and the slot stays free
        ConfirmAppointment refused = Patients.book(Patients.slot(102, 2, 1));
        // Patients.book returns null when the server refuses the booking.
        assertNull(refused);
        assertEquals(0, stubserver.HospitalStore.number(Patients.row("arrange", "arrange_info_id", Patients.slot(102, 2, 1)), "used_tick"));
    }

    @Test
    public void payShowsUnpaidUntilThePaymentIsRecorded() throws Exception {
        Patients.verified();
        ConfirmAppointment booked = Patients.book(Patients.slot(103, 1, 1));
        // PayActivity needs the appointment id, the order type and the order id as extras. All
        // three come from the booking made above.
        Activity pay = open(PayActivity.class, new Intent().putExtra("appointment_id", booked.getApt_id())
                .putExtra("order_type", "01").putExtra("order_id", booked.getOrder_id()));
        // 15.0 is this slot's fee as the pay screen shows it, and the next check looks for the
        // unit text among the screen texts.
        Patients.shows(pay, "15.0");
        assertTrue(AppRun.texts(pay).toString().contains("分"));

        AppRun.tap(pay.findViewById(R.id.ll_wechat_pay));
        AppRun.tap(pay.findViewById(R.id.btn_confirm));
        // The wait lets the pay request finish before WeChat's answer is delivered.
        AppRun.idle(300);
        // WeChat hands its answer to the app's WXPayEntryActivity; the pay screen then asks the server
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp answer = new PayResp();
        // A cancelled payment is handed to WXPayEntryActivity.onResp directly, the way WeChat
        // would deliver it.
        answer.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        wechat.onResp(answer);
        // nextStarted waits up to 1500 ms for a new screen, and null means none started while the
        // store still says "00".
        assertNull("an unpaid order left the pay screen", AppRun.nextStarted(pay, 1500));
        assertEquals("00", Patients.text("order", "order_id", booked.getOrder_id(), "pay_status"));

        // Only after the store records the payment does the pay screen move on. This shows that it
        // follows the server's pay_status, not the WeChat answer.
        HospitalApi.recordPayment(booked.getOrder_id());
        Intent success = next(pay, AppointmentSuccessActivity.class);
        assertEquals(booked.getApt_id(), success.getStringExtra("appointment_id"));
        Activity done = open(AppointmentSuccessActivity.class, success);
        Patients.shows(done, "您已成功挂号 专家门诊");
    }

    @Test
    public void bookTextConsultationWithSpecialist() throws Exception {
        Patients.verified();
        Activity inquiry = open(ProfessorInquiryActivity.class, new Intent().putExtra("dept_id", 12));
        Patients.shows(inquiry, "李秀英");
        AppRun.tap(Patients.first(inquiry.getWindow().getDecorView(), R.id.ll_professor_text));
        // ProfessorTipDialog is an activity, so it is built from the Intent the inquiry screen
        // started, and its commit button leads on to the confirm screen.
        Activity tip = open(ProfessorTipDialog.class, next(inquiry, ProfessorTipDialog.class));
        AppRun.tap(tip.findViewById(R.id.btn_commit));
        Activity confirm = open(ConfirmAppointmentActivity.class, next(inquiry, ConfirmAppointmentActivity.class));
        Patients.shows(confirm, "图文咨询");

        String orderId = confirm(confirm).getStringExtra("order_id");
        String aptId = Patients.text("order", "order_id", orderId, "apt_id");
        // A text consultation is stored with category "3" for doctor 102, and its fee of 3000
        // hundredths is 30.00.
        assertEquals("3", Patients.text("appointment", "apt_id", aptId, "category"));
        assertEquals("102", Patients.text("appointment", "apt_id", aptId, "doctor_id"));
        assertEquals(3000, stubserver.HospitalStore.number(Patients.row("order", "order_id", orderId), "pay_value"));
        assertEquals("00", Patients.text("order", "order_id", orderId, "pay_status"));
    }

    @Test
    public void appointmentListDetailAndCancelFreesTheSlot() throws Exception {
        Patients.verified();
        // The day offset 3 keeps this booking on a different schedule row from the other tests.
        int slot = Patients.slot(104, 3, 1);
        ConfirmAppointment booked = Patients.book(slot);
        Activity manage = open(AppointmentManageActivity.class, new Intent());
        Patients.shows(manage, "刘洋");
        // Exactly one list row carries this doctor's name, so the tap opens the booking made
        // above.
        assertEquals(1, Patients.tap(manage, "刘洋"));
        Intent detailIntent = next(manage, AppointmentDetailActivity.class);
        assertEquals(booked.getApt_id(), detailIntent.getStringExtra("appointment_id"));
        Activity detail = open(AppointmentDetailActivity.class, detailIntent);
        Patients.shows(detail, "待支付");

        // Cancel opens a confirmation dialog, and the short idle lets it appear before
        // Patients.dialogView finds its confirm view.
        AppRun.tap(detail.findViewById(R.id.tv_cancel));
        AppRun.idle(100);
        AppRun.tap(Patients.dialogView(R.id.tv_confirm));
        // The cancel request runs off the main thread, so await polls the store until status is
        // "30" before the fields are checked.
        AppRun.await("the appointment is cancelled", () -> "30".equals(Patients.text("appointment", "apt_id", booked.getApt_id(), "status")));
        assertEquals("30", Patients.text("appointment", "apt_id", booked.getApt_id(), "status"));
        // An unpaid order that is cancelled gets pay_status "02", while a paid one gets "03" in
        // the waiting-room test. Freeing the place brings used_tick back to 0.
        assertEquals("02", Patients.text("order", "order_id", booked.getOrder_id(), "pay_status"));
        assertEquals(0, stubserver.HospitalStore.number(Patients.row("arrange", "arrange_info_id", slot), "used_tick"));
    }

    @Test
    public void rateAFinishedVisit() throws Exception {
        Patients.verified();
        ConfirmAppointment booked = Patients.book(Patients.slot(105, 1, 1));
        // Payment and then a finished diagnosis put the appointment in the state where the detail
        // screen shows the advice and the rating bars.
        HospitalApi.recordPayment(booked.getOrder_id());
        HospitalApi.finishDiagnosis(booked.getApt_id(), "月经不调", "调整作息，两周后复诊");
        Activity detail = open(AppointmentDetailActivity.class, new Intent().putExtra("appointment_id", booked.getApt_id()).putExtra("doctor_id", 105));
        Patients.shows(detail, "调整作息，两周后复诊");

        ((MaterialRatingBar) detail.findViewById(R.id.rb_attitude)).setRating(4);
        ((MaterialRatingBar) detail.findViewById(R.id.rb_technology)).setRating(3);
        ((MaterialRatingBar) detail.findViewById(R.id.rb_effect)).setRating(2);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("医生很耐心");
        // Saving the rating changes the appointment's status to "05" once the server stores it,
        // and await waits for that change.
        AppRun.tap(detail.findViewById(R.id.btn_save_comment));
        AppRun.await("the rating is saved", () -> "05".equals(Patients.text("appointment", "apt_id", booked.getApt_id(), "status")));
        JsonObject apt = Patients.row("appointment", "apt_id", booked.getApt_id());
        assertEquals("05", stubserver.HospitalStore.text(apt, "status"));
        // The stars are stored as floating-point numbers, so ratings 4, 3 and 2 read back as 4.0,
        // 3.0 and 2.0.
        assertEquals("4.0 3.0 2.0", apt.get("a_stars") + " " + apt.get("b_stars") + " " + apt.get("c_stars"));
        assertEquals("医生很耐心", stubserver.HospitalStore.text(apt, "content"));
    }

    @Test
    public void waitingRoomShowsQueueAndCancels() throws Exception {
        Patients.verified();
        // The waiting room needs a schedule for today that is open now, and todaySlot supplies one
        // whatever time the test runs.
        int slot = todaySlot(106);
        ConfirmAppointment booked = Patients.book(slot);
        HospitalApi.recordPayment(booked.getOrder_id());
        Activity detail = open(AppointmentDetailActivity.class, new Intent().putExtra("appointment_id", booked.getApt_id()).putExtra("doctor_id", 106));
        Patients.shows(detail, "进入云诊间");
        AppRun.tap(detail.findViewById(R.id.btn_to_wait_room));
        Activity room = open(WaitRoomActivity.class, next(detail, WaitRoomActivity.class));
        Patients.shows(room, "赵敏");
        // The waiting room lists the appointment id among its texts.
        assertTrue(AppRun.texts(room).contains(booked.getApt_id()));

        // the face check stand-in answers "not verified": nothing is confirmed to the server
        AppRun.tap(Patients.first(room.getWindow().getDecorView(), R.id.tv_start));
        // The wait lets the face check answer. detect_result stays "0" because no confirmation
        // reached the server.
        AppRun.idle(500);
        assertEquals("0", Patients.text("appointment", "apt_id", booked.getApt_id(), "detect_result"));

        AppRun.tap(Patients.first(room.getWindow().getDecorView(), R.id.tv_cancel));
        AppRun.idle(100);
        AppRun.tap(Patients.dialogView(R.id.tv_confirm));
        AppRun.await("the appointment is cancelled", () -> "30".equals(Patients.text("appointment", "apt_id", booked.getApt_id(), "status")));
        assertEquals("30", Patients.text("appointment", "apt_id", booked.getApt_id(), "status"));
        // The order was paid, so cancelling it sets pay_status "03" and not the "02" an unpaid
        // order gets.
        assertEquals("03", Patients.text("order", "order_id", booked.getOrder_id(), "pay_status"));
    }

    @Test
    public void chatOpensOnlyDuringTheConsultation() throws Exception {
        Patients.verified();
        // The consultation is booked through AppointmentApi with doctor 103 and type "3", not
        // through the screens.
        ConfirmAppointment booked = consultation("3");
        HospitalApi.recordPayment(booked.getOrder_id());
        // Store rows are also read and written while requests are served, so changes made here
        // hold the same lock.
        synchronized (HospitalApi.STORE) {
            Patients.row("appointment", "apt_id", booked.getApt_id()).addProperty("status", "02");  // the doctor took it
        }
        Activity detail = open(AppointmentDetailActivity.class, new Intent().putExtra("appointment_id", booked.getApt_id()));
        Patients.shows(detail, "进入聊天");
        AppRun.tap(detail.findViewById(R.id.btn_to_chat_room));
        AppRun.idle(100);
        // The latest toast is the unavailable-chat text, while P2PSession.last still records the
        // chat request the app made.
        assertEquals(detail.getString(R.string.chat_unavailable), ShadowToast.getTextOfLatestToast());
        // the IM kit was asked for a one-to-one chat with the doctor, about this appointment
        assertEquals("doctor103 张伟", P2PSession.last.account + " " + P2PSession.last.name);
        RegularInfo about = P2PSession.last.regularInfo;
        // The RegularInfo handed to the IM kit carries the appointment id, category "3" and the
        // appointment row's regular_id.
        assertEquals(booked.getApt_id() + " 3 " + stubserver.HospitalStore.text(Patients.row("appointment", "apt_id", booked.getApt_id()), "regular_id"),
                about.getAptId() + " " + about.getCategory() + " " + about.getRegular_id());

        synchronized (HospitalApi.STORE) {
            // apt_diagnose_end_time is in epoch seconds, so now minus 60 means the consultation
            // ended a minute ago.
            Patients.row("appointment", "apt_id", booked.getApt_id()).addProperty("apt_diagnose_end_time", System.currentTimeMillis() / 1000 - 60);
        }
        // A new detail screen is opened so that it loads the changed row, and the chat tap then
        // gives the ended-appointment toast.
        detail = open(AppointmentDetailActivity.class, new Intent().putExtra("appointment_id", booked.getApt_id()));
        Patients.shows(detail, "进入聊天");
        AppRun.tap(detail.findViewById(R.id.btn_to_chat_room));
        AppRun.idle(100);
        assertEquals("您的预约已结束，如有需要，请重新预约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addMedicalRecordToAnAppointment() throws Exception {
        Patients.verified();
        ConfirmAppointment booked = Patients.book(Patients.slot(101, 4, 1));
        // The EMR screen needs the regular_id the appointment was booked with, which is read from
        // the stored row.
        int regularId = stubserver.HospitalStore.number(Patients.row("appointment", "apt_id", booked.getApt_id()), "regular_id");
        Activity emr = open(EMRUploadActivity.class, new Intent().putExtra("appointment_id", booked.getApt_id()).putExtra("regular_id", regularId));
        ((EditText) emr.findViewById(R.id.et_desc)).setText("夜间咳嗽加重");
        Patients.tap(emr, "高血压");
        AppRun.tap(emr.findViewById(R.id.btn_confirm));
        AppRun.await("the record is saved", () -> "夜间咳嗽加重".equals(Patients.text("appointment", "apt_id", booked.getApt_id(), "current_medical_history")));
        JsonObject apt = Patients.row("appointment", "apt_id", booked.getApt_id());
        assertEquals("夜间咳嗽加重", stubserver.HospitalStore.text(apt, "current_medical_history"));
        // anamnesis is checked with contains because the chosen history is stored within a larger
        // value.
        assertTrue(String.valueOf(apt.get("anamnesis")), String.valueOf(apt.get("anamnesis")).contains("高血压"));
    }

    @Test
    public void scanTeamCodeFollowsTheDoctor() throws Exception {
        com.brarivik.hospitalonline.bean.Patient patient = Patients.signIn();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // loginPaxz signs the patient in to the health SDK, and getUser_2 is set later, which is
        // why await polls for it.
        PaxzUtils.loginPaxz(app, patient);  // as LoginActivity does
        AppRun.await("the health SDK signs the patient in", () -> app.getUser_2() != null);
        String userId = String.valueOf(app.getUser_2().getId());

        Activity scan = open(ScanActivity.class, new Intent());
        // Reflection reads the private analyzeCallback field so the test can deliver a scanned
        // code as the scanner would. The bitmap argument is null.
        Field callback = ScanActivity.class.getDeclaredField("analyzeCallback");  // the scanner stand-in hands it the code read
        callback.setAccessible(true);
        ((CodeUtils.AnalyzeCallback) callback.get(scan)).onAnalyzeSuccess(null, "{\"netHospitalDoctorId\":201,\"paxzHospitalDoctorId\":101}");
        Intent teamIntent = next(scan, LentivirusDoctorActivity.class);
        // The team screen gets netHospitalDoctorId (201) as doctor_id, not paxzHospitalDoctorId
        // (101).
        assertEquals(201, teamIntent.getIntExtra("doctor_id", 0));
        Activity team = open(LentivirusDoctorActivity.class, teamIntent);
        assertTrue(AppRun.texts(team).toString(), AppRun.texts(team).contains("慢病管理团队"));

        StringBuilder followed = new StringBuilder();
        // Each poll clears the builder and fetches the followed list again, so names from earlier
        // polls do not pile up. The poll ends once any followed doctor is listed.
        AppRun.await("the team page follows its doctor", () -> {
            followed.setLength(0);
            for (PaxzDoctorParentInfo dept : PaxzUtils.getPaxzApi().getFocusOnDoctorList(userId).blockingFirst().getResultObject()) {
                for (PaxzDoctorInfo doctor : dept.getDept_info()) {
                    followed.append(doctor.getDoctor_name()).append(' ');
                }
            }
            return followed.length() > 0;
        });
        // The trailing space comes from the append loop, so exactly one followed doctor matches.
        assertEquals("王建国 ", followed.toString());
    }

    /** A schedule of today open all day (the seeded ones may already be over when the tests run). */
    private static int todaySlot(int doctorId) {
        // The lock keeps the id from nextId and the add together, so no other writer takes the
        // same id in between.
        synchronized (HospitalApi.STORE) {
            // deepCopy leaves today's seeded row unchanged, and the copy keeps that row's doctor
            // and day.
            JsonObject arrange = Patients.row("arrange", "arrange_info_id", Patients.slot(doctorId, 0, 1)).deepCopy();
            int id = HospitalApi.STORE.nextId();
            arrange.addProperty("arrange_info_id", id);
            // Hours from 00:00 to 23:59 make the copied schedule open at any time the test runs.
            arrange.addProperty("begin_time", "00:00");
            arrange.addProperty("end_time", "23:59");
            HospitalApi.STORE.add("arrange", arrange);
            return id;
        }
    }

    /** A consultation booked through the app's AppointmentApi (the confirm screen's consultation request). */
    private static ConfirmAppointment consultation(String type) {
        // getRegularInfo returns the signed-in patient's record, and its regular_id is what the
        // booking is made for.
        com.brarivik.hospitalonline.bean.Regular regular = RetrofitClient.getInstance().create(UserApi.class).getRegularInfo().blockingFirst().getData();
        AptProConfirmInfo info = new AptProConfirmInfo(new EmrInfo());
        info.setRegular_id(String.valueOf(regular.getRegular_id()));
        info.setDoctor_id("103");
        info.setType(type);
        // LocalDate.toString gives the dashed ISO form, unlike the eight-digit form used for
        // arrange_day above.
        info.setApt_diagnosis_time(LocalDate.now().toString());
        info.setPeriod_id("0");
        ProfessorConfirmAppointment reply = RetrofitClient.getInstance().create(AppointmentApi.class).confirmProfessor(info).blockingFirst().getData();
        // Only the appointment and order ids are copied over, so callers handle this booking like
        // one from Patients.book.
        ConfirmAppointment booked = new ConfirmAppointment();
        booked.setApt_id(reply.getApt_id());
        booked.setOrder_id(reply.getOrder_id());
        return booked;
    }
}
