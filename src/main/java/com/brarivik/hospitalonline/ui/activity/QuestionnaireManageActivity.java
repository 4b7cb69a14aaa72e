/*
 * Shows a menu of three questionnaire entries and opens the questionnaire screens through the
 * router. The depression and anxiety entries pass that type as questions_type, while the screening
 * entry opens the student route with no extra. Every tap source, back included, is throttled to
 * its first click per second, so repeated taps do not open duplicate screens. Nothing is loaded in
 * initData; the screen only forwards to others.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class QuestionnaireManageActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_question_depressed)
    RelativeLayout rlQuestionDepressed;
    @BindView(R.id.rl_question_anxiety)
    RelativeLayout rlQuestionAnxiety;
    @BindView(R.id.rl_question_screening)
    RelativeLayout rlQuestionScreening;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_questionnaire_manage;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        // throttleFirst passes the first tap and drops any others within one second.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
        RxView.clicks(rlQuestionDepressed)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the questionnaire route with questions_type set to depression,
                        // which QuestionnaireActivity's injector reads into its type field.
                        ARouter.getInstance()
                                .build("/activity/questionnaire")
                                .withString("questions_type", "depression")
                                .navigation();
                    }
                });
        RxView.clicks(rlQuestionAnxiety)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Same route with questions_type set to anxiety.
                        ARouter.getInstance()
                                .build("/activity/questionnaire")
                                .withString("questions_type", "anxiety")
                                .navigation();
                    }
                });
        RxView.clicks(rlQuestionScreening)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A different route from the other two entries, and it sends no
                        // questions_type.
                        ARouter.getInstance()
                                .build("/activity/questionnaire/student")
                                .navigation();
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called whatever super.onBackPressed did.
        finish();
    }
}
