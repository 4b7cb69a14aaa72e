/*
 * Shows one doctor's detail page and lets the user pick a text or video consultation with that
 * doctor. initData requests the doctor by professor_id, which the routing injector fills from the
 * Intent, and shows a loading dialog while the request runs. updateUI then fills the bound views
 * from the first record returned. Picking a consultation posts a ProfessorEvent with the inquiry
 * type and the list position passed in, then closes the page; ProfessorInquiryActivity has a
 * subscriber for that event and uses the position to pick the doctor from its own list. A failed
 * request shows the error as a toast and closes the page one second later.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DoctorDetail;
import com.brarivik.hospitalonline.bean.event.ProfessorEvent;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.component.TagTextView;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ProfessorDetailActivity extends BaseActivity {
    /**
     * Filled from the "professor_id" extra and left at 0 when it is absent; initData sends it as a
     * string, so a missing extra requests "0".
     */
    int professor_id;
    /**
     * Index of this doctor in the opening page's list. It is not used here except to be sent back
     * unchanged in ProfessorEvent.
     */
    int position;

    ImageView ivProfessor;
    TextView tvProfessorName;
    TextView tvProfessorPosition;
    TagTextView tvDoctorSkill;
    TagTextView tvDoctorInfo;
    TextView tvProfessorFwtd;
    TextView tvProfessorZljs;
    TextView tvProfessorZglx;
    TextView tvProfessorText;
    TextView tvProfessorVideo;
    TextView tvTitle;
    RelativeLayout rlBack;
    LinearLayout llText;
    LinearLayout llVideo;

    private String inquiry_type;//3:图文问诊；4：视频问诊
    /**
     * First record of the last successful response; stays null until one arrives.
     */
    private DoctorDetail doctorDetail;
    private UserApi userApi = RetrofitClient.getInstance().create(UserApi.class);


    @Override
    protected int getContentLayout() {
        return R.layout.activity_professor_detail;
    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected void initView() {
        // The setTextAppearance(int) overload without a Context exists only from API 23, so older
        // devices get an 18sp fake-bold title set by hand instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setTextAppearance(R.style.QuestionnaireTitle);
        } else {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            tvTitle.getPaint().setFakeBoldText(true);
        }
        // The activity label is shown until updateUI replaces it with the doctor's name.
        tvTitle.setText(getTitle());
        // throttleFirst passes the first tap and drops the rest for one second, so a double tap
        // cannot run onBackPressed twice.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
        // A two-second window here means a second tap cannot post a second event before finish()
        // takes effect.
        RxView.clicks(llText)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        inquiry_type = "3";
                        ProfessorEvent event = new ProfessorEvent(inquiry_type, position);
                        // The event is posted before finishing. The receiver looks the doctor up
                        // by position in its own list, not from the data loaded on this page.
                        EventBus.getDefault().post(event);
                        finish();
                    }
                });
        RxView.clicks(llVideo)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        inquiry_type = "4";
                        ProfessorEvent event = new ProfessorEvent(inquiry_type, position);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
        getDoctorDetail(String.valueOf(professor_id));
    }

    private void getDoctorDetail(String doctor_id) {
        // bindToLifecycle ties the request to this activity. The dialog opens on subscribe and is
        // closed by whichever of the error or completion callbacks runs.
        userApi.getDoctorDetail(doctor_id)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog();
                    }
                })
                .subscribe(new MyConsumer<List<DoctorDetail>>() {
                               @Override
                               public void acceptData(List<DoctorDetail> doctorDetail) throws Exception {
                                   // Only the first element is used, and get(0) throws
                                   // IndexOutOfBoundsException on an empty list. A null first
                                   // element skips updateUI, leaving the layout's own values.
                                   ProfessorDetailActivity.this.doctorDetail = doctorDetail.get(0);
                                   if (ProfessorDetailActivity.this.doctorDetail != null) {
                                       updateUI(ProfessorDetailActivity.this.doctorDetail);
                                   }

                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   closeLoadingDialog();
                                   // throwable.toString() shows the exception class name together
                                   // with its message.
                                   ToastUtils.showToast(ProfessorDetailActivity.this, throwable.toString());
                                   // finish() waits 1000 ms, so the toast appears before the page
                                   // closes.
                                   new Handler().postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           finish();
                                       }
                                   }, 1000);
                               }
                           },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion path. RxJava calls either onError or onComplete,
                                // never both, so each path closes the dialog itself.
                                closeLoadingDialog();
                            }
                        });

    }

    private void updateUI(DoctorDetail doctorDetail) {

        // Null fields become empty strings before they reach the image loader and setText. The
        // image is cropped to a circle.
        ImageUtils.load(this, doctorDetail.getDoctor_image_url()==null?"":doctorDetail.getDoctor_image_url(), ivProfessor,  RequestOptions.circleCropTransform());
        tvProfessorName.setText(doctorDetail.getDoctor_name()==null?"":doctorDetail.getDoctor_name());
        // A name gives that name plus a fixed suffix as the title; a null name keeps the activity
        // label from getTitle().
        tvTitle.setText(doctorDetail.getDoctor_name()==null?getTitle():doctorDetail.getDoctor_name() + "医生");
        String department = doctorDetail.getDept_name()==null?"":doctorDetail.getDept_name();
        String positional = doctorDetail.getPositional_title() == null ? "" : doctorDetail.getPositional_title();
        // Either part may be empty. For example, a null department with title T shows " / T".
        tvProfessorPosition.setText(department + " / " + positional);
        // TextUtils.isEmpty treats null as empty, so both texts are non-null. Each is shown with
        // its own fixed tag string.
        tvDoctorSkill.setContentAndTag(TextUtils.isEmpty(doctorDetail.getSkilled_in()) ? "" : doctorDetail.getSkilled_in(), "专长");
        tvDoctorInfo.setContentAndTag(TextUtils.isEmpty(doctorDetail.getDoctor_info()) ? "" : doctorDetail.getDoctor_info(), "简介");
        // The three values come through String.valueOf, so they are shown exactly as the bean
        // returns them, whatever their numeric type.
        tvProfessorFwtd.setText(String.valueOf(doctorDetail.getA_start()));
        tvProfessorZljs.setText(String.valueOf(doctorDetail.getB_start()));
        tvProfessorZglx.setText(String.valueOf(doctorDetail.getC_start()));
        // Each price is shown as returned, followed by a fixed per-visit unit suffix.
        tvProfessorText.setText(doctorDetail.getImage_text_price() + "元/次");
        tvProfessorVideo.setText(doctorDetail.getVideo_price() + "元/次");
    }

    @Override
    public void onBackPressed() {
        // Also reached from the title-bar back button through the throttled click handler.
        super.onBackPressed();
        finish();
    }
}
