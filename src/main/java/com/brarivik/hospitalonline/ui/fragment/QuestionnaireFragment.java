/*
 * Shows one question of a questionnaire as a single-choice list and reports the chosen answer to
 * the hosting QuestionnaireActivity. initData builds selectorBeans from questionsBean. initView
 * wires the list and the back and commit buttons, then sets which buttons show from pos, count and
 * questions_type. Picking an answer stores it through setResults(pos - 1, ...) and, after 500 ms,
 * asks the activity to move2next. On the last question the pick may also enable commit. Every cast
 * of getActivity() assumes the host is a QuestionnaireActivity.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Questionnaire;
import com.brarivik.hospitalonline.bean.SelectorBean;
import com.brarivik.hospitalonline.ui.activity.QuestionnaireActivity;
import com.brarivik.hospitalonline.ui.adapter.SelectorAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;

import butterknife.BindView;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class QuestionnaireFragment extends BaseFragment {

    /**
     * Question text and answer list for this page, filled from the fragment arguments.
     */
    @Autowired(name = "questions_bean")
    Questionnaire.QuestionsBean questionsBean;
    /**
     * One-based position of this question in its set: pos 1 hides the back button, pos equal to
     * count marks the last question, and calls into the activity pass pos - 1 as the index.
     */
    @Autowired(name = "position")
    int pos;
    @Autowired
    int count;
    /**
     * "student" switches the last-question and commit handling to depend on the activity's
     * checkCurrent() value.
     */
    @Autowired
    String questions_type;

    @BindView(R.id.tv_questionnaire)
    TextView tvQuestionnaire;
    @BindView(R.id.ll_select_area)
    RecyclerView llSelectArea;
    @BindView(R.id.btn_up)
    Button btnUp;
    @BindView(R.id.v_bottom)
    View vBottom;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Rows shown by the adapter, one per answer, each with a checked flag that the click handler
     * rewrites before calling notifyDataSetChanged.
     */
    private List<SelectorBean> selectorBeans = new ArrayList<>();
    private SelectorAdapter selectorAdapter;

    @Override
    protected void initView() {
        llSelectArea.setLayoutManager(new LinearLayoutManager(getContext()));
        selectorAdapter = new SelectorAdapter(R.layout.item_questionnaire_selector, selectorBeans);
        llSelectArea.setAdapter(selectorAdapter);
        selectorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_selector) {
                    // Checks only the tapped row and unchecks all others, so one answer stays
                    // selected; tapping row 2 of 4 leaves index 2 as the only checked row.
                    for (int i = 0; i < selectorBeans.size(); i++) {
                        if (i == position) {
                            selectorBeans.get(i).setChecked(true);
                        } else {
                            selectorBeans.get(i).setChecked(false);
                        }
                    }
                    selectorAdapter.notifyDataSetChanged();
                    ((QuestionnaireActivity) Objects.requireNonNull(getActivity())).setResults(pos - 1, selectorBeans.get(position).getSelector());
                    // The delay lets the checked row show before the page moves on. The activity
                    // is fetched again inside run because the fragment may be detached by then,
                    // and a null activity skips the move.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QuestionnaireActivity activity = (QuestionnaireActivity) getActivity();
                            if (activity != null) {
                                activity.move2next(pos - 1);
                            }
                        }
                    }, 500);
                    // Commit state changes only when the tapped page is the last one (pos ==
                    // count).
                    if (pos == count) {
                        // On the student set, a "depression" current set shows and enables commit,
                        // while an "anxiety" current set enables it and relabels it "提交".
                        if ("student".equals(questions_type)) {
                            if ("depression".equals(((QuestionnaireActivity) Objects.requireNonNull(getActivity())).checkCurrent())) {
                                vBottom.setVisibility(View.VISIBLE);
                                btnCommit.setVisibility(View.VISIBLE);
                                btnCommit.setEnabled(true);
                            }
                            if ("anxiety".equals(((QuestionnaireActivity) Objects.requireNonNull(getActivity())).checkCurrent())) {
                                btnCommit.setEnabled(true);
                                btnCommit.setText("提交");
                            }
                        } else {
                            // For other types, commit is enabled only when checkResults() returns
                            // true.
                            if (((QuestionnaireActivity) Objects.requireNonNull(getActivity())).checkResults())
                                btnCommit.setEnabled(true);
                        }
                    }
                }
            }
        });
        // throttleFirst drops further taps within one second, so a quick double tap sends one
        // move2last call.
        RxView.clicks(btnUp)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ((QuestionnaireActivity) Objects.requireNonNull(getActivity())).move2last(pos - 1);
                    }
                });
        RxView.clicks(btnCommit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // On the student "depression" set commit opens the jump dialog; every
                        // other case submits through commitResults().
                        if ("student".equals(questions_type) && "depression".equals(((QuestionnaireActivity) Objects.requireNonNull(getActivity())).checkCurrent())) {
                            ((QuestionnaireActivity) Objects.requireNonNull(getActivity())).showJumpDialog();
                        } else {
                            ((QuestionnaireActivity) Objects.requireNonNull(getActivity())).commitResults();
                        }
                    }
                });
        // 控件的显示
        if (pos == 1) {
            // The first question has no previous page, so its back button is removed.
            btnUp.setVisibility(View.GONE);
        } else {
            // On the last page the student "depression" set relabels commit "下一套". Otherwise
            // commit is shown but disabled until an answer tap on this page enables it.
            if (pos == count) {
                if ("student".equals(questions_type) && "depression".equals(((QuestionnaireActivity) Objects.requireNonNull(getActivity())).checkCurrent())) {
                    btnCommit.setText("下一套");
                } else {
                    vBottom.setVisibility(View.VISIBLE);
                    btnCommit.setVisibility(View.VISIBLE);
                    btnCommit.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // The empty-list check keeps answers from being added a second time if initData runs again
        // on the same instance.
        if (selectorBeans.size() == 0) {
            tvQuestionnaire.setText(questionsBean.getQuestion());
            for (int i = 0; i < questionsBean.getAnswers().size(); i++) {
                SelectorBean bean = new SelectorBean(questionsBean.getAnswers().get(i));
                selectorBeans.add(bean);
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_questionnaire;
    }
}
