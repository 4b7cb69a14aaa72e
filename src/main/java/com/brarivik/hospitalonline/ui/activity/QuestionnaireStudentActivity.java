/*
 * Collects a student's personal details for a questionnaire and hands them on to the questionnaire
 * screen. initData creates an Answers object and a student-info bean. initView wires each input so
 * every text change or sex click writes straight into that bean, builds the enrollment-year
 * picker, and makes the start button validate the bean field by field. Only when every checked
 * field passes is the bean attached to the Answers, which goes as a parcelable to the
 * questionnaire route before this screen finishes. The view fields below are filled by
 * QuestionnaireStudentActivity_ViewBinding from layout ids.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Answers;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.CustomKeyboardEditText;
import com.brarivik.hospitalonline.ui.dialog.SinglePickerDialog;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.brarivik.hospitalonline.utils.Utils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 问卷调查模块，学生信息填写页
 */

public class QuestionnaireStudentActivity extends BaseActivity {
    /**
     * These view references are assigned by QuestionnaireStudentActivity_ViewBinding from
     * activity_questionnaire_student. They stay package-visible so that class can set them, and
     * they are null again after unbind.
     */
    RelativeLayout rlBack;
    TextView tvTitle;
    CustomKeyboardEditText edIdcard;
    EditText edName;
    ImageView ivMale;
    TextView tvMale;
    RelativeLayout rlMale;
    ImageView ivFemale;
    TextView tvFemale;
    RelativeLayout rlFemale;
    EditText edAge;
    EditText edSchool;
    EditText edAcademy;
    EditText edMajor;
    TextView tvEnrollmentYear;
    EditText edStudentId;
    Button btnStart;
    RelativeLayout rlEnrollmentYear;

