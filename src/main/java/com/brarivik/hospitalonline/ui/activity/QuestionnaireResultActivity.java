/*
 * Shows the outcome of the anxiety and depression self-assessment questionnaires carried in
 * `result`. With one result, it writes one score line and lets loadConclusionCode pick an icon and
 * panel from that result's conclusion code. With both, it writes two score lines and picks a panel
 * from the higher of the two codes. initView sets up throttled click handlers and fills the views.
 * onResume calls it again, and initView only sets text and makes views visible, never hides them.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.QuestionnaireResult;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 问卷结果
 *
 */
public class QuestionnaireResultActivity extends BaseActivity {

    /**
     * Set by the ARouter injector from the launching intent before initView reads it.
     */
    QuestionnaireResult result;

    /**
     * The view fields below are assigned by the matching view binding class and are null after it
     * unbinds.
     */
    RelativeLayout rlBack;
    TextView tvTitle;
    TextView tvResultScore;
    TextView tvResult;
    ImageView ivQuestionnaireMajorDepression;
    ImageView ivQuestionnaireMiddleDepression;
    TextView tvMajorDepressionSuggestion;
    LinearLayout llText;
    LinearLayout llVideo;
    RelativeLayout rlRecommend;
    ImageView ivResultNormal;
    TextView tvEvaluation;
    TextView tvFirstResultScore;
    TextView tvFirstResult;
    TextView tvSecondResultScore;
    TextView tvSecondResult;
    LinearLayout llTwoResult;
    View viewNormalPlaceholder;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_questionnaire_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The one-argument setTextAppearance exists only from API 23, so older devices get the
        // 18sp size and fake bold drawn by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setTextAppearance(R.style.QuestionnaireTitle);
        } else {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            tvTitle.getPaint().setFakeBoldText(true);
        }
        tvTitle.setText(getTitle());

        // throttleFirst passes only the first click in each one-second window, so a double tap
        // cannot call finish twice.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        // The evaluation button also just closes this screen.
        RxView.clicks(tvEvaluation).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        // The text and video entries only show the "under construction" toast.
        RxView.clicks(llText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtils.showToast(QuestionnaireResultActivity.this,"正在建设中...");
            }
        });
        RxView.clicks(llVideo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtils.showToast(QuestionnaireResultActivity.this,"正在建设中...");
            }
        });


        QuestionnaireResult.AnxietyBean anxiety = result.getAnxiety();
        QuestionnaireResult.DepressionBean depression = result.getDepression();
        // When both results are null, no branch matches and only the title and click handlers are
        // set.
        if (depression == null && anxiety != null) {  //只有焦虑自评问卷
            // For example, a score of 45 out of 80 gives "您的测评结果为： 得分45分(总分80分)".
            String resultScore = "您的测评结果为： 得分" + anxiety.getAnxiety_score() + "分(总分" + anxiety.getAnxiety_total_score() + "分)";
            tvResultScore.setText(resultScore);
            // A null result string is shown as empty text.
            tvResult.setText(anxiety.getResult() == null ? "" : anxiety.getResult());
            tvResultScore.setVisibility(View.VISIBLE);
            tvResult.setVisibility(View.VISIBLE);
            loadConclusionCode(anxiety.getConclusion_code());
        } else if (depression != null && anxiety == null) {  //只有抑郁自评问卷
            String resultScore = "您的测评结果为： 得分" + depression.getDepression_score() + "分(总分" + depression.getDepression_total_score() + "分)";
            tvResultScore.setText(resultScore);
            tvResult.setText(depression.getResult() == null ? "" : depression.getResult());
            tvResultScore.setVisibility(View.VISIBLE);
            tvResult.setVisibility(View.VISIBLE);
            loadConclusionCode(depression.getConclusion_code());
        } else if (depression != null && anxiety != null) {
            llTwoResult.setVisibility(View.VISIBLE);
            String firstScore = "第一套题的测评结果为： 得分" + depression.getDepression_score() + "分(总分" + depression.getDepression_total_score() + "分)";
            tvFirstResultScore.setText(firstScore);
            tvFirstResult.setText(depression.getResult()==null ? "" : depression.getResult());
            String secondScore = "第二套题的测评结果为： 得分" + anxiety.getAnxiety_score() + "分(总分" + anxiety.getAnxiety_total_score() + "分)";
            tvSecondResultScore.setText(secondScore);
            tvSecondResult.setText(anxiety.getResult() == null ? "" : anxiety.getResult());
            // The screen reflects the higher code; on a tie, depression's code is used, which is
            // the same value. For example, anxiety 2 and depression 4 gives 4.
            int compareCode;
            if (anxiety.getConclusion_code() > depression.getConclusion_code()) {
                compareCode = anxiety.getConclusion_code();
            } else {
                compareCode = depression.getConclusion_code();
            }

            // Unlike loadConclusionCode, no icon is shown here: code 1 shows the placeholder view
            // instead of the normal icon. Codes outside 1–4 show nothing extra.
            switch (compareCode) {
                case 1:
                    viewNormalPlaceholder.setVisibility(View.VISIBLE);
                    break;
                case 2:
                case 3:
                    rlRecommend.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvMajorDepressionSuggestion.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initView on every resume refills the texts from `result`.
        initView();
    }

    /**
     * Codes 2 and 3 get the same treatment. Any value outside 1–4 leaves all three icons and both
     * panels hidden.
     */
    private void loadConclusionCode(int conclusion_code) {
        switch (conclusion_code) {
            case 1:
                ivResultNormal.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                ivQuestionnaireMiddleDepression.setVisibility(View.VISIBLE);
                rlRecommend.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivQuestionnaireMajorDepression.setVisibility(View.VISIBLE);
                tvMajorDepressionSuggestion.setVisibility(View.VISIBLE);
                break;
        }

    }
}
