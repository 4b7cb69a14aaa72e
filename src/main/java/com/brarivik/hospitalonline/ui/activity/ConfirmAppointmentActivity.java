/*
 * Screen that confirms a booking before payment, in one of two modes picked by arrangeInfoId. A
 * non-zero id loads the registration details from the server. Zero uses the doctor and inquiry
 * type passed in, and fetches the patient list separately. Both modes fill
 * preConfirmAppointmentData with a list of patients ("regulars"), and currentRegularIndex records
 * the one chosen in the picker dialog. On confirm, the input is validated, any picked images are
 * uploaded first, and the confirmation request goes out with the returned file keys. On success
 * the screen opens the payment route and finishes.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.AptConfirmInfo;
import com.brarivik.hospitalonline.bean.AptProConfirmInfo;
import com.brarivik.hospitalonline.bean.ConfirmAppointment;
import com.brarivik.hospitalonline.bean.Doctor;
import com.brarivik.hospitalonline.bean.EmrInfo;
import com.brarivik.hospitalonline.bean.EmrInfoItem;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.PreConfirmAppointment;
import com.brarivik.hospitalonline.bean.ProfessorConfirmAppointment;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.bean.Step;
import com.brarivik.hospitalonline.bean.UploadImg;
import com.brarivik.hospitalonline.bean.event.FixRegularInfoEvent;
import com.brarivik.hospitalonline.bean.event.RefreshRegularListEvent;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.api.EmrApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.EMRUploadImgAdapter;
import com.brarivik.hospitalonline.ui.adapter.EmrInfoAdapter;
import com.brarivik.hospitalonline.ui.adapter.StepViewAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.dialog.FixNotFirstPatientDialog;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.ui.dialog.OrderTimeDialog;
import com.brarivik.hospitalonline.ui.dialog.SinglePickerDialog;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.KeyboardUtils;
import com.brarivik.hospitalonline.utils.LogUtils;
import com.brarivik.hospitalonline.utils.RomUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ScreenUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import butterknife.BindColor;
import butterknife.BindView;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认预约
 */
