/*
 * Lets the user upload the front and back photos of an identity card and submit them, working on a
 * Patient when real_type is "0" and on a Regular when it is "1". initData fills the two image
 * views from the injected record, or fetches a Patient from the server when none was passed. It
 * also sets iDClickable, so a record whose verified flag is "1" only previews its photos. Tapping
 * an editable image stores the side in requestCode and opens a bottom sheet that starts either the
 * ID card camera or the gallery picker, and onActivityResult hands the chosen file to
 * uploadCertImg. The server's parsed response fills the record's identity fields, URLs and keys;
 * once both sides are present the confirm area shows, and confirming a notice dialog saves the
 * record and finishes the screen.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.IdCardInfoResp;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.bean.UploadImg;
import com.brarivik.hospitalonline.bean.event.RefreshRegularListEvent;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.wildma.idcardcamera.camera.IDCardCamera;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证
 */
public class RealNameActivity extends BaseActivity {
    /**
     * initView calls methods on each of these views, so all must be non-null by the time it runs.
     */
    RelativeLayout rlBack;
    TextView tvTitle;
    ImageView igIdcardFront;
    ImageView igIdcardBack;
    ImageView igHelp;
    LinearLayout llConfirm;
    Button btnConfirm;
    
    /**
     * Built once in initBottom; showBottom, the sheet's Cancel option and onResume all show or
     * cancel this same instance.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Built once in initTips and shown by showTips when the help icon is tapped.
     */
    private Dialog tipDialog;
    /**
     * Side being chosen, set to CHOOSE_IDCARD_FRONT or CHOOSE_IDCARD_BACK when an image is tapped.
     * The bottom sheet's options read it at tap time to pick the camera mode or the picker request
     * code. onActivityResult has a parameter of the same name that shadows this field.
     */
    private int requestCode;
    
    /**
     * Filled from intent extras by the generated injector. regular is used when real_type is "1"
     * and patient when it is "0", and either stays null if its extra was not sent.
     */
    @Autowired(name = "regular_info") Regular regular;
    @Autowired(name = "patient_info") Patient patient;
    /**
     * Chooses the branch in every switch below; a switch on a null String throws
     * NullPointerException, so this extra must be present.
     */
    @Autowired String real_type;
    
    /**
     * While true, tapping an image opens the source chooser so the photo can be replaced. initData
     * and getPatientInfo set it to false when the record's verified flag is "1", and from then on
     * taps preview the stored network photo instead.
     */
    private boolean iDClickable = true;
    /**
     * These values serve as the picker request codes and as the type argument of uploadCertImg.
     */
    private final static int CHOOSE_IDCARD_FRONT = 0;
    private final static int CHOOSE_IDCARD_BACK = 1;
    /**
     * Created once per screen from the shared Retrofit client and used for every request made
     * here.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    /**
     * These hold the current image URLs, taken from the record passed in and replaced by uploads
     * made on this screen. saveRegularInfo
     * overwrites the cert fields with keys before sending, and these URLs are written back
     * afterwards.
     */
    private String regularCertFrontUrl;
    private String regularcertBackUrl;

    
    
