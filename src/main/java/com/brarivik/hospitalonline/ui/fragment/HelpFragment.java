/*
 * Sets up the help screen: each of the six rows opens the question list screen through ARouter,
 * passing its position in the rows array as question_type; initData does nothing.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 帮助：每一行打开对应分类的常见问题列表（question_type 0 使用指南 … 5 用户协议）
 */
public class HelpFragment extends BaseFragment {
    RelativeLayout rlUserGuide;
    RelativeLayout rlAboutApt;
    RelativeLayout rlAboutDiagnose;
    RelativeLayout rlAboutAccount;
    RelativeLayout rlOtherQuestion;
    RelativeLayout rlRegisterAgreement;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initView() {
        // The array order fixes each row's question_type, so reordering it changes which category
        // a row opens: rlUserGuide is 0 and rlRegisterAgreement is 5.
        RelativeLayout[] rows = new RelativeLayout[]{rlUserGuide, rlAboutApt, rlAboutDiagnose, rlAboutAccount, rlOtherQuestion, rlRegisterAgreement};
        for (int i = 0; i < rows.length; i++) {
            // Copied into a final local because the anonymous Consumer cannot capture the loop
            // variable, which keeps changing.
            final int questionType = i;
            // throttleFirst passes the first tap and drops further taps for one second, so a
            // double tap opens the list only once.
            RxView.clicks(rows[i])
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ARouter.getInstance().build("/activity/question/list").withInt("question_type", questionType).navigation();
                        }
                    });
        }
    }

    @Override
    protected void initData() {

    }
}
