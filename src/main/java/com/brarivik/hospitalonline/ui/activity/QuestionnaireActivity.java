/*
 * Runs one questionnaire session in a pager. It fetches both question sets from the server and
 * builds one QuestionnaireFragment page per question for the set chosen by the questions_type
 * extra. It keeps a per-question answer list that the pages write into, and pages drive paging and
 * recording by calling move2next, move2last, setResults, checkCurrent, checkResults, commitResults
 * and showJumpDialog on this activity. The current set is identified by comparing title with
 * titleList entries 0 (depression) and 1 (anxiety), so setResults and checkCurrent need the
 * questions loaded first. In student mode the depression set is shown first, and showJumpDialog's
 * countdown swaps in the anxiety set.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Answers;
import com.brarivik.hospitalonline.bean.Questionnaire;
import com.brarivik.hospitalonline.bean.QuestionnaireResult;
import com.brarivik.hospitalonline.http.api.QuestionnaireApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentStatePagerAdapter;
import com.brarivik.hospitalonline.ui.component.NoScrollViewPager;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.ui.fragment.QuestionnaireFragment;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/activity/questionnaire")
public class QuestionnaireActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp_questionnaire)
    NoScrollViewPager vpQuestionnaire;
    @BindView(R.id.iv_head_img)
    ImageView ivHeadImg;

    /**
     * Chooses which pages getQuestions builds: "depression", "anxiety" or "student". A null value
     * makes the String switch throw NullPointerException, and any other value builds no pages and
     * leaves title null.
     */
    @Autowired(name = "questions_type")
    String question_type;
    /**
     * Filled from the launching intent when present; commitResults reuses it as the upload body or
     * creates a new Answers.
     */
    @Autowired(name = "answers")
    Answers answers;

    private QuestionnaireApi questionnaireApi = RetrofitClient.getInstance().create(QuestionnaireApi.class);
    private BaseFragmentStatePagerAdapter statePagerAdapter;
    /**
     * Pages for the single-set modes. It stays empty in student mode, which is how onPageSelected
     * and move2next tell the modes apart.
     */
    private List<BaseFragment> fragmentList;
    /**
     * Student mode pages for the depression set, shown first.
     */
    private List<BaseFragment> fragmentList_1;
    /**
     * Student mode pages for the anxiety set, put into the adapter only by jump2Anxiety.
     */
    private List<BaseFragment> fragmentList_2;
    /**
     * Index 0 holds the depression set's title and index 1 the anxiety set's, as filled by
     * getQuestions; title is compared against these to know which set is current.
     */
    private List<String> titleList = new ArrayList<>();
    private TextView tvTip;
    private TextView tvTimes;
    /**
     * Seconds left on the jump dialog countdown. It is set only here, so once one countdown
     * reaches 0 a later showJumpDialog dismisses on its first message.
     */
    private int timeCount = 3;
    private Dialog jumpDialog;

    /**
     * One entry per question of that set, "" until answered. It is null when this run does not
     * include the set; checkResults skips a null list and commitResults uploads it as is.
     */
    private List<String> depression;
    private List<String> anxiety;

    /**
     * Title of the set on screen; null until the questions arrive.
     */
    private String title;

    /**
     * Counts down the jump dialog once per second. Starting from timeCount 3 it shows 3, 2 and 1
     * at 0, 1 and 2 seconds, then at 3 seconds sees 0, closes the dialog and shows the anxiety
     * set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (timeCount == 0) {
                    jumpDialog.dismiss();
                    jump2Anxiety();
                } else {
                    tvTimes.setText(timeCount + "秒后自动关闭");
                    timeCount --;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_questionnaire;
    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected void initView() {
        // setTextAppearance(int) exists only from API 23, so older devices set 18sp and fake bold
        // on the title by hand instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setTextAppearance(R.style.QuestionnaireTitle);
        } else {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTitle.getPaint().setFakeBoldText(true);
        }
        // Shows the activity label until the questions load and the set title replaces it.
        tvTitle.setText(getTitle());

        // Loads the head portrait of the patient whose id is stored under patient_id, cropped to a
        // circle.
        ImageUtils.load(this, DBUtils.getPatientByPatientId(SPUtils.getInt(this, "patient_id")).getHead_portrait(),
                ivHeadImg, new RequestOptions().circleCrop());

        // throttleFirst passes the first tap and drops any others within one second, so a double
        // tap runs onBackPressed once.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
        statePagerAdapter = new BaseFragmentStatePagerAdapter(getSupportFragmentManager());
        vpQuestionnaire.setNoScroll(true);
        vpQuestionnaire.setAdapter(statePagerAdapter);
        vpQuestionnaire.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int i) {
                // Later checks override earlier ones. Single-set modes use fragmentList, while
                // student mode (fragmentList empty) uses the list of whichever set title matches;
                // e.g. page index 4 of a 20-question set shows "title(5/20)".
                if (fragmentList.size() != 0) {
                    tvTitle.setText(title + "(" + (i + 1) + "/" + fragmentList.size() + ")");
                }
                // The size check comes first, so title is not dereferenced while it is still null
                // before loading.
                if (fragmentList_1.size() != 0 && title.equals(titleList.get(0))) {
                    tvTitle.setText(title + "(" + (i + 1) + "/" + fragmentList_1.size() + ")");
                }
                if (fragmentList_2.size() != 0 && title.equals(titleList.get(1))) {
                    tvTitle.setText(title + "(" + (i + 1) + "/" + fragmentList_2.size() + ")");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        // The lists must exist before the response arrives, since acceptData, onPageSelected and
        // move2next call methods on them without null checks.
        fragmentList = new ArrayList<>();
        fragmentList_1 = new ArrayList<>();
        fragmentList_2 = new ArrayList<>();
        getQuestions();
    }

    private void getQuestions() {
        questionnaireApi.getQuestionnaire()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("题目获取中...");
                    }
                })
                .subscribe(new MyConsumer<Questionnaire>() {
                    @Override
                    public void acceptData(Questionnaire questionnaire) throws Exception {
                        // Clearing fragmentList and titleList keeps the two titles at indexes 0
                        // and 1 if data arrives again.
                        if (fragmentList != null) {
                            fragmentList.clear();
                        }
                        if (titleList.size() != 0) {
                            titleList.clear();
                        }
                        // Order matters: every later check treats index 0 as the depression set
                        // and index 1 as the anxiety set.
                        titleList.add(questionnaire.getDepression().getTitle());
                        titleList.add(questionnaire.getAnxiety().getTitle());
                        switch (question_type) {
                            case "depression":
                                title = titleList.get(0);
                                depression = new ArrayList<>();
                                // Builds one page per question through the router, passing the
                                // question, the set type, its 1-based position and the set size.
                                // An empty string is stored for each question as its
                                // not-yet-answered answer.
                                for (int i = 0; i < questionnaire.getDepression().getQuestions().size(); i++) {
                                    fragmentList.add((QuestionnaireFragment) ARouter.getInstance()
                                            .build("/fragment/questionnaire")
                                            .withParcelable("questions_bean", questionnaire.getDepression().getQuestions().get(i))
                                            .withString("questions_type", "depression")
                                            .withInt("position", i + 1)
                                            .withInt("count", questionnaire.getDepression().getQuestions().size())
                                            .navigation());
                                    depression.add("");
                                }
                                tvTitle.setText(title + "(1/" + fragmentList.size() + ")");
                                statePagerAdapter.setFragmentList(fragmentList);
                                statePagerAdapter.notifyDataSetChanged();
                                // The limit is larger than the page count (e.g. 10 questions give
                                // 21), so the pager keeps every page's fragment attached while the
                                // user moves between pages.
                                vpQuestionnaire.setOffscreenPageLimit(fragmentList.size() * 2 + 1);
                                break;
                            case "anxiety":
                                title = titleList.get(1);
                                anxiety = new ArrayList<>();
                                for (int i = 0; i < questionnaire.getAnxiety().getQuestions().size(); i++) {
                                    fragmentList.add((QuestionnaireFragment) ARouter.getInstance()
                                            .build("/fragment/questionnaire")
                                            .withParcelable("questions_bean", questionnaire.getAnxiety().getQuestions().get(i))
                                            .withString("questions_type", "anxiety")
                                            .withInt("position", i + 1)
                                            .withInt("count", questionnaire.getAnxiety().getQuestions().size())
                                            .navigation());
                                    anxiety.add("");
                                }
                                tvTitle.setText(title + "(1/" + fragmentList.size() + ")");
                                statePagerAdapter.setFragmentList(fragmentList);
                                statePagerAdapter.notifyDataSetChanged();
                                vpQuestionnaire.setOffscreenPageLimit(fragmentList.size() * 2 + 1);
                                break;
                            // Both sets are built up front with type "student" and positions
                            // restarting at 1 in each. Only the depression pages go into the
                            // adapter now; the anxiety pages wait in fragmentList_2 for
                            // jump2Anxiety.
                            case "student":
                                depression = new ArrayList<>();
                                anxiety = new ArrayList<>();
                                for (int i = 0; i < questionnaire.getDepression().getQuestions().size(); i++) {
                                    fragmentList_1.add((QuestionnaireFragment) ARouter.getInstance()
                                            .build("/fragment/questionnaire")
                                            .withParcelable("questions_bean", questionnaire.getDepression().getQuestions().get(i))
                                            .withString("questions_type", "student")
                                            .withInt("position", i + 1)
                                            .withInt("count", questionnaire.getDepression().getQuestions().size())
                                            .navigation());
                                    depression.add("");
                                }
                                for (int i = 0; i < questionnaire.getAnxiety().getQuestions().size(); i++) {
                                    fragmentList_2.add((QuestionnaireFragment) ARouter.getInstance()
                                            .build("/fragment/questionnaire")
                                            .withParcelable("questions_bean", questionnaire.getAnxiety().getQuestions().get(i))
                                            .withString("questions_type", "student")
                                            .withInt("position", i + 1)
                                            .withInt("count", questionnaire.getAnxiety().getQuestions().size())
                                            .navigation());
                                    anxiety.add("");
                                }
                                title = titleList.get(0);
                                tvTitle.setText(title + "(1/" + fragmentList_1.size() + ")");
                                statePagerAdapter.setFragmentList(fragmentList_1);
                                statePagerAdapter.notifyDataSetChanged();
                                vpQuestionnaire.setOffscreenPageLimit(fragmentList_1.size() * 2 + 1);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // ResponseThrowable carries its own message field; other errors fall back
                        // to getMessage.
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(QuestionnaireActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(QuestionnaireActivity.this, throwable.getMessage());
                        }
                        closeLoadingDialog();
                    }
                }, new Action() {
                    // Success does not close the loading dialog itself; this completion action
                    // closes it after the response.
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Moves back one page only when the caller's position equals the current page index and that
     * page is not the first. A call from a page that is no longer current does nothing.
     */
    public void move2last(int position) {
        int nowPage = vpQuestionnaire.getCurrentItem();
        if (nowPage != 0 && nowPage == position) {
            vpQuestionnaire.setCurrentItem(nowPage - 1, true);
        }
    }

    /**
     * Same rule forward, bounded by the last page of the list being shown: fragmentList in
     * single-set modes, or fragmentList_1 or fragmentList_2 by current title in student mode. E.g.
     * with 9 pages, page index 8 stays put because 8 < 8 fails.
     */
    public void move2next(int position) {
        int nowPage = vpQuestionnaire.getCurrentItem();
        if (fragmentList.size() != 0 && nowPage < fragmentList.size() - 1 && nowPage == position) {
            vpQuestionnaire.setCurrentItem(nowPage + 1, true);
        }
        if (fragmentList_1.size() != 0 && title.equals(titleList.get(0)) &&nowPage < fragmentList_1.size() - 1 && nowPage == position) {
            vpQuestionnaire.setCurrentItem(nowPage + 1, true);
        }
        if (fragmentList_2.size() != 0 && title.equals(titleList.get(1)) &&nowPage < fragmentList_2.size() - 1 && nowPage == position) {
            vpQuestionnaire.setCurrentItem(nowPage + 1, true);
        }
    }

    /**
     * Leaves at once when checkResults reports everything answered; otherwise it asks for
     * confirmation first. It never calls super, so leaving happens only through finish.
     */
    @Override
    public void onBackPressed() {
        if (checkResults()) {
            finish();
        } else {
            NoticeDialog.builder()
                    .setNotice("题目还未完成\n是否确定退出")
                    .showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * position is a 0-based index into the current set's answer list, so an index outside that
     * list throws from List.set. In student mode, writes go to the depression list until
     * jump2Anxiety changes title; title must be non-null.
     */
    public void setResults(int position, String result) {
        if (title.equals(titleList.get(0))) {
            if (depression != null) {
                depression.set(position, result);
            }
        }
        if (title.equals(titleList.get(1))) {
            if (anxiety != null) {
                anxiety.set(position, result);
            }
        }
    }

    /**
     * Returns the current set's type by matching title, or null when title matches neither entry;
     * title must be non-null.
     */
    public String checkCurrent() {
        if (title.equals(titleList.get(0))) {
            return "depression";
        }
        if (title.equals(titleList.get(1))) {
            return "anxiety";
        }
        return null;
    }

    /**
     * Returns false on the first empty answer in either list. Lists left null for this run are
     * skipped, so a depression-only run checks depression alone; before loading both lists are
     * null and the result is true.
     */
    public boolean checkResults() {
        if (depression != null) {
            for (String result : depression) {
                if ("".equals(result)) {
                    return false;
                }
            }
        }
        if (anxiety != null) {
            for (String result : anxiety) {
                if ("".equals(result)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reuses the injected Answers when present and overwrites its id and both lists, one of which
     * is null in single-set runs. On success it opens the result screen with the server's result
     * and finishes this activity.
     */
    public void commitResults() {
        if (answers == null) {
            answers = new Answers();
        }
        int patient_id = SPUtils.getInt(this, "patient_id");
        answers.setId(patient_id);
        answers.setDepression(depression);
        answers.setAnxiety(anxiety);
        questionnaireApi.commitAnswers(answers)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("试卷提交中...");
                    }
                })
                .subscribe(new MyConsumer<QuestionnaireResult>() {
                    @Override
                    public void acceptData(QuestionnaireResult questionnaireResult) throws Exception {
                        ARouter.getInstance()
                                .build("/activity/questionnaire/result")
                                .withParcelable("questionnaire_result", questionnaireResult)
                                .navigation();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(QuestionnaireActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(QuestionnaireActivity.this, throwable.getMessage());
                        }
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Builds a non-cancelable dialog, so only the countdown closes it. It fills the tip with the
     * set count and set number, then starts the countdown by sending message 1 at once.
     */
    @SuppressLint("SetTextI18n")
    public void showJumpDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_questionnaire_jump_dialog, null, false);
        jumpDialog = new Dialog(this, R.style.noTitleDialog);
        jumpDialog.setCancelable(false);
        jumpDialog.setContentView(view);
        tvTip = view.findViewById(R.id.tv_tips);
        tvTimes = view.findViewById(R.id.tv_times);
        // getCurrentT is already 1-based, so adding 1 gives the set after the current one: on the
        // depression set the tip reads set 2 of 2.
        String tip = "总共" + titleList.size() + "套题，目前填写第" + (getCurrentT() + 1) + "套题";
        tvTip.setText(tip);
        jumpDialog.show();
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Returns the 1-based position of title in titleList, or 0 if absent; title must be non-null.
     */
    private int getCurrentT() {
        for (int i = 0; i < titleList.size(); i++) {
            if (title.equals(titleList.get(i))) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Switches the pager to the anxiety pages kept in fragmentList_2 and points title at titleList
     * entry 1, so setResults, checkCurrent and the page counter follow the new set.
     */
    @SuppressLint("SetTextI18n")
    private void jump2Anxiety() {
        if (fragmentList_2 != null) {
            if (titleList.size() != 0) {
                title = titleList.get(1);
            }
            tvTitle.setText(title + "(1/" + fragmentList_2.size() + ")");
            statePagerAdapter.setFragmentList(fragmentList_2);
            statePagerAdapter.notifyDataSetChanged();
            // Setting the same adapter again after notifyDataSetChanged makes the pager drop its
            // pages and rebuild them from the swapped list, starting from the first, which the
            // "(1/" title assumes.
            vpQuestionnaire.setAdapter(statePagerAdapter);
            vpQuestionnaire.setOffscreenPageLimit(fragmentList_2.size() * 2 + 1);
        }
    }
}
