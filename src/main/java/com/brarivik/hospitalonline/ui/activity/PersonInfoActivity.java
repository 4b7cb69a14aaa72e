/*
 * Shows the logged-in patient's profile and saves changes to it. getPatientInfo loads the record
 * into the shared patient field and fills the views. Text watchers, the sex and birthday dialogs
 * and the card-photo upload then write edits straight into that object. The four patient-type
 * flags track the type toggles; the first two exclude each other and control the card row. Saving
 * runs: confirm button, then an optional avatar upload through EmrApi, then uploadIPatientInfo
 * with the returned file key, then updatePatientInfo, then getUserInfo to refresh and store the
 * record. Most handlers read patient without a null check, so they rely on the initial load having
 * succeeded.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.MedicalCard;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.UploadImg;
import com.brarivik.hospitalonline.http.api.EmrApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.CustomKeyboardEditText;
import com.brarivik.hospitalonline.ui.dialog.BirthdayPickerDialog;
import com.brarivik.hospitalonline.ui.dialog.SinglePickerDialog;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;

import butterknife.BindColor;
import butterknife.BindView;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PersonInfoActivity extends BaseActivity {

    /**
     * Tapping this image either opens the photo picker or previews the saved avatar, depending on
     * headImgClickable.
     */
    @BindView(R.id.iv_head_img)
    ImageView ivHeadImg;
    /**
     * Shows either the add-icon placeholder or the current medical card image; which one depends
     * on the type toggles and on uploadMedicalCard.
     */
    @BindView(R.id.iv_medical_card_front)
    ImageView ivMedicalCardFront;
    /**
     * 患者类型
     */
    @BindView(R.id.iv_medical_insurance)
    ImageView ivMedicalInsurance; // 医保用户
    @BindView(R.id.iv_province_clerk)
    ImageView ivProvinceClerk; // 省属在职
    @BindView(R.id.iv_medical_public)
    ImageView ivMedicalPublic; // 医疗公费
    @BindView(R.id.iv_medical_own)
    ImageView ivMedicalOwn; // 自费及其他
    @BindView(R.id.tv_medical_insurance)
    TextView tvMedicalInsurance;
    @BindView(R.id.tv_province_clerk)
    TextView tvProvinceClerk;
    @BindView(R.id.tv_medical_public)
    TextView tvMedicalPublic;
    @BindView(R.id.tv_medical_own)
    TextView tvMedicalOwn;
    /**
     * Only the first two type toggles make this visible, from their click handlers; getPatientInfo
     * leaves it hidden even when those types are restored.
     */
    @BindView(R.id.rl_patient_type_notice)
    RelativeLayout rlPatientTypeNotice;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Its text is copied into patient's cert id on every change; getPatientInfo enables it only
     * when the record's isreal is "0".
     */
    @BindView(R.id.tv_idcard)
    CustomKeyboardEditText tvIdcard;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    /**
     * Filled from the server's parse of the uploaded card photo, or from the loaded record;
     * cleared by the first two type toggles.
     */
    @BindView(R.id.tv_medical_card_no)
    TextView tvMedicalCardNo;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.rl_patient_type)
    RelativeLayout rlPatientType;
    @BindView(R.id.rl_medical_card)
    RelativeLayout rlMedicalCard;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.rl_idcard)
    RelativeLayout rlIdcard;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    /**
     * Declared as View rather than RelativeLayout; only click events and no layout-specific calls
     * are used on it.
     */
    @BindView(R.id.rl_medical_insurance)
    View rlMedicalInsurance;
    @BindView(R.id.rl_province_clerk)
    View rlProvinceClerk;
    @BindView(R.id.rl_medical_public)
    RelativeLayout rlMedicalPublic;
    @BindView(R.id.rl_medical_own)
    RelativeLayout rlMedicalOwn;

    /**
     * Set only by the avatar picker result in onActivityResult; when non-null, the confirm button
     * uploads this file before saving the profile.
     */
    private LocalMedia headLocalMedia;
    /**
     * Replaced by each getPatientInfo or getUserInfo response; view edits are written into this
     * object and read back by uploadIPatientInfo.
     */
    private Patient patient;
    private BirthdayPickerDialog birthdayChooseDialog;
    /**
     * Both dialogs are created once in initView, before the click handlers that show them are
     * subscribed.
     */
    private SinglePickerDialog sexChooseDialog;

    private EmrApi mEmrApi = RetrofitClient.getInstance().create(EmrApi.class);

    /**
     * Each flag maps to a code in uploadIPatientInfo: insurance 1, province clerk 2, public 3, own
     * 4; getPatientInfo sets them from the stored type string.
     */
    private boolean isMedicalInsurance; // 医保用户
    private boolean isProvinceClerk; // 省属在职
    private boolean isMedicalPublic; // 医疗公费
    private boolean isMedicalOwn; // 自费及其他

    /**
     * Stays true until getPatientInfo loads a non-empty server avatar; after that, tapping the
     * image previews the saved photo instead of picking a new one.
     */
    private boolean headImgClickable = true;
    /**
     * Set to false once a server card image loads; the card image click still opens the picker
     * whenever the patient's card image is empty.
     */
    private boolean ivMedicalClickable = true;
    /**
     * Parses the date string from the birthday dialog so it can be compared with the current time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    /**
     * Request code passed to the card-photo picker and matched in onActivityResult to route the
     * chosen file to uploadMedicalCard.
     */
    private static final int CHOOSE_MEDICAL_CARD_FRONT = 2;

    /**
     * Selected type labels use blue and unselected ones black.
     */
    @BindColor(R.color.text_color_blue)
    int blue;
    @BindColor(R.color.text_color_black)
    int black;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView() {
        // The dialogs are created first so the sex and birthday click handlers below find them
        // non-null.
        tvTitle.setText(getTitle());
        createSexChooseDialog();
        createBirthdayChooseDialog();
        // throttleFirst passes the first tap and drops further taps for one second; most buttons
        // here use this.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
        RxView.clicks(ivHeadImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Example: with no server avatar the flag is still true and the picker
                        // opens; once an avatar has loaded, the same tap previews patient's head
                        // portrait URL.
                        if (headImgClickable) {
                            ImageUtils.choosePhoto(PersonInfoActivity.this, 1, false, null);
                        } else {
                            ImageUtils.previewNetPhoto(PersonInfoActivity.this, patient.getHead_portrait());
                        }
                    }
                });
        // The header row always opens the picker, so the avatar can still be replaced after one
        // exists.
        RxView.clicks(rlHead)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ImageUtils.choosePhoto(PersonInfoActivity.this, 1, false, null);
                    }
                });
        // RxBinding's textChanges emits the current text as soon as it is subscribed; at that
        // point patient is still null, so the null check skips that first value.
        RxTextView.textChanges(tvName)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (patient != null) {
                            patient.setPatient_name(charSequence.toString());
                        }
                    }
                });
        // Later setText calls from getPatientInfo also emit here, which writes the loaded cert id
        // back into the same patient object.
        RxTextView.textChanges(tvIdcard)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (patient != null) {
                            patient.setCert_id(charSequence.toString());
                        }
                    }
                });
        RxView.clicks(rlSex)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (sexChooseDialog != null) {
                            sexChooseDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                });
        // Type toggles use a shorter 100 ms throttle. Turning insurance either on or off forces
        // province clerk off, so at most one of the two is set.
        RxView.clicks(rlMedicalInsurance)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        isMedicalInsurance = !isMedicalInsurance;
                        ivMedicalInsurance.setSelected(isMedicalInsurance);
                        tvMedicalInsurance.setTextColor(isMedicalInsurance ? blue : black);
                        rlPatientTypeNotice.setVisibility(isMedicalInsurance ? View.VISIBLE : View.GONE);
                        rlMedicalCard.setVisibility(isMedicalInsurance ? View.VISIBLE : View.GONE);
                        isProvinceClerk = false;
                        ivProvinceClerk.setSelected(isProvinceClerk);
                        tvProvinceClerk.setTextColor(isProvinceClerk ? blue : black);
                        // The card number and image URL are cleared on every toggle, in either
                        // direction, so the user must upload the card photo again. The image key
                        // is not cleared, but the save check in uploadIPatientInfo still fails on
                        // the empty number.
                        patient.setMedicare_card(null);
                        patient.setMedicare_card_image(null);
                        // Right after the image URL is nulled this is always empty, so the
                        // placeholder icon is always reloaded.
                        if (TextUtils.isEmpty(patient.getMedicare_card_image())) {
                            ImageUtils.load(PersonInfoActivity.this, R.drawable.icon_add, ivMedicalCardFront, null);
                        }
                        tvMedicalCardNo.setText(null == patient.getMedicare_card() ? "" : patient.getMedicare_card());
                    }
                });
        // Mirror of the insurance handler with the roles swapped: toggles province clerk, forces
        // insurance off, and clears the card data.
        RxView.clicks(rlProvinceClerk)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        isProvinceClerk = !isProvinceClerk;
                        ivProvinceClerk.setSelected(isProvinceClerk);
                        tvProvinceClerk.setTextColor(isProvinceClerk ? blue : black);
                        rlPatientTypeNotice.setVisibility(isProvinceClerk ? View.VISIBLE : View.GONE);
                        rlMedicalCard.setVisibility(isProvinceClerk ? View.VISIBLE : View.GONE);
                        isMedicalInsurance = false;
                        ivMedicalInsurance.setSelected(isMedicalInsurance);
                        tvMedicalInsurance.setTextColor(isMedicalInsurance ? blue : black);
                        patient.setMedicare_card(null);
                        patient.setMedicare_card_image(null);
                        if (TextUtils.isEmpty(patient.getMedicare_card_image())) {
                            ImageUtils.load(PersonInfoActivity.this, R.drawable.icon_add, ivMedicalCardFront, null);
                        }
                        tvMedicalCardNo.setText(null == patient.getMedicare_card() ? "" : patient.getMedicare_card());
                    }
                });
        // Public and own types toggle independently; they do not touch the card row, the notice,
        // or the other flags.
        RxView.clicks(rlMedicalPublic)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        isMedicalPublic = !isMedicalPublic;
                        ivMedicalPublic.setSelected(isMedicalPublic);
                        tvMedicalPublic.setTextColor(isMedicalPublic ? blue : black);
                    }
                });
        RxView.clicks(rlMedicalOwn)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        isMedicalOwn = !isMedicalOwn;
                        ivMedicalOwn.setSelected(isMedicalOwn);
                        tvMedicalOwn.setTextColor(isMedicalOwn ? blue : black);
                    }
                });
        // Example: a card image was loaded from the server, so ivMedicalClickable is false and the
        // tap previews it. If a type toggle has since cleared the image URL, the empty check sends
        // the tap to the picker instead.
        RxView.clicks(ivMedicalCardFront)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (ivMedicalClickable || TextUtils.isEmpty(patient.getMedicare_card_image())) {
                            // This overload of choosePhoto takes a request code, so the result
                            // returns to onActivityResult under CHOOSE_MEDICAL_CARD_FRONT.
                            ImageUtils.choosePhoto(PersonInfoActivity.this, 1, false, CHOOSE_MEDICAL_CARD_FRONT, true);
                        } else {
                            ImageUtils.previewNetPhoto(PersonInfoActivity.this, patient.getMedicare_card_image());
                        }
                    }
                });
        RxView.clicks(rlMedicalCard)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ImageUtils.choosePhoto(PersonInfoActivity.this, 1, false, CHOOSE_MEDICAL_CARD_FRONT, true);
                    }
                });
        RxView.clicks(rlBirthday)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (birthdayChooseDialog != null) {
                            birthdayChooseDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                });
        // The loading dialog is shown before either branch. The avatar path continues to the
        // profile save only after the upload succeeds; the other path saves with a null avatar
        // key.
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showLoadingDialog("个人资料保存中...");
                        if (headLocalMedia != null) { // 先上传头像图片
                            Map<String, RequestBody> imgs = new HashMap<>();
                            // Uses the picker's compressed path, so the picker must have produced
                            // a compressed file.
                            File file = new File(headLocalMedia.getCompressPath());
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                            // Putting the filename inside the part name makes the multipart
                            // Content-Disposition carry a filename; for a file named a.png the key
                            // becomes file0";filename="a.png.
                            imgs.put("file0" + "\";filename=\"" + file.getName(), requestBody);
                            uploadImgsFile(imgs);
                        } else {
                            uploadIPatientInfo(null);
                        }
                    }
                });
    }

    /**
     * Uploads the avatar and passes the first returned entry's file key on to the profile save; on
     * error it shows a failure toast and closes the dialog.
     */
    private void uploadImgsFile(Map<String, RequestBody> imgs) {
        mEmrApi.uploadImg("", imgs)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<UploadImg>>() {
                    // acceptData subscribes the save request first, and then the completion action
                    // below closes the loading dialog while that save is still running.
                    @Override
                    public void acceptData(List<UploadImg> urls) throws Exception {
                        uploadIPatientInfo(urls.get(0).getFile_key());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        ToastUtils.showToast(PersonInfoActivity.this, "保存失败");
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 调用后台接口上传患者信息
     *
     * @param file_key 圖片的key
     */
    private void uploadIPatientInfo(String file_key) {
        // 患者类型
        StringBuilder sb = new StringBuilder();
        // Builds a comma-terminated list of the selected type codes. Example: insurance and own
        // selected gives "1,4,".
        if (isMedicalInsurance) {
            sb.append("1");
            sb.append(",");
        }
        if (isProvinceClerk) {
            sb.append("2");
            sb.append(",");
        }
        if (isMedicalPublic) {
            sb.append("3");
            sb.append(",");
        }
        if (isMedicalOwn) {
            sb.append("4");
            sb.append(",");
        }
        String patients_type = sb.toString();

        // String.split drops trailing empty strings, so "1,4," splits into ["1","4"] and is
        // rejoined as "1,4". A single "3," becomes "3". With no type selected the code is "0".
        if (patients_type.length() != 0) {
            String[] strings = patients_type.split(",");
            if (strings.length == 1) {
                patients_type = strings[0];
            } else {
                sb = new StringBuilder();
                for (int i = 0; i < strings.length; i++) {
                    if (i == strings.length - 1) {
                        sb.append(strings[i]);
                    } else {
                        sb.append(strings[i]);
                        sb.append(",");
                    }
                }
                patients_type = sb.toString();
            }
        } else {
            patients_type = "0";
        }
        // The name is always sent. The identity fields below stay null unless the record is
        // editable.
        String name = patient.getPatient_name();
        // 性別
        String sex = null;
        // 身分證號
        String cert_id = null;
        // 民族
        String nation_name = null;
        // 正面
        String cert_front_key = null;
        // 背面
        String cert_back_key = null;
        // 出生日期
        String birth_day = null;
        // Cert id, nation, cert image keys, sex and birthday are sent only when isreal is "0", the
        // same condition that enables those fields in getPatientInfo.
        if ("0".equals(patient.getIsreal())) {
            cert_id = patient.getCert_id();
            nation_name = patient.getNation_name();
            cert_front_key = patient.getCert_front_key();
            cert_back_key = patient.getCert_back_key();
            sex = patient.getSex();
            birth_day = patient.getBirth_day();
            // An empty cert id passes; a non-empty one must have 15 or 18 characters, or the save
            // stops here and the loading dialog is closed.
            if (!TextUtils.isEmpty(cert_id)) {
                if (cert_id.length() != 15 && cert_id.length() != 18) {
                    ToastUtils.showToast(this, "请输入正确身份证号");
                    closeLoadingDialog();
                    return;
                }
            }
        }
        // 医保卡图片的key
        String cardImageKey = null;
        // The card key and number are sent only for the two insurance-type codes; other type
        // combinations send null for both.
        if (isProvinceClerk || isMedicalInsurance) {
            cardImageKey = patient.getMedicare_card_image_key();
        }
        // 医保卡号
        String medicalInsuranceCardNo = null;
        if (isProvinceClerk || isMedicalInsurance) {
            medicalInsuranceCardNo = patient.getMedicare_card();
        }
        // 若用户选择了医保，但是没有上传医保卡图片，会提示用户上传医保卡图片
        if (isProvinceClerk || isMedicalInsurance) {
            // Both values must be non-empty, and in practice only uploadMedicalCard fills them
            // after a type toggle. A missing value aborts the save with a toast and closes the
            // dialog.
            if (TextUtils.isEmpty(cardImageKey) || TextUtils.isEmpty(medicalInsuranceCardNo)) {
                ToastUtils.showToast(this, "医保用户需要上传医保卡照片");
                closeLoadingDialog();
                return;
            }
        }
        // Arguments are positional and must stay in the order UserApi.updatePatientInfo declares
        // them; file_key is null when no new avatar was chosen.
        mUserApi.updatePatientInfo(name, cert_id, nation_name, cert_front_key, cert_back_key, sex, birth_day, file_key, patients_type, medicalInsuranceCardNo, cardImageKey)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean saved) throws Exception {
                        ToastUtils.showToast(PersonInfoActivity.this, "保存成功");
                        // On success the record is fetched again so local storage matches the
                        // saved profile; the views are not refilled.
                        getUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        closeLoadingDialog();
                        ToastUtils.showToast(PersonInfoActivity.this, "保存失败");

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Refreshes patient after a save: it stores the patient id in SPUtils, saves the record
     * through DBUtils and passes it to PaxzUtils.loginPaxz. There is no lifecycle binding or
     * loading dialog here, and errors are only logged.
     */
    private void getUserInfo() {
        mUserApi.getPatientInfo()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<Patient>>() {
                    @Override
                    public void acceptData(List<Patient> patients) throws Exception {
                        // Only the first element of the response list is used, as in
                        // getPatientInfo.
                        patient = patients.get(0);
                        SPUtils.put(PersonInfoActivity.this, "patient_id", patient.getPatient_id());
                        DBUtils.savePatient(patient);
                        PaxzUtils.loginPaxz(PersonInfoActivity.this, patient);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                    }
                });
    }

    /**
     * The confirm listener rejects a birthday later than now and keeps the dialog open; if the
     * date does not parse, the stack trace is printed and the date is accepted anyway.
     */
    private void createBirthdayChooseDialog() {
        birthdayChooseDialog = new BirthdayPickerDialog();
        birthdayChooseDialog.setOnBirthdayPickerDialogClickListener(new BirthdayPickerDialog.OnBirthdayPickerDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String date) {
                try {
                    long birthdayLong = sdf.parse(date).getTime();
                    long currentTime = System.currentTimeMillis();
                    // Example: a chosen date after the current time gives birthdayLong greater
                    // than currentTime, so a toast is shown and neither the view nor patient
                    // changes.
                    if (birthdayLong > currentTime) {
                        ToastUtils.showToast(PersonInfoActivity.this, "生日选择有误，生日时间无法大于当前时间");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The date string from the dialog is stored as-is in patient and is sent as
                // birth_day only when the record is editable.
                tvBirthday.setText(date);
                patient.setBirth_day(date);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The same list is given to the dialog with setDataList and read in the listener, so position
     * 0 is the first label and position 1 the second.
     */
    private void createSexChooseDialog() {
        final List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        sexChooseDialog = new SinglePickerDialog();
        sexChooseDialog.setOnPickerDialogClickListener(new BaseDialogFragment.OnPickerDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int position) {
                tvSex.setText(sexList.get(position));
                patient.setSex(sexList.get(position));
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        sexChooseDialog.setDataList(sexList);
    }

    @Override
    protected void initData() {
        // initData starts the first load of the patient record; the handlers above depend on it.
        getPatientInfo();
    }

    private void getPatientInfo() {
        mUserApi.getPatientInfo()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("加载中...");
                    }
                })
                .subscribe(new MyConsumer<List<Patient>>() {
                    @Override
                    public void acceptData(List<Patient> patients) throws Exception {
                        patient = patients.get(0);
                        SPUtils.put(getApplication(), "patient_id", patient.getPatient_id());
                        DBUtils.savePatient(patient);
                        // A non-empty server avatar is drawn with rounded corners and switches the
                        // avatar tap from picking to preview.
                        if (!TextUtils.isEmpty(patient.getHead_portrait())) {
                            ImageUtils.load(PersonInfoActivity.this, patient.getHead_portrait(), ivHeadImg, RequestOptions.bitmapTransform(new RoundedCorners(10)));
                            headImgClickable = false;
                        }
                        tvPhone.setText(null == patient.getPhone() ? "" : patient.getPhone());
                        tvIdcard.setText(null == patient.getCert_id() ? "" : patient.getCert_id());
                        tvName.setText(null == patient.getPatient_name() ? "" : patient.getPatient_name());
                        tvSex.setText(null == patient.getSex() ? "" : patient.getSex());
                        // The birthday shown is derived from the cert id through DataUtils, not
                        // read from the patient's birth_day; with no cert id the field keeps its
                        // current text.
                        if (!TextUtils.isEmpty(patient.getCert_id())) {
                            String birthday = DataUtils.getBirthdayByIdCard(patient.getCert_id());
                            tvBirthday.setText(birthday);
                        }
                        // Splits the stored comma list and selects each known code from 1 to 4.
                        // Other codes, including "0", select nothing. Flags are only set to true
                        // here, never reset.
                        if (!TextUtils.isEmpty(patient.getPatient_type())) {
                            String[] type = patient.getPatient_type().split(",");
                            for (int i = 0; i < type.length; i++) {
                                if (type[i].equals("1")) {
                                    ivMedicalInsurance.setSelected(true);
                                    tvMedicalInsurance.setTextColor(blue);
                                    rlMedicalCard.setVisibility(View.VISIBLE);
                                    isMedicalInsurance = true;
                                } else if (type[i].equals("2")) {
                                    ivProvinceClerk.setSelected(true);
                                    tvProvinceClerk.setTextColor(blue);
                                    rlMedicalCard.setVisibility(View.VISIBLE);
                                    isProvinceClerk = true;
                                } else if (type[i].equals("3")) {
                                    ivMedicalPublic.setSelected(true);
                                    tvMedicalPublic.setTextColor(blue);
                                    isMedicalPublic = true;
                                } else if (type[i].equals("4")) {
                                    ivMedicalOwn.setSelected(true);
                                    tvMedicalOwn.setTextColor(blue);
                                    isMedicalOwn = true;
                                }
                            }
                        }
                        // A server card image marks ivMedicalClickable false, so later taps
                        // preview it until the image is cleared.
                        if (!TextUtils.isEmpty(patient.getMedicare_card_image())) {
                            ImageUtils.load(PersonInfoActivity.this, patient.getMedicare_card_image(), ivMedicalCardFront, null);
                            ivMedicalClickable = false;
                        }
                        tvMedicalCardNo.setText(null == patient.getMedicare_card() ? "" : patient.getMedicare_card());
                        // Example: isreal "0" enables the cert id, sex and birthday controls; any
                        // other value, including null, disables all three.
                        if ("0".equals(patient.getIsreal())) {
                            // 身份证号，性別，出生日期可以編輯
                            tvIdcard.setEnabled(true);
                            rlSex.setEnabled(true);
                            rlBirthday.setEnabled(true);
                        } else {
                            // 身份证号，性別，出生日期不可以編輯
                            tvIdcard.setEnabled(false);
                            rlSex.setEnabled(false);
                            rlBirthday.setEnabled(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> localMedias;
            switch (requestCode) {
                // The avatar picker result only stores the file and draws it; the upload waits
                // until confirm is pressed.
                case 188: // 选择头像图片
                    localMedias = PictureSelector.obtainMultipleResult(data);
                    headLocalMedia = localMedias.get(0);
                    ImageUtils.load(this, localMedias.get(0).getCompressPath(), ivHeadImg, RequestOptions.bitmapTransform(new RoundedCorners(10)));
                    break;
                case CHOOSE_MEDICAL_CARD_FRONT: // 上传医保卡正面
                    localMedias = PictureSelector.obtainMultipleResult(data);
                    // The chosen card photo is uploaded at once, so the card number is available
                    // before the profile is saved.
                    uploadMedicalCard(CHOOSE_MEDICAL_CARD_FRONT, localMedias.get(0));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传医保卡，解析出医保卡号
     *
     * @param from  请求码
     * @param media 图片对象
     */
    private void uploadMedicalCard(int from, LocalMedia media) {
        // Uploads the card photo so the server can parse it. On success it fills patient's card
        // number, image URL and image key, which uploadIPatientInfo needs for the insurance types;
        // the from argument is not read.
        showLoadingDialog("解析中...");
        Map<String, RequestBody> imgs = new HashMap<>();
        File file = new File(media.getCompressPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        imgs.put("file0" + "\";filename=\"" + file.getName(), requestBody);
        mUserApi.uploadMedicalCard(imgs)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<MedicalCard>() {
                    @Override
                    public void acceptData(MedicalCard card) throws Exception {
                        // These three fields are exactly what the two type toggles clear and what
                        // the save check reads.
                        patient.setMedicare_card(card.getCard());
                        patient.setMedicare_card_image(card.getFile_url());
                        patient.setMedicare_card_image_key(card.getFile_key());
                        tvMedicalCardNo.setText(null == card.getCard() ? "" : card.getCard());
                        ImageUtils.load(PersonInfoActivity.this, card.getFile_url(), ivMedicalCardFront, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        closeLoadingDialog();
                        // A ResponseThrowable shows its own message field; any other error shows
                        // its getMessage text.
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(PersonInfoActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(PersonInfoActivity.this, throwable.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
