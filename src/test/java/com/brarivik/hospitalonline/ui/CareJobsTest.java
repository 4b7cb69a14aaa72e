/*
 * Robolectric tests of the prescription, expense, order, questionnaire, health-education and
 * message screens, with the server store as the source of truth. Each test signs a patient in,
 * sets up data either through HospitalApi calls (booking, payment, diagnosis, prescription) or
 * through the app's own Retrofit APIs, then opens screens with open and next. Assertions check
 * both the texts on screen and the order, appointment and prescription rows in the store.
 * closeScreens runs after every test.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarivik.hospitalonline.AccountRun;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Answers;
import com.brarivik.hospitalonline.bean.ConfirmAppointment;
import com.brarivik.hospitalonline.http.api.AddressApi;
import com.brarivik.hospitalonline.http.api.QuestionnaireApi;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.activity.AddressListActivity;
import com.brarivik.hospitalonline.ui.activity.AptExpenseListActivity;
import com.brarivik.hospitalonline.ui.activity.ExpenseRecordActivity;
import com.brarivik.hospitalonline.ui.activity.HealthDeptListActivity;
import com.brarivik.hospitalonline.ui.activity.HealthEducationActivity;
import com.brarivik.hospitalonline.ui.activity.MedicineExpenseListActivity;
import com.brarivik.hospitalonline.ui.activity.MessageListActivity;
import com.brarivik.hospitalonline.ui.activity.OrderManageActivity;
import com.brarivik.hospitalonline.ui.activity.PayActivity;
import com.brarivik.hospitalonline.ui.activity.PrescriptionDetailActivity;
import com.brarivik.hospitalonline.ui.activity.PrescriptionListActivity;
import com.brarivik.hospitalonline.ui.activity.PrescriptionPaySuccessActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionnaireActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionnaireResultActivity;
import com.brarivik.hospitalonline.ui.activity.SimplePlayer;
import com.brarivik.hospitalonline.ui.base.BaseFragmentStatePagerAdapter;
import com.brarivik.hospitalonline.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.HospitalApi;
import stubserver.HospitalStore;

import static com.brarivik.hospitalonline.ui.Patients.next;
import static com.brarivik.hospitalonline.ui.Patients.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Prescriptions, expenses and orders, questionnaires, health-education videos. */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {

    /** Ends the screens the test opened, as Android ends them, so that their timers and event-bus handlers stop with the test. */
    @After
    public void closeScreens() {
        AccountRun.closeAll();
    }

    /**
     * Builds one prescription line with a fixed specification, use, frequency and unit. The name
     * fills both name and alias, and price and amount are kept as strings.
     */
    private static JsonObject medicine(String name, String price, String amount) {
        JsonObject medicine = new JsonObject();
        for (String[] field : new String[][]{{"name", name}, {"alias", name}, {"specification", "0.1g*24片"}, {"use_type", "口服"},
                {"frequency", "每日3次"}, {"amount", amount}, {"unit", "盒"}, {"price", price}}) {
            medicine.addProperty(field[0], field[1]);
        }
        return medicine;
    }

    @Test
    public void prescriptionDeliveredToAnAddressAndPaid() throws Exception {
        Patients.verified();
        ConfirmAppointment booked = Patients.book(Patients.slot(101, 5, 1));
        HospitalApi.recordPayment(booked.getOrder_id());
        HospitalApi.finishDiagnosis(booked.getApt_id(), "高血压", "低盐饮食");
        JsonArray medicines = new JsonArray();
        medicines.add(medicine("硝苯地平缓释片", "51.00", "2"));
        // The prescription is issued for the finished appointment and its id is returned. The
        // store also gives it an order_id, which is read later to record the payment.
        int prescriptionId = HospitalApi.issuePrescription(booked.getApt_id(), "01", medicines);
        // blockingFirst waits until the address is saved, so the address list opened later holds
        // exactly this entry.
        RetrofitClient.getInstance().create(AddressApi.class).saveAddress("张三", "13900000000", "长安街1号", 110101, 1).blockingFirst();

        Activity list = open(PrescriptionListActivity.class, new Intent());
        Patients.shows(list, "王建国");
        assertEquals(1, Patients.tap(list, "王建国"));
        Intent detailIntent = next(list, PrescriptionDetailActivity.class);
        assertEquals(prescriptionId, detailIntent.getIntExtra("prescription_id", 0));
        Activity detail = open(PrescriptionDetailActivity.class, detailIntent);
        Patients.shows(detail, "硝苯地平缓释片");
        // The price given as "51.00" is shown as 51.0.
        assertTrue(AppRun.texts(detail).contains("51.0"));

        // Choosing express delivery before paying makes the pay Intent carry delivery_method "02".
        AppRun.tap(detail.findViewById(R.id.rl_submit_express));
        AppRun.tap(detail.findViewById(R.id.tv_pay));
        Intent payIntent = next(detail, PayActivity.class);
        assertEquals("02", payIntent.getStringExtra("delivery_method"));
        Activity pay = open(PayActivity.class, payIntent);
        AppRun.tap(pay.findViewById(R.id.rl_address));
        Activity addresses = open(AddressListActivity.class, next(pay, AddressListActivity.class));
        Patients.shows(addresses, "张三");
        // Tapping the address returns its full text to the pay screen, which is checked on the
        // next line.
        assertEquals(1, Patients.tap(addresses, "张三"));
        Patients.shows(pay, "北京市北京市东城区长安街1号");

        AppRun.tap(pay.findViewById(R.id.ll_wechat_pay));
        AppRun.tap(pay.findViewById(R.id.btn_confirm));
        // Confirming payment sends the chosen address to the server, and await waits until the
        // prescription row has an address_id.
        AppRun.await("the delivery address is recorded", () -> HospitalStore.text(Patients.row("prescription", "prescription_id", prescriptionId), "address_id") != null);
        JsonObject prescription = Patients.row("prescription", "prescription_id", prescriptionId);
        assertEquals("02", HospitalStore.text(prescription, "delivery_method"));
        assertNotNull(HospitalStore.text(prescription, "address_id"));

        // A default PayResp has errCode 0, a successful answer, but the pay screen moves on only
        // after recordPayment marks the prescription's order paid.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        HospitalApi.recordPayment(HospitalStore.text(prescription, "order_id"));
        assertEquals(prescriptionId, next(pay, PrescriptionPaySuccessActivity.class).getIntExtra("prescription_id", 0));
        // The same detail Intent is reused, so the reopened screen loads the now paid
        // prescription.
        detail = open(PrescriptionDetailActivity.class, detailIntent);
        Patients.shows(detail, "已支付");
    }

    @Test
    public void expensesAndOrdersWithCancel() throws Exception {
        Patients.verified();
        ConfirmAppointment paid = Patients.book(Patients.slot(101, 6, 1));
        HospitalApi.recordPayment(paid.getOrder_id());
        // One paid and one unpaid booking let the expense screens and the order list be told
        // apart.
        ConfirmAppointment unpaid = Patients.book(Patients.slot(102, 6, 1));

        Activity record = open(ExpenseRecordActivity.class, new Intent());
        // Only the paid booking counts: 5000 hundredths is ￥50.0, and the unpaid doctor is missing
        // from the appointment-expense list.
        Patients.shows(record, "￥50.0");
        AppRun.tap(record.findViewById(R.id.rl_apt_expense));
        Activity aptExpenses = open(AptExpenseListActivity.class, next(record, AptExpenseListActivity.class));
        Patients.shows(aptExpenses, "心血管内科 / 王建国");
        assertFalse(AppRun.texts(aptExpenses).toString().contains("李秀英"));

        AppRun.tap(record.findViewById(R.id.rl_order_manage));
        Activity orders = open(OrderManageActivity.class, next(record, OrderManageActivity.class));
        Patients.shows(orders, "李秀英");
        // The order list shows only the unpaid order, so the first tv_cancel belongs to it.
        assertFalse(AppRun.texts(orders).contains("王建国"));
        AppRun.tap(Patients.first(orders.getWindow().getDecorView(), R.id.tv_cancel));
        AppRun.idle(100);
        AppRun.tap(Patients.dialogView(R.id.tv_confirm));
        AppRun.await("the order is cancelled", () -> "02".equals(Patients.text("order", "order_id", unpaid.getOrder_id(), "pay_status")));
        assertEquals("02", Patients.text("order", "order_id", unpaid.getOrder_id(), "pay_status"));
        // Cancelling the order also cancels its appointment, which gets status "30".
        assertEquals("30", Patients.text("appointment", "apt_id", unpaid.getApt_id(), "status"));
        Patients.shows(orders, "已取消");

        // a paid prescription: 药品费用明细 totals its lines' fees, as much as was paid
        HospitalApi.finishDiagnosis(paid.getApt_id(), "高血压", "低盐饮食");
        JsonArray medicines = new JsonArray();
        medicines.add(medicine("硝苯地平缓释片", "68.40", "3"));
        medicines.add(medicine("阿司匹林肠溶片", "12.00", "1"));
        int prescriptionId = HospitalApi.issuePrescription(paid.getApt_id(), "01", medicines);
        String drugOrder = Patients.text("prescription", "prescription_id", prescriptionId, "order_id");
        HospitalApi.recordPayment(drugOrder);
        record = open(ExpenseRecordActivity.class, new Intent());
        // The line prices add up with no multiplying by amount: 68.40 + 12.00 = 80.40, stored as
        // 8040 hundredths on the drug order.
        Patients.shows(record, "￥80.4");
        AppRun.tap(record.findViewById(R.id.rl_medicine_expense));
        Activity drugExpenses = open(MedicineExpenseListActivity.class, next(record, MedicineExpenseListActivity.class));
        Patients.shows(drugExpenses, "阿司匹林肠溶片");
        Patients.shows(drugExpenses, "80.4");
        assertEquals(8040, HospitalStore.number(Patients.row("order", "order_id", drugOrder), "pay_value"));
    }

    @Test
    public void depressionSelfAssessmentScoredByTheServer() throws Exception {
        Patients.signIn();
        QuestionnaireActivity questionnaire = open(QuestionnaireActivity.class, new Intent().putExtra("questions_type", "depression"));
        ViewPager pager = questionnaire.findViewById(R.id.vp_questionnaire);
        // The questions load asynchronously, so the test waits until the pager has an adapter with
        // pages.
        AppRun.await("the questions arrive", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        BaseFragmentStatePagerAdapter pages = (BaseFragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(9, pages.getCount());
        for (int i = 0; i < 9; i++) {
            // Each page must be current before it is answered, which checks that the previous
            // answer moved the pager on.
            assertEquals(i, pager.getCurrentItem());
            android.view.View page = pages.fragmentList.get(i).getView();
            ((android.support.v7.widget.RecyclerView) page.findViewById(R.id.ll_select_area)).scrollToPosition(1);  // the user scrolls to the answer
            AppRun.idle(50);
            assertEquals(i + " " + AppRun.texts(page, new ArrayList<String>()), 1, Patients.tap(page, "好几天"));
            // Running the main looper for 600 ms lets the half-second move to the next page
            // happen.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);  // the page moves on after half a second
        }
        AppRun.tap(pages.fragmentList.get(8).getView().findViewById(R.id.btn_commit));
        Activity result = open(QuestionnaireResultActivity.class, next(questionnaire, QuestionnaireResultActivity.class));
        // Nine questions worth up to 3 points each give the total of 27. The asserted score of 9
        // means each chosen answer counted 1.
        assertTrue(AppRun.texts(result).toString(), AppRun.texts(result).contains("您的测评结果为： 得分9分(总分27分)"));
        assertTrue(AppRun.texts(result).contains("轻度抑郁症状"));
    }

    @Test
    public void questionnaireWithUnansweredQuestionsIsRefused() throws Exception {
        Patients.signIn();
        QuestionnaireActivity questionnaire = open(QuestionnaireActivity.class, new Intent().putExtra("questions_type", "anxiety"));
        ViewPager pager = questionnaire.findViewById(R.id.vp_questionnaire);
        AppRun.await("the questions arrive", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        BaseFragmentStatePagerAdapter pages = (BaseFragmentStatePagerAdapter) pager.getAdapter();
        // The last page's commit button stays disabled while any question is unanswered.
        assertFalse("commit offered before every question is answered",
                pages.fragmentList.get(pages.getCount() - 1).getView().findViewById(R.id.btn_commit).isEnabled());

        Answers answers = new Answers();
        // Seven answers with one left blank, and then only six answers, are both refused with the
        // same message. Seven filled answers get a result.
        answers.setAnxiety(new ArrayList<>(Arrays.asList("A", "B", "", "C", "A", "A", "B")));
        QuestionnaireApi api = RetrofitClient.getInstance().create(QuestionnaireApi.class);
        assertEquals("请完成全部题目", api.commitAnswers(answers).blockingFirst().getMsg());
        answers.setAnxiety(new ArrayList<>(Collections.nCopies(6, "A")));
        assertEquals("请完成全部题目", api.commitAnswers(answers).blockingFirst().getMsg());
        answers.setAnxiety(new ArrayList<>(Collections.nCopies(7, "C")));
        assertEquals("中度焦虑症状", api.commitAnswers(answers).blockingFirst().getData().getAnxiety().getResult());
    }

    @Test
    public void healthEducationVideo() throws Exception {
        Patients.signIn();
        Activity depts = open(HealthDeptListActivity.class, new Intent());
        Patients.shows(depts, "消化内科");
        assertEquals(AppRun.texts(depts).toString(), 1, Patients.tap(depts, "消化内科"));
        Activity videos = open(HealthEducationActivity.class, next(depts, HealthEducationActivity.class));
        Patients.shows(videos, "胃病的饮食调理");
        AppRun.tap(Patients.first(videos.getWindow().getDecorView(), R.id.ll_video));
        Intent play = next(videos, SimplePlayer.class);
        // The video URL points at the server's file endpoint.
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").startsWith(AppRun.server() + "/api/file/video"));
        Activity player = open(SimplePlayer.class, play);
        assertTrue(AppRun.texts(player).contains("胃病的饮食调理"));
        // the music sign is for sound files only, not for videos in other containers
        player = open(SimplePlayer.class, new Intent(play).putExtra("url", play.getStringExtra("url") + ".mkv"));
        assertEquals(View.GONE, player.findViewById(R.id.ig_music).getVisibility());
        player = open(SimplePlayer.class, new Intent(play).putExtra("url", play.getStringExtra("url") + ".mp3"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ig_music).getVisibility());
    }

    @Test
    public void messageTypesFollowTheMessageScreens() throws Exception {
        Patients.signIn();
        // msg_type "3" opens the system messages and "1" the report messages.
        Activity system = open(MessageListActivity.class, new Intent().putExtra("msg_type", "3"));
        assertTrue(AppRun.texts(system).toString(), AppRun.texts(system).contains("系统消息"));
        Patients.shows(system, "欢迎使用互联网医院，完成实名认证后即可预约挂号");

        Answers answers = new Answers();
        answers.setDepression(new ArrayList<>(Collections.nCopies(9, "A")));
        // Submitting a questionnaire creates the report message that the report list then shows,
        // while the system welcome message stays out of it.
        RetrofitClient.getInstance().create(QuestionnaireApi.class).commitAnswers(answers).blockingFirst();
        Activity reports = open(MessageListActivity.class, new Intent().putExtra("msg_type", "1"));
        assertTrue(AppRun.texts(reports).toString(), AppRun.texts(reports).contains("报告消息"));
        Patients.shows(reports, "您的心理测评结果已生成");
        assertFalse(AppRun.texts(reports).contains("欢迎使用互联网医院，完成实名认证后即可预约挂号"));
    }
}
