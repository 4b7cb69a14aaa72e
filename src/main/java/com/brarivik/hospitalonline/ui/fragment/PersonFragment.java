/*
 * Backs the personal-center screen: it wires each menu row to a screen route, refreshes the
 * patient's profile and activity counts from the server, and handles the upgrade check and logging
 * out. initView attaches throttled click streams, and most of them just navigate through ARouter.
 * Both onVisible and onResume call getStatisticsData and getUserInfo, so the counters, name and
 * avatar reload whenever the page comes back into view. getUserInfo is where the current patient
 * is stored: in the patient field, in SPUtils under "patient_id" and in the database. The
 * regular-list click reads that patient back by id, so it relies on an earlier successful profile
 * load. Logging out goes through a confirmation dialog and then unbindDeviceToken, which clears
 * the local sessions only after the server call succeeds.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.StatisticsInfo;
import com.brarivik.hospitalonline.bean.Upgrade;
import com.brarivik.hospitalonline.bean.event.ExitEvent;
import com.brarivik.hospitalonline.http.api.SystemApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.LogUtils;
import com.brarivik.hospitalonline.utils.NeteaseUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.QiyuUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PersonFragment extends BaseFragment {

    /**
     * View references filled in by PersonFragment_ViewBinding from fragment_person. They are
     * package-private so the binding class in the same package can assign them and reset them to
     * null on unbind, so they are only usable between binding and unbind.
     */
    ImageView ivMainTopBg;
    ImageView ivHeadImg;
    TextView tvPatientName;
    TextView tvAppointmentCount;
    TextView tvPrescriptionCount;
    TextView tvMessageCount;
    RelativeLayout rlPersonInfo;
    RelativeLayout rlRegularList;
    RelativeLayout rlAddress;
    RelativeLayout rlPwd;
    RelativeLayout rlOrder;
    RelativeLayout rlHistoryAppointment;
    RelativeLayout rlCheck;
    RelativeLayout rlShare;
    RelativeLayout rlHelp;
    RelativeLayout rlUpdate;
    RelativeLayout rlExit;
    TextView tvVersion;
    View llAppointmentRecord;
    View llPrescription;
    RelativeLayout rlRealName;
    LinearLayout rlMSg;
    /**
     * The API proxies are created once per fragment instance from the shared RetrofitClient.
     * mUserApi serves the profile, statistics and device-token calls, and systemApi only the
     * upgrade check.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    private SystemApi systemApi = RetrofitClient.getInstance().create(SystemApi.class);

    /**
     * Current patient, set from the server in getUserInfo or reloaded from the database when the
     * regular-list row is clicked. It is passed as the "patient_info" extra to the real-name
     * screen and stays null until one of those has run.
     */
    private Patient patient;


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_person;
    }

    @Override
    protected void initView() {
        // Every row uses throttleFirst with one second: the first click passes and further clicks
        // within that second are dropped, so a double tap cannot open the same screen twice.
        RxView.clicks(rlPersonInfo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/person/info").navigation();
            }
        });
        RxView.clicks(rlRealName).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The real-name screen receives "0" as real_type together with whatever patient
                // object is held at the moment of the click.
                ARouter.getInstance().build("/activity/real/name").withString("real_type", "0").withParcelable("patient_info", patient).navigation();


            }
        });

        // The regular list is only reachable once the patient has completed real-name verification
        RxView.clicks(rlRegularList).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        // Re-reads the patient from the database using the id that getUserInfo
                        // saved, so the verification check uses the stored record rather than the
                        // field's previous value.
                        int patientId = SPUtils.getInt(getActivity(), "patient_id");
                        patient = DBUtils.getPatientByPatientId(patientId);
                        // Any isreal value other than the string "1", including null, counts as
                        // unverified. The dialog's confirm button leads to the same real-name
                        // screen as the rlRealName row.
                        if (!"1".equals(patient.getIsreal())) {
                            NoticeDialog.builder().setNotice("请完成实名认证，实名认证之后可正常使用本软件所有功能").showDialog(getActivity().getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                                    @Override
                                    public void onConfirmClick(Dialog dialog) {
                                        dialog.dismiss();
                                        ARouter.getInstance().build("/activity/real/name").withString("real_type", "0").withParcelable("patient_info", patient).navigation();
                                    }

                                    @Override
                                    public void onCancelClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            // An empty observable emits nothing, so the subscriber below never
                            // navigates for an unverified patient. The click stream itself stays
                            // subscribed and handles later clicks.
                            return Observable.empty();
                        } else
                            return (Observable.just(true));
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouter.getInstance().build("/activity/regular/list").navigation();
                    }
                });
        RxView.clicks(rlAddress).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/address/list").withBoolean("touch_enable", false).navigation();
            }
        });
        RxView.clicks(rlOrder).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/expense/record").navigation();
            }
        });
        RxView.clicks(rlMSg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/message").navigation();
            }
        });
        RxView.clicks(rlPwd).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/modifyPwd").navigation();
            }
        });
        RxView.clicks(llAppointmentRecord).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/appointment/manage").navigation();
            }
        });
        RxView.clicks(llPrescription).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/prescription/list").navigation();
            }
        });
        RxView.clicks(rlHistoryAppointment).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/history/appointment/list").navigation();
            }
        });
        RxView.clicks(rlHelp).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/help").navigation();
            }
        });
        RxView.clicks(rlCheck).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtils.showToast(getContext(), "正在建设中...");

            }
        });
        RxView.clicks(rlShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/share").navigation();

            }
        });
        RxView.clicks(rlUpdate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Each throttled click asks the server for upgrade info with argument 0. The
                // result is delivered on the schedulers set by SchedulersUtils.applySchedulers,
                // and a failure goes to onFail, which shows nothing to the user.
                systemApi.getUpgradeInfo(0).compose(SchedulersUtils.applySchedulers()).subscribe(new HttpResultObserver<Upgrade>() {

                    @Override
                    protected void onSuccess(BaseCallModel<Upgrade> baseCallModel) {
                        if (baseCallModel != null) {
                            Upgrade data = baseCallModel.getData();
                            if (data != null) {
                                LogUtils.d(data.getVersion_code());
                                // version_code is parsed as an int and compared with the fixed
                                // number 201911050. A server value of 201911060 opens the upgrade
                                // screen with the Upgrade object, while 201911050 or lower shows
                                // the already-latest toast. A null response or null data does
                                // neither.
                                if (Integer.parseInt(data.getVersion_code()) > 201911050) {
                                    ARouter.getInstance().build("/activity/upgrade").withParcelable("upgrade_info", data).navigation();
                                } else {
                                    ToastUtils.showToast(getContext(), "您已经是最新版了");
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(String error) {
                    }
                });
            }
        });
        RxView.clicks(rlExit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showExitDialog();
            }
        });

        // The version label is a literal set here, separate from the number used in the upgrade
        // comparison above.
        tvVersion.setText("V1.0.2");
    }

    @Override
    protected void onVisible() {
        // The counters and profile are reloaded each time the base class reports the fragment
        // visible.
        super.onVisible();

        getStatisticsData();
        getUserInfo();
    }

    @Override
    protected void initData() {

    }

    private void showExitDialog() {
        // Confirming starts the unbind request and dismisses the dialog at once, without waiting
        // for the result. Cancelling only dismisses.
        NoticeDialog.builder().setNotice("确认退出").showDialog(getFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                unbindDeviceToken();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void unbindDeviceToken() {
        // Sends 2 with a null token to the device-token endpoint. Errors passed through
        // exceptionTransformer reach the Throwable consumer, which only logs them, so on failure
        // none of the local logout steps below run.
        mUserApi.uploadDeviceToken(2, null)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean isSuccess) throws Exception {
                        LogUtils.e("解绑设备成功");
                        // Local logout runs only on the success path. An ExitEvent is posted on
                        // the default EventBus, the NeteaseUtils and QiyuUtils sessions are ended,
                        // and all WebView storage kept through WebStorage is deleted.
                        EventBus.getDefault().post(new ExitEvent());
                        NeteaseUtils.logout();
                        QiyuUtils.logout();
                        WebStorage.getInstance().deleteAllData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.d(e);
                    }
                });
    }

    @Override
    public void onResume() {
        // Reloads the counters and profile each time the fragment resumes.
        super.onResume();
        getStatisticsData();
        getUserInfo();
    }

    private void getUserInfo() {
        // bindToLifecycle ties the request to the fragment's lifecycle, so the subscription ends
        // with the matching lifecycle event.
        mUserApi.getPatientInfo()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<Patient>>() {
                    @Override
                    public void acceptData(List<Patient> patients) throws Exception {
                        // The first patient of the returned list becomes the current one. Its id
                        // goes to SPUtils under "patient_id", the record is saved through DBUtils
                        // and it is passed to PaxzUtils.loginPaxz, all before the name and avatar
                        // are updated.
                        PersonFragment.this.patient = patients.get(0);
                        SPUtils.put(getContext(), "patient_id", PersonFragment.this.patient.getPatient_id());
                        DBUtils.savePatient(PersonFragment.this.patient);
                        PaxzUtils.loginPaxz(getContext(), PersonFragment.this.patient);
                        // A null name is shown as an empty string. The avatar is loaded with
                        // Glide's circleCrop, so it appears as a circle.
                        tvPatientName.setText(PersonFragment.this.patient.getPatient_name() == null ? "" : PersonFragment.this.patient.getPatient_name());
                        ImageUtils.load(getContext(), PersonFragment.this.patient.getHead_portrait(), ivHeadImg, new RequestOptions().circleCrop());

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.d(e);
                    }
                });
    }

    private void getStatisticsData() {
        mUserApi.getStatistics()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<StatisticsInfo>() {
                    @Override
                    public void acceptData(StatisticsInfo statisticsInfo) throws Exception {
                        tvAppointmentCount.setText(String.valueOf(statisticsInfo.getApt_total()));
                        tvPrescriptionCount.setText(String.valueOf(statisticsInfo.getPre_total()));
                        // The message badge adds the server's msg_total to the NeteaseUtils unread
                        // count: 3 server messages plus 2 unread shows "5". The appointment and
                        // prescription totals are shown as returned.
                        int count = statisticsInfo.getMsg_total() + NeteaseUtils.getUnReadCount();
                        tvMessageCount.setText(String.valueOf(count));
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.d(e);
                    }
                });
    }

}
