/*
 * Opens on one help section chosen by the int type, which ARouter reads from the "question_type"
 * extra. initView makes that section visible and sets the matching title, and the back button
 * closes the page. No data is loaded.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 常见问题列表
 */
public class QuestionListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    //分类：0 使用指南； 1 预约挂号问题；2 就诊相关问题； 3账号问题；4其他问题；5 用户协议
    @Autowired(name = "question_type")
    int type;

    /**
     * This view and the five below it are the sections chosen by type; initView changes the
     * visibility of only one of them.
     */
    @BindView(R.id.view_use_guide)
    RelativeLayout viewUseGuide;
    @BindView(R.id.view_apt_question_list)
    RelativeLayout viewAptQuestionList;
    @BindView(R.id.view_diagnose_question_list)
    RelativeLayout viewDiagnoseQuestionList;
    @BindView(R.id.view_account_question_list)
    RelativeLayout viewAccountQuestionList;
    @BindView(R.id.view_other_question_list)
    RelativeLayout viewOtherQuestionList;
    @BindView(R.id.view_agreement)
    RelativeLayout viewAgreement;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_question_list;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        // Starts with the activity title; the switch replaces it for type 0 to 5. Any other value
        // keeps this title and leaves all six sections as laid out.
        tvTitle.setText(getTitle());
        // throttleFirst ignores any further tap within 1 second, so finish runs once per burst of
        // taps.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        switch (type) {
            //0 使用指南
            case 0:
                tvTitle.setText("使用指南");
                viewUseGuide.setVisibility(View.VISIBLE);
                break;
            //1 预约挂号问题
            case 1:
                viewAptQuestionList.setVisibility(View.VISIBLE);
                tvTitle.setText("预约挂号问题");
                break;
            //2 就诊相关问题
            case 2:
                viewDiagnoseQuestionList.setVisibility(View.VISIBLE);
                tvTitle.setText("就诊相关问题");
                break;
            //3账号问题
            case 3:
                viewAccountQuestionList.setVisibility(View.VISIBLE);
                tvTitle.setText("账号相关问题");
                break;
            //4其他问题
            case 4:
                viewOtherQuestionList.setVisibility(View.VISIBLE);
                tvTitle.setText("其他问题");
                break;
            //5 用户协议
            case 5:
                viewAgreement.setVisibility(View.VISIBLE);
                tvTitle.setText("用户协议");
                break;
        }
    }

    @Override
    protected void initData() {
    }

}