    /**
     * Holds the form state: answers is what gets sent on, and studentInfoBean is what every
     * listener writes into. The bean is attached to answers only after validation passes.
     */
    private Answers answers;
    private Answers.StudentInfoBean studentInfoBean;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_questionnaire_student;
    }

    @Override
    protected void initView() {

        // The picker is built before any click handler, so the enrollment-year row and the
        // validation step find it ready.
        createYearDialog();

        // setTextAppearance(int) exists only from API 23, so older devices get an 18sp fake-bold
        // title set by hand instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setTextAppearance(R.style.QuestionnaireTitle);
        } else {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTitle.getPaint().setFakeBoldText(true);
        }
        tvTitle.setText(getTitle());


        // throttleFirst passes the first click and drops any others within the next second, so a
        // double tap cannot trigger back twice.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onBackPressed();
            }
        });

        // The two sex rows act as a radio pair: selecting one clears the other's selected state.
        // The bean gets the label "男" or "女", which the start button checks only for emptiness.
        RxView.clicks(rlMale).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivMale.setSelected(true);
                ivFemale.setSelected(false);
                studentInfoBean.setSex("男");
            }
        });

        RxView.clicks(rlFemale).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivMale.setSelected(false);
                ivFemale.setSelected(true);
                studentInfoBean.setSex("女");
            }
        });

        // Rejects the whole insertion when Utils.chineseLetterSpaceFilter leaves nothing of it.
        // Returning null keeps the typed text unchanged, so input is accepted as typed whenever
        // the helper leaves any part of it.
        InputFilter nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = Utils.chineseLetterSpaceFilter(source.toString());
                if ("".equals(str)) {
                    return "";
                }
                return null;
            }
        };
        edName.setFilters(new InputFilter[]{nameFilter});
        // Every text change, including the current value that RxTextView emits on subscribe, is
        // copied into the bean. The null check covers events that arrive while no bean exists.
        // Unlike the other fields, the name is stored untrimmed.
        RxTextView.textChanges(edName).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (studentInfoBean != null) {
                    studentInfoBean.setName(charSequence.toString());
                }
            }
        });

        // Age is stored trimmed, so a value of only spaces becomes empty and fails the
        // start-button check.
        RxTextView.textChanges(edAge).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (studentInfoBean != null) {
                    studentInfoBean.setAge(charSequence.toString().trim());
                }
            }
        });

        // Uses the same reject-or-keep rule as the name filter, but with the Chinese/letter/number
        // helper; the academy filter below repeats it.
        InputFilter schoolFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = Utils.chineseLetterNumberFilter(source.toString());
                if ("".equals(str)) {
                    return "";
                }

                return null;
            }
        };
        edSchool.setFilters(new InputFilter[]{schoolFilter});
        RxTextView.textChanges(edSchool).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (studentInfoBean != null) {
                    studentInfoBean.setSchool_name(charSequence.toString().trim());
                }
            }
        });

        InputFilter academyFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = Utils.chineseLetterNumberFilter(source.toString());
                if ("".equals(str)) {

                    return "";
                }
                return null;
            }
        };
        edAcademy.setFilters(new InputFilter[]{academyFilter});
        RxTextView.textChanges(edAcademy).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (studentInfoBean != null) {
                    studentInfoBean.setCollege(charSequence.toString().trim());
                }
            }
        });

        // Major allows only what Utils.chineseLetterFilter keeps, without the number variant used
        // for school and college.
        InputFilter majorFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = Utils.chineseLetterFilter(source.toString());
                if ("".equals(str)) {
                    return "";
                }
                return null;
            }
        };
        edMajor.setFilters(new InputFilter[]{majorFilter});
        RxTextView.textChanges(edMajor).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (studentInfoBean != null) {
                    studentInfoBean.setMajor(charSequence.toString().trim());
                }
            }
        });

        // Student id input goes through the letter/number helper, with the same reject-or-keep
        // rule.
        InputFilter studentIdFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = Utils.letterNumberFilter(source.toString());
                if ("".equals(str)) {
                    return "";
                }

                return null;
            }
        };
        edStudentId.setFilters(new InputFilter[]{studentIdFilter});
        RxTextView.textChanges(edStudentId).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (studentInfoBean != null) {
                    studentInfoBean.setStudent_code(charSequence.toString().trim());
                }
            }
        });

        // The id card field has no input filter here. Its text is trimmed into the bean, and only
        // its length is checked on start.
        RxTextView.textChanges(edIdcard).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (studentInfoBean != null) {
                    studentInfoBean.setIdcard_no(charSequence.toString().trim());
                }
            }
        });

        // Opens the year picker; the null check covers the case where the dialog was never built.
        RxView.clicks(rlEnrollmentYear).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (enrollmentYearChooseDialog != null) {
                    enrollmentYearChooseDialog.show(getSupportFragmentManager(), null);
                }
            }
        });

        // Checks run in a fixed order and stop at the first empty or invalid field, showing a
        // toast and usually focusing that input. For example, with name and sex filled but age
        // blank, only the age prompt appears. The college field is written to the bean but is not
        // checked here.
        RxView.clicks(btnStart).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TextUtils.isEmpty(studentInfoBean.getName())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请输入您的姓名");
                    edName.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(studentInfoBean.getSex())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请选择性别");
                    return;
                }
                if (TextUtils.isEmpty(studentInfoBean.getAge())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请输入您的年龄");
                    edAge.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(studentInfoBean.getIdcard_no())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请输入您的身份证号码");
                    edIdcard.requestFocus();
                    return;
                } else if (studentInfoBean.getIdcard_no().length() != 18 && studentInfoBean.getIdcard_no().length() != 15) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "身份证号码不合法");
                    edIdcard.setText("");
                    edIdcard.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(studentInfoBean.getSchool_name())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请输入您的学校");
                    edSchool.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(studentInfoBean.getMajor())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请输入您的专业");
                    edMajor.requestFocus();
                    return;
                }
                // A missing year reopens the picker instead of focusing an input.
                if (TextUtils.isEmpty(studentInfoBean.getIn_year())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请选择您的入学年份");
                    enrollmentYearChooseDialog.show(getSupportFragmentManager(), null);
                    return;
                }
                if (TextUtils.isEmpty(studentInfoBean.getStudent_code())) {
                    ToastUtils.showToast(QuestionnaireStudentActivity.this, "请选择您的学号");
                    edStudentId.requestFocus();
                    return;
                }

                // The bean is attached only here, after every check has passed, so Answers never
                // carries a partly validated student record onward.
                answers.setStudent_info(studentInfoBean);

                // Navigates through ARouter to the questionnaire screen with the "student"
                // question type and the Answers as a parcelable extra. It then finishes, so going
                // back from the questionnaire does not return to this form.
                ARouter.getInstance().build("/activity/questionnaire")
                        .withString("questions_type", "student")
                        .withParcelable("answers", answers)
                        .navigation();
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        // A fresh Answers is created each time. If it carries no student-info bean, a new one is
        // made here, though it is attached to answers only at the start step.
        answers = new Answers();
        studentInfoBean = answers.getStudent_info();
        if (studentInfoBean == null) {
            studentInfoBean = new Answers.StudentInfoBean();
        }
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    /**
     * After the default back handling, this hides the soft keyboard and finishes, so the form
     * closes without leaving the keyboard up.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideInput();
        finish();
    }

    /**
     * Built once by createYearDialog and reused on every open; each confirmed selection updates
     * both the label and the bean.
     */
    private SinglePickerDialog enrollmentYearChooseDialog;

    /**
     * Builds 100 year strings counting down from the current year, with index 0 as the current
     * year. With a current year Y, picking index 3 yields Y-3, which is shown in tvEnrollmentYear
     * and stored as in_year.
     */
    private void createYearDialog() {
        final List<String> yearList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        for (int i = 0; i < 100; i++) {
            yearList.add(String.valueOf(currentYear - i));
        }
        enrollmentYearChooseDialog = new SinglePickerDialog();
        enrollmentYearChooseDialog.setOnPickerDialogClickListener(new BaseDialogFragment.OnPickerDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int selected) {
                // The picker's selected index maps straight into yearList, so the list passed to
                // setDataList must keep the same contents and order.
                tvEnrollmentYear.setText(yearList.get(selected));
                studentInfoBean.setIn_year(yearList.get(selected));
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        enrollmentYearChooseDialog.setDataList(yearList);
    }
}