    @Override
    protected int getContentLayout() {
        return R.layout.activity_real_name;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        // Both dialogs are built before any click subscription exists, so showBottom and showTips
        // never run against a null field.
        initBottom();
        initTips();
        
        // Every click stream here uses throttleFirst(1, SECONDS): the first tap passes and further
        // taps within the next second are dropped, so a double tap cannot open a dialog twice or
        // start two saves.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        
        RxView.clicks(igIdcardFront)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Editable: record the front side so the sheet's options know which camera
                        // mode or request code to use. Locked: preview the stored front URL of
                        // whichever record real_type names; any other real_type does nothing.
                        if (iDClickable) {
                            requestCode = CHOOSE_IDCARD_FRONT;
                            showBottom();
                        } else {
                            switch (real_type) {
                                case "0":
                                    ImageUtils.previewNetPhoto(RealNameActivity.this, patient.getCert_front());
                                    break;
                                case "1":
                                    ImageUtils.previewNetPhoto(RealNameActivity.this, regular.getCert_front());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        
        RxView.clicks(igIdcardBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Mirrors the front handler, using the back side and the record's
                        // cert_back URL.
                        if (iDClickable) {
                            requestCode = CHOOSE_IDCARD_BACK;
                            showBottom();
                        } else {
                            switch (real_type) {
                                case "0":
                                    ImageUtils.previewNetPhoto(RealNameActivity.this, patient.getCert_back());
                                    break;
                                case "1":
                                    ImageUtils.previewNetPhoto(RealNameActivity.this, regular.getCert_back());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        RxView.clicks(igHelp)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showTips();
                    }
                });
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The patient branch submits only while isreal is "0" and both upload keys
                        // exist. The regular branch stops if is_real is already "1" or if either
                        // cert URL is empty. In all other cases the tap does nothing.
                        switch (real_type) {
                            case "0":
                                if ("0".equals(patient.getIsreal())) {
                                    if (TextUtils.isEmpty(patient.getCert_front_key()) || TextUtils.isEmpty(patient.getCert_back_key())) {
                                        return;
                                    }
                                    // Nothing is sent unless the user presses confirm; cancel only
                                    // dismisses the notice.
                                    NoticeDialog.builder().setNotice("实名认证后身份证信息不予修改\n是否确定上传").showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onConfirmClick(Dialog dialog) {
                                            dialog.dismiss();
                                            savePatientInfo();
                                        }

                                        @Override
                                        public void onCancelClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                break;
                            case "1":
                                if ("1".equals(regular.getIs_real())) {
                                    return;
                                }
                                if (TextUtils.isEmpty(regular.getCert_front()) || TextUtils.isEmpty(regular.getCert_back())) {
                                    return;
                                }
                                NoticeDialog.builder().setNotice("实名认证后身份证信息不予修改\n是否确定上传").showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                                    @Override
                                    public void onConfirmClick(Dialog dialog) {
                                        dialog.dismiss();
                                        saveRegularInfo();
                                    }

                                    @Override
                                    public void onCancelClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        
                    }
                });
        
    
    }

    @Override
    protected void initData() {
        // For "0" with no injected patient, the record, images and lock state come from
        // getPatientInfo instead. For "1" a null regular leaves both images unloaded and
        // iDClickable true.
        switch (real_type) {
            case "0":
                if (patient == null) {
                    getPatientInfo();
                } else {
                    // Empty URLs are skipped so that nothing is loaded for a side that has no
                    // photo yet.
                    if (!TextUtils.isEmpty(patient.getCert_front())) {
                        ImageUtils.load(RealNameActivity.this, patient.getCert_front(), igIdcardFront, null);
                    }
                    if (!TextUtils.isEmpty(patient.getCert_back())) {
                        ImageUtils.load(RealNameActivity.this, patient.getCert_back(), igIdcardBack, null);
                    }
                    iDClickable = !"1".equals(patient.getIsreal());
                }
                break;
            case "1":
                if (regular != null) {
                    // Seeding the saved URLs lets saveRegularInfo restore both of them even when
                    // only one side is uploaded again on this screen.
                    regularCertFrontUrl = regular.getCert_front();
                    regularcertBackUrl = regular.getCert_back();
                    if (!TextUtils.isEmpty(regular.getCert_front())) {
                        ImageUtils.load(RealNameActivity.this, regular.getCert_front(), igIdcardFront, null);
                    }
                    if (!TextUtils.isEmpty(regular.getCert_back())) {
                        ImageUtils.load(RealNameActivity.this, regular.getCert_back(), igIdcardBack, null);
                    }
                    iDClickable = !"1".equals(regular.getIs_real());
                }
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the camera or the gallery resumes this activity, and the chooser sheet
        // that started it is cancelled here. bottomSheet must already exist at this point, so
        // initBottom has to have run before the first resume.
        if (bottomSheet.isShowing()) {
            bottomSheet.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: IDCardCamera result code
        if (resultCode == IDCardCamera.RESULT_CODE) {
            //获取图片路径，上传图片
            String path = IDCardCamera.getImagePath(data);
            // TextUtils.isEmpty is true for both null and empty paths, so either one skips the
            // upload.
            if (!TextUtils.isEmpty(path)) {
                switch (requestCode) {
                    case 1://身份证正面
                        uploadCertImg(CHOOSE_IDCARD_FRONT, path);
                        break;
                    case 2://身份证反面
                        uploadCertImg(CHOOSE_IDCARD_BACK, path);
                        break;
                }
            }
        }
        // Picker results come with RESULT_OK and the request code given to choosePhoto: 0 for the
        // front and 1 for the back. The camera block above maps requestCode 1 to the front
        // instead, so only the result code tells the two apart. For example, a back photo from the
        // gallery returns 1 with RESULT_OK and uploads as BACK, while a front camera shot returns
        // 1 with the camera's code and uploads as FRONT.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_IDCARD_FRONT:
                    // Only the first selected item's compressed path is uploaded, so get(0) needs
                    // at least one selected item.
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    uploadCertImg(CHOOSE_IDCARD_FRONT, selectList1.get(0).getCompressPath());
                    break;
                case CHOOSE_IDCARD_BACK:
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                    uploadCertImg(CHOOSE_IDCARD_BACK, selectList2.get(0).getCompressPath());
                    break;
            }
        }
    }
    
    private void uploadCertImg(int type, String path) {
        // The loading dialog opened here is closed by the error or completion callback, not by
        // acceptData.
        showLoadingDialog("解析中...");
        // type sets the card_side text sent with the file: CHOOSE_IDCARD_FRONT gives "FRONT",
        // CHOOSE_IDCARD_BACK gives "BACK", and any other value gives an empty string.
        String side;
        RequestBody card_side;
        switch (type) {
            case CHOOSE_IDCARD_FRONT:
                side = "FRONT";
                break;
            case CHOOSE_IDCARD_BACK:
                side = "BACK";
                break;
                default:
                    side = "";
                    break;
                
        }
        Map<String, RequestBody> map = new HashMap<>();
        File file = new File(path);
        // The file part is always labelled image/png, whatever format the file actually has.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        card_side = RequestBody.create(MediaType.parse("multipart/form-data"), side);
        // The map key becomes the part name inside the Content-Disposition header, and the
        // embedded quotes add a filename to it. For a file named a.jpg the header reads form-data;
        // name="file0";filename="a.jpg".
        map.put("file0\";filename=\"" + file.getName(), requestBody);
        map.put("card_side", card_side);
        // Lifecycle binding is applied first, then the project's scheduler and exception
        // transformers; the error consumer below expects ResponseThrowable to carry a message it
        // can show.
        mUserApi.uploadIdcard(map)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
        .subscribe(new MyConsumer<IdCardInfoResp>() {
            @Override
            public void acceptData(IdCardInfoResp data) throws Exception {
                // A front upload also returns parsed card fields, which overwrite the record's
                // name, id number, sex and nation. A back upload stores only its URL and key. The
                // URL is used to show the photo, while the key is what the save requests send.
                switch (type) {
                    case CHOOSE_IDCARD_FRONT:
                        switch (real_type) {
                            case "0":
                                patient.setCert_id(data.getResp().getIdNum());
                                patient.setSex(data.getResp().getSex());
                                patient.setPatient_name(data.getResp().getName());
                                patient.setCert_front(data.getFile_url());
                                patient.setCert_front_key(data.getFile_key());
                                patient.setNation_name(data.getResp().getNation());
                                break;
                            case "1":
                                regular.setRegular_certid(data.getResp().getIdNum());
                                regular.setRegular_name(data.getResp().getName());
                                regular.setSex(data.getResp().getSex());
                                regular.setCert_front(data.getFile_url());
                                regular.setCert_front_key(data.getFile_key());
                                regular.setNation_name(data.getResp().getNation());
                                // Kept aside because saveRegularInfo replaces cert_front with the
                                // key before sending.
                                regularCertFrontUrl = data.getFile_url();
                                break;
                            default:
                                break;
                        }
                        if (!TextUtils.isEmpty(data.getFile_url())) {
                            ImageUtils.load(RealNameActivity.this, data.getFile_url(), igIdcardFront, null);
                        }
                        break;
                    case CHOOSE_IDCARD_BACK:
                        switch (real_type) {
                            case "0":
                                patient.setCert_back(data.getFile_url());
                                patient.setCert_back_key(data.getFile_key());
                                break;
                            case "1":
                                regular.setCert_back(data.getFile_url());
                                regular.setCert_back_key(data.getFile_key());
                                regularcertBackUrl = data.getFile_url();
                                break;
                            default:
                                break;
                        }
                        ImageUtils.load(RealNameActivity.this, data.getFile_url(), igIdcardBack, null);
                        break;
                }
                // The confirm area is made visible only when both sides have a URL. For example,
                // after a front upload while the back URL is still empty, it is left unchanged.
                switch (real_type) {
                    case "0":
                        if (!TextUtils.isEmpty(patient.getCert_front()) && !TextUtils.isEmpty(patient.getCert_back())) {
                            llConfirm.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "1":
                        if (!TextUtils.isEmpty(regular.getCert_front()) && !TextUtils.isEmpty(regular.getCert_back())) {
                            llConfirm.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The loading dialog must also be closed here, because RxJava does not call the
                // completion action after an error.
                Logger.d(throwable);
                closeLoadingDialog();
                if (throwable instanceof ResponseThrowable) {
                    ToastUtils.showToast(RealNameActivity.this, ((ResponseThrowable) throwable).message);
                } else {
                    ToastUtils.showToast(RealNameActivity.this, throwable.getMessage());
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                closeLoadingDialog();
            }
        });
    }

    private void initBottom() {
        // The sheet offers camera, gallery and cancel. Its options read requestCode when tapped,
        // so the image that was tapped last decides which side gets uploaded.
        View view = LayoutInflater.from(this).inflate(R.layout.view_bottom_choose_dialog, null, false);
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setCancelable(true);
        bottomSheet.setContentView(view);
        TextView tvCamera = view.findViewById(R.id.tv_take_photo);
        TextView tvPicture = view.findViewById(R.id.tv_choose_pic);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        RxView.clicks(tvCamera)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // openCamera receives 1 or 2, and that value comes back as the request
                        // code in onActivityResult's camera block.
                        switch (requestCode) {
                            case CHOOSE_IDCARD_FRONT:
                                // 1: 身份证正面
                                IDCardCamera.create(RealNameActivity.this).openCamera(1);
                                break;
                            case CHOOSE_IDCARD_BACK:
                                // 2: 身份证反面
                                IDCardCamera.create(RealNameActivity.this).openCamera(2);
                                break;
                        }
                    }
                });
        RxView.clicks(tvPicture)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Both sides open the picker the same way; only requestCode differs, 0 or
                        // 1, and it becomes the request code of the picker's result.
                        switch (requestCode) {
                            case CHOOSE_IDCARD_FRONT:
                                ImageUtils.choosePhoto(RealNameActivity.this, 1, false, requestCode, false);
                                break;
                            case CHOOSE_IDCARD_BACK:
                                ImageUtils.choosePhoto(RealNameActivity.this, 1, false, requestCode, false);
                            
                                break;
                        }
                    
                    }
                });
        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Closes the sheet only if it is currently showing; it is never destroyed,
                        // so showBottom can reopen it.
                        if (bottomSheet.isShowing()) {
                            bottomSheet.cancel();
                        }
                    }
                });
        
    }

    private void showBottom() {
        // The guard stops a second call from showing the sheet again while it is already open.
        if (!bottomSheet.isShowing()) {
            bottomSheet.show();
        }
    }
    
    private void initTips() {
        // The help dialog uses the noTitleDialog style and can be closed by its cancel option or
        // by back, since it is cancelable.
        View view = LayoutInflater.from(this).inflate(R.layout.view_idcard_tips_dialog, null, false);
        tipDialog = new Dialog(this, R.style.noTitleDialog);
        tipDialog.setCancelable(true);
        tipDialog.setContentView(view);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (tipDialog.isShowing()) {
                            tipDialog.cancel();
                        }
                    }
                });
        
    }

    private void showTips() {
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    private void getPatientInfo() {
        // Used only when no patient was injected. The first patient in the returned list becomes
        // this screen's record, so the list must hold at least one. Its images and lock state are
        // then applied just as in initData.
        mUserApi.getPatientInfo()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shown on subscribe and closed by the error callback or by the completion
                        // action.
                        showLoadingDialog("加载中...");
                    }
                })
                .subscribe(new MyConsumer<List<Patient>>() {
                    @Override
                    public void acceptData(List<Patient> data) throws Exception {
                        patient = data.get(0);
                        if (!TextUtils.isEmpty(patient.getCert_front())) {
                            ImageUtils.load(RealNameActivity.this, patient.getCert_front(), igIdcardFront, null);
                        }
                        if (!TextUtils.isEmpty(patient.getCert_back())) {
                            ImageUtils.load(RealNameActivity.this, patient.getCert_back(), igIdcardBack, null);
                        }
                        iDClickable = !"1".equals(patient.getIsreal());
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

    private void savePatientInfo() {
        // Arguments follow the order updatePatientInfo declares. The two cert values are upload
        // keys, not URLs, and every other field is sent as it stands in the record.
        mUserApi.updatePatientInfo(patient.getPatient_name(),
                        patient.getCert_id(),
                        patient.getNation_name(),
                        patient.getCert_front_key(),
                        patient.getCert_back_key(),
                        patient.getSex(),
                        patient.getBirth_day(),
                        patient.getHead_portrait_key(),
                        patient.getPatient_type(),
                        patient.getMedicare_card(),
                        patient.getMedicare_card_image_key())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
        .subscribe(new MyConsumer<Boolean>() {
            @Override
            public void acceptData(Boolean saved) throws Exception {
                ToastUtils.showToast(RealNameActivity.this, "保存成功");
                // getUserInfo starts before finish(). It is not bound to the lifecycle, so
                // finishing the screen does not stop it.
                getUserInfo();
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d(throwable);
                closeLoadingDialog();
                // A failure only shows a toast, and the screen stays open so the user can confirm
                // again.
                ToastUtils.showToast(RealNameActivity.this, "保存失败");
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                closeLoadingDialog();
            }
        });
        
    }

    private void getUserInfo() {
        // Refetches the patient after a save and stores the first entry in three places: its id in
        // preferences under patient_id, the record in the database, and then PaxzUtils.loginPaxz.
        // Errors are only logged.
        mUserApi.getPatientInfo()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<Patient>>() {
                    @Override
                    public void acceptData(List<Patient> data) throws Exception {
                        patient = data.get(0);
                        SPUtils.put(RealNameActivity.this, "patient_id", patient.getPatient_id());
                        DBUtils.savePatient(patient);
                        PaxzUtils.loginPaxz(RealNameActivity.this, patient);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                    }
                });
    
    }

    private void saveRegularInfo() {
        // saveRegular sends the whole Regular object, so the keys have to sit in the cert fields
        // it submits.
        regular.setCert_front(regular.getCert_front_key());
        regular.setCert_back(regular.getCert_back_key());
        mUserApi.saveRegular(regular)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("保存中...");
                    }
                })
                .subscribe(new MyConsumer<Regular>() {
                    @Override
                    public void acceptData(Regular data) throws Exception {
                        ToastUtils.showToast(RealNameActivity.this, "保存成功");
                        // The server response replaces the record. It is marked verified and gets
                        // the current image URLs back, so listeners of
                        // RefreshRegularListEvent receive displayable images.
                        regular = data;
                        regular.setIs_real("1");
                        regular.setCert_front(regularCertFrontUrl);
                        regular.setCert_back(regularcertBackUrl);
                        EventBus.getDefault().post(new RefreshRegularListEvent(regular));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // Server errors show their own message, and any other error shows its
                        // exception text; both then close the loading dialog.
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(RealNameActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(RealNameActivity.this, throwable.getMessage());
                        }
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    
    }
}