public class ConfirmAppointmentActivity extends BaseActivity {
    /**
     * Zero selects the consultation path in getDoctorArrangeList and confirmAppointment. Any other
     * value selects the registration path and is sent as arrange_info_id.
     */
    @Autowired(name = "arrange_info_id")
    int arrangeInfoId;
    /**
     * Read only on the consultation path. If it is null there, getDoctorArrangeList returns before
     * anything is loaded.
     */
    @Autowired(name = "doctor_info")
    Doctor doctorInfo;
    /**
     * Compared against "3" and "4" in loadProfessorData and sent unchanged as the type field of
     * the consultation request.
     */
    @Autowired(name = "inquiry_type")
    String inquiryType;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_regular_name)
    TextView tvRegularName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rl_choose_regular)
    RelativeLayout rlChooseRegular;
    @BindView(R.id.tv_appointment_time)
    TextView tvAppointmentTime;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_info)
    TextView tvDoctorInfo;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_idcard)
    TextView tvIdcard;
    @BindView(R.id.tv_appointment_type)
    TextView tvAppointmentType;
    @BindView(R.id.rv_step)
    RecyclerView rvStep;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.tv_desc_length)
    TextView tvDescLength;

    /**
     * Both API proxies come from the shared Retrofit client when the activity object is
     * constructed.
     */
    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);
    private UserApi userApi = RetrofitClient.getInstance().create(UserApi.class);
    /**
     * Carries the regular list that currentRegularIndex points into. On the registration path it
     * is the full server response. On the consultation path getRegular creates a bare instance
     * only to hold the list. It stays null until one of those responses arrives, which
     * chooseRegular and the two event handlers rely on having happened.
     */
    private PreConfirmAppointment preConfirmAppointmentData;
    /**
     * initStepView appends to this list, and StepViewAdapter renders it.
     */
    private List<Step> stepList = new ArrayList<>();
    @BindColor(R.color.colorPrimary)
    int colorStepFinish;
    @BindColor(R.color.light_gray)
    int colorStepUnFinish;

    /**
     * Formats dates on the registration path as year, month and day with Chinese unit characters
     * and no time part.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private SinglePickerDialog regularChooseDialog;
    /**
     * -1 means no patient has been chosen, and the confirm button stops on it. Only chooseRegular
     * sets it, and only after the patient passes the real-name check, so any other value is a
     * valid index into the regular list.
     */
    private int currentRegularIndex = -1;

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_confirm_appointment;
    }

    @Override
    protected void initView() {
        // The title bar shows the activity label rather than a fixed string.
        tvTitle.setText(getTitle());

        // throttleFirst passes the first tap and drops any others within one second. The same
        // one-second guard is used on every clickable view here, so double taps do not start two
        // actions.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });

        RxView.clicks(rlChooseRegular)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Loads the logged-in patient from the local database using the id stored
                        // in preferences. Picking a patient is allowed only when its isreal value
                        // is "1".
                        Patient patient = DBUtils.getPatientByPatientId(SPUtils.getInt(ConfirmAppointmentActivity.this, "patient_id"));
                        if (!"1".equals(patient.getIsreal())) {
                            NoticeDialog.builder().setNotice("请完成实名认证，实名认证之后可正常使用本软件所有功能")
                                    .showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onConfirmClick(Dialog dialog) {
                                            dialog.dismiss();
                                            // Opens the real-name page with real_type "0" and the
                                            // patient parcel, and leaves the picker closed.
                                            ARouter.getInstance()
                                                    .build("/activity/real/name")
                                                    .withString("real_type", "0")
                                                    .withParcelable("patient_info", patient)
                                                    .navigation();
                                        }

                                        @Override
                                        public void onCancelClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        }
                        // The picker exists only after createChooseRegularDialog has run, which
                        // happens once data loads. Taps before then do nothing.
                        if (regularChooseDialog != null) {
                            regularChooseDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                });

        // orderTimeDialog is created at the end of initView, so it is always present when this row
        // is tapped.
        RxView.clicks(llSelectTime)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (orderTimeDialog != null) {
                            orderTimeDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                });

        // The flatMap acts as a gate. Returning Observable.empty() swallows the tap after a toast,
        // and only Observable.just(true) reaches confirmAppointment. The checks run in order:
        // patient chosen, description present, then the required history entries, and only the
        // first failure is reported.
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        if (currentRegularIndex == -1) {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, "请选择就诊人");
                            return Observable.empty();
                        }
                        // desc is the trimmed text kept by the textChanges subscriber below.
                        // textChanges emits the current text as soon as it is subscribed, so desc
                        // is set before any tap, and a description of only spaces counts as empty.
                        if (TextUtils.isEmpty(desc)) {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, "请填入病情描述内容");
                            return Observable.empty();
                        }
                        // Only the top-level groups typed anamnesis, allergy_history or
                        // family_history are searched. Inside them, each of the six listed item
                        // types must have a non-empty checked string from emrInfo. The first empty
                        // item stops the tap, and its name appears in the toast.
                        for (EmrInfoItem emrInfoItem1 : emrInfo.getChildList()) {
                            if ("anamnesis".equals(emrInfoItem1.getType())
                                    || "allergy_history".equals(emrInfoItem1.getType())
                                    || "family_history".equals(emrInfoItem1.getType())) {
                                for (EmrInfoItem emrInfoItem2 : emrInfoItem1.getChildList()) {
                                    if (("jb".equals(emrInfoItem2.getType()) || "sss".equals(emrInfoItem2.getType()) || "crb".equals(emrInfoItem2.getType())
                                            || "ywgm".equals(emrInfoItem2.getType()) || "swgm".equals(emrInfoItem2.getType()) || "jzs_jsz".equals(emrInfoItem2.getType()))
                                            && "".equals(emrInfo.getCheckedStr(emrInfoItem2))) {
                                        ToastUtils.showToast(ConfirmAppointmentActivity.this, "请填入" + emrInfoItem2.getName() + "内容");
                                        return Observable.empty();
                                    }
                                }
                            }
                        }
                        return Observable.just(true);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        confirmAppointment();
                    }
                });

        // Keeps desc and the counter in step on every edit. For example, "  cough " becomes
        // "cough" and the counter shows "5/100字". The 100 is only shown here and is not enforced
        // by this code.
        RxTextView.textChanges(etDesc)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        desc = charSequence.toString().trim();
                        String descStr = desc.length() + "/100字";
                        tvDescLength.setText(descStr);
                    }
                });

        // Shows the thumbnails of the picked images in a four-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvImg.setLayoutManager(layoutManager);
        // uploadImgList and localMediaList are kept the same length and in the same order, so one
        // adapter position indexes both. The adapter draws from uploadImgList, while preview and
        // upload read localMediaList.
        emrUploadImgAdapter = new EMRUploadImgAdapter(R.layout.item_emr_upload_img, uploadImgList);
        emrUploadImgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Both lists are trimmed at the same position so they stay parallel.
                        if (localMediaList.size() > 0) {
                            uploadImgList.remove(position);
                            localMediaList.remove(position);
                        }
                        emrUploadImgAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_img:
                        // The preview receives the whole local selection and opens at the tapped
                        // position.
                        ImageUtils.previewPhoto(ConfirmAppointmentActivity.this, position, localMediaList);
                        break;
                    default:
                        break;
                }
            }
        });
        rvImg.setAdapter(emrUploadImgAdapter);

        RxView.clicks(rlAddImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Passes the cap of maxImgCount and the current selection. The picker's
                        // result comes back in onActivityResult, which replaces both lists.
                        ImageUtils.choosePhoto(ConfirmAppointmentActivity.this, maxImgCount, false, localMediaList);
                    }
                });

        // emrInfo starts from the item tree DataUtils builds and shares its child list with the
        // adapter. The confirm validation and the upload requests therefore read the same items
        // the list shows.
        emrInfo = new EmrInfo();
        List<EmrInfoItem> emrInfoItemList = DataUtils.getEmrInfoItemList(this);
        emrInfo.setChildList(emrInfoItemList);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvEmrInfo.setLayoutManager(manager);
        EmrInfoAdapter emrInfoAdapter = new EmrInfoAdapter(R.layout.item_emr_info, emrInfo.getChildList());
        rvEmrInfo.setAdapter(emrInfoAdapter);

        // Scrolls the form up when the soft keyboard opens. A height of 0 is reported when it
        // closes and is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height == 0) {
                    return;
                }
                int[] location = new int[2];
                View root = getCurrentFocus();
                //获取当前获得焦点的View
                if (root != null) {
                    root.getLocationOnScreen(location);
                    //若root的底部距离键盘顶部的距离小于0，则不滚动
                    if (location[1] + root.getHeight() + height - ScreenUtils.getScreenHeight() < 0) {
                        return;
                    }
                }
                // On Huawei ROMs the scroll grows by the qt_height dimension as well.
                if (RomUtils.isHuawei()) {
                    height += getResources().getDimensionPixelSize(R.dimen.qt_height);
                }
                nsv.scrollBy(0, height);
            }
        });

        // Created on both paths, but only reachable once the time row is visible, which
        // loadProfessorData arranges for type "4".
        createOrderTimeDialog();
    }

    private OrderTimeDialog orderTimeDialog;

    /**
     * Builds the time dialog and its listener, which turns the picked string into both the
     * displayed text and the request fields.
     */
    private void createOrderTimeDialog() {
        orderTimeDialog = new OrderTimeDialog();
        orderTimeDialog.setOnOrderTimePickDialogClickListener(new OrderTimeDialog.OnOrderTimePickDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String dateTime) {
                try {
                    // The picked string is read as a yyyy-MM-dd date followed by a two-character
                    // period label. The label is taken from the last two characters, and
                    // SimpleDateFormat.parse reads only the leading date and ignores the rest.
                    String period = dateTime.substring(dateTime.length() - 2);
                    SimpleDateFormat chineseSdf = new SimpleDateFormat("yyyy年MM月dd日");
                    SimpleDateFormat standSdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = standSdf.parse(dateTime);
                    tvSelectTime.setText(chineseSdf.format(date) + period);

                    // The date is stored back as yyyy-MM-dd, and the label becomes period_id
                    // through DataUtils.getPeriod. If parsing fails, both fields keep their old
                    // values and the dialog still closes.
                    apt_diagnosis_time = standSdf.format(date);
                    period_id = String.valueOf(DataUtils.getPeriod(period));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                orderTimeDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                orderTimeDialog.dismiss();
            }
        });
    }

    /**
     * Null when first sent, then set from the server's reply on success.
     */
    private String aptId;
    private String desc;

    /**
     * The registration path needs no chosen time. The consultation path requires
     * apt_diagnosis_time, which type "3" sets on load and type "4" sets only through the time
     * dialog. When images are picked, uploadImgs runs first and its success handler goes on to the
     * matching confirm call.
     */
    private void confirmAppointment() {
        if (arrangeInfoId != 0) {
            if (localMediaList.size() > 0) {
                uploadImgs();
            } else {
                uploadAptInfo(null);
            }
        } else {
            if (TextUtils.isEmpty(apt_diagnosis_time)) {
                ToastUtils.showToast(this, "请选择就诊时间");
                return;
            }
            if (localMediaList.size() > 0) {
                uploadImgs();
            } else {
                uploadProAptInfo(null);
            }
        }
    }

    private void uploadImgs() {
        // Each key is "file" plus the index, then a quote, then ;filename="<name>. Retrofit puts
        // the key inside the part's name quotes, so this also adds a filename. For example, index
        // 0 with a.png yields name "file0"; filename="a.png".
        Map<String, RequestBody> imgMap = new HashMap<>();
        for (int i = 0; i < localMediaList.size(); i++) {
            File file = new File(localMediaList.get(i).getCompressPath());
            // Every part is labelled image/png and is read from the compressed copy picked by the
            // picker, not from the original file.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            imgMap.put("file" + i + "\";filename=\"" + file.getName(), requestBody);
        }
        mEmrApi.uploadImg("", imgMap)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("上传病历...");
                    }
                })
                .subscribe(new MyConsumer<List<UploadImg>>() {
                    @Override
                    public void acceptData(List<UploadImg> list) throws Exception {
                        if (arrangeInfoId != 0) {
                            showLoadingDialog("确认挂号...");
                            uploadAptInfo(list);
                        } else {
                            showLoadingDialog("确认预约...");
                            uploadProAptInfo(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        closeLoadingDialog();
                        ToastUtils.showToast(ConfirmAppointmentActivity.this, "上传失败");
                    }
                });
    }

    /**
     * A separate client built with getTimeInstance(50), used only for the image upload.
     */
    private EmrApi mEmrApi = RetrofitClient.getTimeInstance(50).create(EmrApi.class);

    /**
     * Builds the registration request from emrInfo. The list of uploaded file keys is replaced
     * only when the upload returned keys; otherwise it keeps its previous value. The regular id is
     * read at currentRegularIndex, which the confirm gate has already checked.
     */
    private void uploadAptInfo(List<UploadImg> list) {
        if (list != null && list.size() > 0) {
            List<String> uploadImageList = new ArrayList<>();
            for (UploadImg uploadImg : list) {
                uploadImageList.add(uploadImg.getFile_key());
            }
            emrInfo.setUploadImage(uploadImageList);
        }
        emrInfo.setApt_id(aptId);
        emrInfo.setCurrent_medical_history(desc);

        AptConfirmInfo aptConfirmInfo = new AptConfirmInfo(emrInfo);
        aptConfirmInfo.setRegular_id(preConfirmAppointmentData.getRegular_list().get(currentRegularIndex).getRegular_id());
        aptConfirmInfo.setArrange_info_id(arrangeInfoId);

        // On success it stores the appointment and order ids, opens the payment route with
        // order_type "01", and finishes. The completion action and the error handler both close
        // the loading dialog, including when no images were uploaded and none was shown. Server
        // errors show ResponseThrowable's message, and other errors show their own message.
        mAppointmentApi.confirm(aptConfirmInfo)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ConfirmAppointment>() {
                    @Override
                    public void acceptData(ConfirmAppointment confirmAppointment) throws Exception {
                        aptId = confirmAppointment.getApt_id();
                        orderId = confirmAppointment.getOrder_id();
                        ARouter.getInstance()
                                .build("/activity/pay")
                                .withString("appointment_id", aptId)
                                .withString("order_type", "01")
                                .withString("order_id", orderId)
                                .navigation();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        closeLoadingDialog();
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, throwable.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Consultation version of uploadAptInfo. It also sends the doctor id and inquiry type, with
     * the ids turned into strings, plus the chosen date and period. period_id is still null for
     * type "3", since only the time dialog sets it.
     */
    private void uploadProAptInfo(List<UploadImg> list) {
        if (list != null && list.size() > 0) {
            List<String> uploadImageList = new ArrayList<>();
            for (UploadImg uploadImg : list) {
                uploadImageList.add(uploadImg.getFile_key());
            }
            emrInfo.setUploadImage(uploadImageList);
        }
        emrInfo.setApt_id(aptId);
        emrInfo.setCurrent_medical_history(desc);

        AptProConfirmInfo aptConfirmInfo = new AptProConfirmInfo(emrInfo);
        aptConfirmInfo.setRegular_id(String.valueOf(preConfirmAppointmentData.getRegular_list().get(currentRegularIndex).getRegular_id()));
        aptConfirmInfo.setDoctor_id(String.valueOf(doctorInfo.getDoctor_id()));
        aptConfirmInfo.setType(inquiryType);
        aptConfirmInfo.setApt_diagnosis_time(apt_diagnosis_time);
        aptConfirmInfo.setPeriod_id(period_id);

        mAppointmentApi.confirmProfessor(aptConfirmInfo)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ProfessorConfirmAppointment>() {
                    @Override
                    public void acceptData(ProfessorConfirmAppointment confirmAppointment) throws Exception {
                        aptId = confirmAppointment.getApt_id();
                        orderId = confirmAppointment.getOrder_id();
                        ARouter.getInstance()
                                .build("/activity/pay")
                                .withString("appointment_id", aptId)
                                .withString("order_type", "01")
                                .withString("order_id", orderId)
                                .navigation();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, throwable.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Asks the server to cancel the appointment in aptId. Success, error and completion are all
     * ignored.
     */
    private void cancelApt() {
        mAppointmentApi.cancelApt(aptId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() {

                    }
                });
    }

    /**
     * Set in initView and notified after every change to uploadImgList.
     */
    private EMRUploadImgAdapter emrUploadImgAdapter;
    private List<UploadImg> uploadImgList = new ArrayList<>();
    /**
     * The picker's current selection, kept parallel to uploadImgList. A non-empty list is what
     * makes confirmAppointment upload first.
     */
    private List<LocalMedia> localMediaList = new ArrayList<>();

    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.rl_add_img)
    View rlAddImg;
    @BindView(R.id.rv_emr_info)
    RecyclerView rvEmrInfo;
    /**
     * One object serves as the adapter's data, the source for validation, and the request body.
     */
    private EmrInfo emrInfo;
    /**
     * Largest number of images the picker may return.
     */
    private int maxImgCount = 8;
    @BindView(R.id.tv_select_time)
    TextView tvSelectTime;
    @BindView(R.id.ll_select_time)
    LinearLayout llSelectTime;
    @BindView(R.id.ll_select_time_all)
    LinearLayout llSelectTimeAll;
    /**
     * Holds a yyyy-MM-dd date. It is empty until type "3" loads or a time is picked, and
     * confirmAppointment checks it on the consultation path.
     */
    private String apt_diagnosis_time;
    private String period_id;
    /**
     * Order id from the confirm response, passed on to the payment route.
     */
    private String orderId;

    /**
     * page picks the first step's label (0, 1 or 2; any other value uses the same label as 0). The
     * first two steps are marked done and the last two not. Each call appends four steps to
     * stepList without clearing it.
     */
    private void initStepView(int page) {
        Step step1;
        switch (page) {
            case 0:
                step1 = new Step("选择科室", true);
                break;
            case 1:
                step1 = new Step("选择医生", true);
                break;
            case 2:
                step1 = new Step("选择团队", true);
                break;
            default:
                step1 = new Step("选择科室", true);
                break;
        }
        Step step2 = new Step("信息确认", true);
        Step step3 = new Step("费用支付", false);
        Step step4 = new Step("预约成功", false);
        stepList.add(step1);
        stepList.add(step2);
        stepList.add(step3);
        stepList.add(step4);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The steps are laid out in a single horizontal row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvStep.setLayoutManager(manager);
        StepViewAdapter stepViewAdapter = new StepViewAdapter(R.layout.item_step, stepList, colorStepFinish, colorStepUnFinish);
        rvStep.setAdapter(stepViewAdapter);
    }

    @Override
    protected void initData() {
        // Data loading starts with the choice between the two paths.
        getDoctorArrangeList();
    }

    private void getDoctorArrangeList() {
        LogUtils.i("arrangeInfoId", arrangeInfoId + "");
        // The registration path needs the server's pre-confirmation data. The consultation path
        // builds everything from the intent and fetches patients separately.
        if (arrangeInfoId != 0) {
            mAppointmentApi.getDoctorPreConfirmInfo(arrangeInfoId)
                    .compose(bindToLifecycle())
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // The loading dialog opens when the request is subscribed. Success,
                            // error and completion each close it.
                            showLoadingDialog();
                        }
                    })
                    .subscribe(new MyConsumer<PreConfirmAppointment>() {
                        @Override
                        public void acceptData(PreConfirmAppointment preConfirmAppointment) throws Exception {
                            // Must be stored before loadData, because createChooseRegularDialog
                            // reads its regular list.
                            preConfirmAppointmentData = preConfirmAppointment;
                            LogUtils.i("preConfirmAppointmentData", preConfirmAppointmentData.toString());
                            loadData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure only the dialog closes, and the screen stays unfilled
                            // with no patient picker.
                            closeLoadingDialog();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            closeLoadingDialog();
                        }
                    });
        } else {
            // If either extra is missing, nothing loads and regularChooseDialog stays null.
            if (doctorInfo == null || inquiryType == null) return;
            loadProfessorData();
        }
    }

    /**
     * Fills the registration view and builds the patient picker. The category goes through
     * String.valueOf, so numeric and string values compare the same way: "1" is the specialty
     * clinic, "0" the expert and "2" the team. Any other value leaves the type and time blank.
     */
    private void loadData() {
        createChooseRegularDialog();
        // Built as title then department, and not used for category "1".
        String doctInfoStr = preConfirmAppointmentData.getPositional_title() + " / " + preConfirmAppointmentData.getDept_name();
        String appointmentTimeStr = "";
        try {
            if ("1".equals(String.valueOf(preConfirmAppointmentData.getCategory()))) {
                initStepView(0);
                tvAppointmentType.setText("专科门诊");
                tvDoctorName.setText(preConfirmAppointmentData.getDept_name() == null ? "" : preConfirmAppointmentData.getDept_name());
                tvDoctorInfo.setVisibility(View.GONE);
                // For category "1" the time reads date / period begin-end, from arrange_day_time.
                // The other two categories use apt_diagnose_time and an AM/PM label from
                // period_id.
                appointmentTimeStr = sdf.format(DataUtils.getMillsTime(preConfirmAppointmentData.getArrange_day_time()))
                        + " / " + preConfirmAppointmentData.getPeriod() + " " + preConfirmAppointmentData.getBegin_time() + "-" + preConfirmAppointmentData.getEnd_time();
            } else if ("0".equals(String.valueOf(preConfirmAppointmentData.getCategory()))) {
                initStepView(1);
                tvAppointmentType.setText("专家门诊");
                tvDoctorName.setText(preConfirmAppointmentData.getDoctor_name() == null ? "" : preConfirmAppointmentData.getDoctor_name());
                tvDoctorInfo.setText(doctInfoStr);
                appointmentTimeStr = sdf.format(DataUtils.getMillsTime(preConfirmAppointmentData.getApt_diagnose_time())) + " / " + DataUtils.getAMOrPM(preConfirmAppointmentData.getPeriod_id());
            } else if ("2".equals(String.valueOf(preConfirmAppointmentData.getCategory()))) {
                initStepView(2);
                tvAppointmentType.setText("团队门诊");
                tvDoctorName.setText(preConfirmAppointmentData.getDoctor_name() == null ? "" : preConfirmAppointmentData.getDoctor_name());
                tvDoctorInfo.setText(doctInfoStr);
                appointmentTimeStr = sdf.format(DataUtils.getMillsTime(preConfirmAppointmentData.getApt_diagnose_time())) + " / " + DataUtils.getAMOrPM(preConfirmAppointmentData.getPeriod_id());
            }
            tvAppointmentTime.setText(appointmentTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvFee.setText(DataUtils.getMoney(preConfirmAppointmentData.getRegistration_fee()));
    }

    /**
     * Fills the consultation view from the doctor parcel and uses step label 1. The info line is
     * department then title, the reverse of loadData, with a null part shown as empty.
     */
    private void loadProfessorData() {
        createChooseRegularDialog();
        initStepView(1);

        tvDoctorName.setText(doctorInfo.getDoctor_name());
        String doctInfoStr = (doctorInfo.getDept_name() == null ? "" : doctorInfo.getDept_name()) + " / "
                + (doctorInfo.getPositional_title() == null ? "" : doctorInfo.getPositional_title());
        tvDoctorInfo.setText(doctInfoStr);
        switch (inquiryType) {
            // Type "3" books the current moment. The time shown includes the clock, and
            // apt_diagnosis_time takes today's date, so no time picking is needed.
            case "3":
                tvAppointmentType.setText("图文咨询");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 / HH:mm:ss");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                tvAppointmentTime.setText(sdf1.format(calendar.getTime()));
                apt_diagnosis_time = sdf2.format(calendar.getTime());
                tvFee.setText(String.valueOf(doctorInfo.getImage_text_price()));
                break;
            // Type "4" hides the fixed time and shows the time picker, so apt_diagnosis_time comes
            // only from orderTimeDialog.
            case "4":
                tvAppointmentType.setText("音频咨询");
                tvFee.setText(String.valueOf(doctorInfo.getVideo_price()));
                llSelectTimeAll.setVisibility(View.VISIBLE);
                tvAppointmentTime.setVisibility(View.GONE);
                break;
            // Any other type sets no type label, fee or time.
            default:
                break;
        }
    }

    /**
     * Dialog positions follow the indices of the regular list, so a picked position can be passed
     * straight to chooseRegular. If a picked patient fails the real-name check, the selection does
     * not change.
     */
    private void createChooseRegularDialog() {
        regularChooseDialog = new SinglePickerDialog();
        regularChooseDialog.setOnPickerDialogClickListener(new BaseDialogFragment.OnPickerDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int position) {
                chooseRegular(position);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        if (preConfirmAppointmentData != null) {
            List<Regular> regular_list = preConfirmAppointmentData.getRegular_list();
            List<String> regularNameList = new ArrayList<>();
            for (int i = 0; i < regular_list.size(); i++) {
                regularNameList.add(regular_list.get(i).getRegular_name());
                // Each default patient goes through chooseRegular as it is found. If several are
                // marked default, the last one that passes the checks stays selected.
                if (regular_list.get(i).getIs_default() == 1) {
                    chooseRegular(i);
                }
            }
            regularChooseDialog.setDataList(regularNameList);
        } else {
            // Only the consultation path gets here, because preConfirmAppointmentData is still
            // null there.
            getRegular();
        }
    }

    /**
     * 只有专家门诊从来没有返回过就诊人的时候才会重新请求就诊人列表
     */
    private void getRegular() {
        // A list is created for each call and filled by the response.
        final List<Regular> regular_list = new ArrayList<>();
        userApi.getRegularList()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<Regular>>() {
                    @Override
                    public void acceptData(List<Regular> regulars) throws Exception {
                        if (regular_list != null) {
                            regular_list.clear();
                        }
                        regular_list.addAll(regulars);
                        // Creates a bare holder so the list can be reached the same way on both
                        // paths.
                        if (preConfirmAppointmentData == null) {
                            preConfirmAppointmentData = new PreConfirmAppointment();
                        }
                        preConfirmAppointmentData.setRegular_list(regular_list);
                        List<String> regularNameList = new ArrayList<>();
                        for (int i = 0; i < regular_list.size(); i++) {
                            regularNameList.add(regular_list.get(i).getRegular_name());
                            if (regular_list.get(i).getIs_default() == 1) {
                                chooseRegular(i);
                            }
                        }
                        // The names are set after the default selection, so the picker and
                        // currentRegularIndex agree.
                        regularChooseDialog.setDataList(regularNameList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure a toast is shown, and the picker stays empty.
                        Logger.d(throwable);
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(ConfirmAppointmentActivity.this, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * An is_real of "0" shows a notice that leads to the regular's info page, and returns without
     * selecting. An is_first of "1" opens FixNotFirstPatientDialog but still selects the patient.
     * A selection stores the index and shows the name, certificate id and phone, with null shown
     * as empty.
     */
    private void chooseRegular(int position) {
        final Regular currentRegular = preConfirmAppointmentData.getRegular_list().get(position);
        if ("0".equals(currentRegular.getIs_real())) {
            NoticeDialog.builder().setNotice("当前常用就诊人需要实名认证才能挂号，点击确定上传身份证进行认证")
                    .showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(Dialog dialog) {
                            dialog.dismiss();
                            ARouter.getInstance()
                                    .build("/activity/regular/info")
                                    .withParcelable("regular_info", currentRegular)
                                    .navigation();
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        if ("1".equals(currentRegular.getIs_first())) {
            FixNotFirstPatientDialog fixNotFirstPatientDialog = new FixNotFirstPatientDialog();
            fixNotFirstPatientDialog.setRegularInfo(currentRegular);
            fixNotFirstPatientDialog.show(getSupportFragmentManager(), null);
        }
        currentRegularIndex = position;
        tvRegularName.setText(currentRegular.getRegular_name() == null ? "" : currentRegular.getRegular_name());
        tvIdcard.setText(currentRegular.getRegular_certid() == null ? "" : currentRegular.getRegular_certid());
        tvPhone.setText(currentRegular.getRegular_phone() == null ? "" : currentRegular.getRegular_phone());
    }

    /**
     * EventBus delivers this on the main thread. Every entry whose id matches is replaced with the
     * event's regular. The shown fields and picker names are not redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRegularInfo(RefreshRegularListEvent event) {
        Regular regular = event.getRegular();
        for (int i = 0; i < preConfirmAppointmentData.getRegular_list().size(); i++) {
            if (preConfirmAppointmentData.getRegular_list().get(i).getRegular_id() == regular.getRegular_id()) {
                preConfirmAppointmentData.getRegular_list().set(i, regular);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择返回
                case 188:
                    // The picker was started with the current selection, so its result is the full
                    // new set. Both lists are rebuilt in the same order, and each UploadImg takes
                    // the compressed path.
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    localMediaList.clear();
                    localMediaList.addAll(medias);
                    uploadImgList.clear();
                    for (LocalMedia media : localMediaList) {
                        UploadImg uploadImg = new UploadImg();
                        uploadImg.setPath(media.getCompressPath());
                        uploadImgList.add(uploadImg);
                    }
                    emrUploadImgAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the certificate id and card number onto the first regular with a matching id. The
     * same success toast shows whether or not the event carries a regular, and the on-screen id
     * text is not updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fixRegularInfo(FixRegularInfoEvent event) {
        Regular diffRegular = event.regular;
        if (diffRegular != null) {
            ToastUtils.showToast(this, "就诊人信息补全成功");
            for (Regular regular : preConfirmAppointmentData.getRegular_list()) {
                if (regular.getRegular_id() == diffRegular.getRegular_id()) {
                    regular.setRegular_certid(diffRegular.getRegular_certid());
                    regular.setRegular_cardno(diffRegular.getRegular_cardno());
                    break;
                }
            }
        } else {
            ToastUtils.showToast(this, "就诊人信息补全成功");
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling, and then finish is called.
        super.onBackPressed();
        hideInput();
        finish();
    }
}
