/*
 * Screen for submitting a medical record tied to an appointment: the user types a description,
 * picks up to eight photos and fills a checklist, then confirm sends it. Intent extras supply
 * aptId and regularId before initView wires the views, and initData fetches a profile and fills
 * the header only if its id matches regularId. Picked photos live in localMediaList, mirrored into
 * uploadImgList for the thumbnail grid, while emrInfo collects the record. On confirm, any photos
 * are uploaded first and their returned file keys are attached to emrInfo before the record is
 * saved. One loading dialog spans both requests.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.EmrInfo;
import com.brarivik.hospitalonline.bean.EmrInfoItem;
import com.brarivik.hospitalonline.bean.EmrUpdateInfo;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.bean.UploadImg;
import com.brarivik.hospitalonline.http.api.EmrApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.EMRUploadImgAdapter;
import com.brarivik.hospitalonline.ui.adapter.EmrInfoAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.KeyboardUtils;
import com.brarivik.hospitalonline.utils.RomUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ScreenUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EMRUploadActivity extends BaseActivity {

    /**
     * Filled from the appointment_id extra and sent as the record's apt_id. It stays null if the
     * extra is missing.
     */
    @Autowired(name = "appointment_id")
    String aptId;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_regular_name)
    TextView tvRegularName;
    @BindView(R.id.tv_regular_info)
    TextView tvRegularInfo;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.tv_desc_length)
    TextView tvDescLength;
    @BindView(R.id.rl_add_img)
    View rlAddImg;
    @BindView(R.id.rv_emr_info)
    RecyclerView rvEmrInfo;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    /**
     * Filled from the regular_id extra; only a fetched profile with this id is shown in the
     * header.
     */
    @Autowired(name = "regular_id")
    int regularId;

    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    private EmrApi mEmrApi = RetrofitClient.getInstance().create(EmrApi.class);

    /**
     * Trimmed current text of etDesc, kept up to date by the text-change subscription and sent as
     * the current medical history.
     */
    private String desc;
    /**
     * Display entries for the thumbnail grid, one per item of localMediaList in the same order, so
     * a grid position also indexes localMediaList.
     */
    private List<UploadImg> uploadImgList = new ArrayList<>();
    private EMRUploadImgAdapter emrUploadImgAdapter;
    /**
     * Photos the user picked. The same list is handed to the picker and the previewer, and it is
     * the source for the upload.
     */
    private List<LocalMedia> localMediaList = new ArrayList<>();
    /**
     * The add tile refuses further picks once localMediaList holds exactly this many items.
     */
    private int maxImgCount = 8;
    /**
     * Record built in initView and filled at save time. Image keys set on it persist across saves
     * unless a later upload returns new ones.
     */
    private EmrInfo emrInfo;

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        // Trimming happens before counting, so leading and trailing spaces do not show in the
        // counter; for example, "  cough " shows 5.
        RxTextView.textChanges(etDesc).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                desc = charSequence.toString().trim();
                tvDescLength.setText(desc.length() + "/100字");
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvImg.setLayoutManager(layoutManager);
        emrUploadImgAdapter = new EMRUploadImgAdapter(R.layout.item_emr_upload_img, uploadImgList);
        // The clicked position is passed straight to the previewer against localMediaList, which
        // relies on uploadImgList having been built from it in the same order.
        emrUploadImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //预览图片
                ImageUtils.previewPhoto(EMRUploadActivity.this, position, localMediaList);
            }
        });
        rvImg.setAdapter(emrUploadImgAdapter);
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // does not open the picker twice.
        RxView.clicks(rlAddImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Equality suffices while selections stay capped at maxImgCount; with
                        // eight photos chosen, a tap only shows a limit toast.
                        if (localMediaList.size() == maxImgCount) {
                            ToastUtils.showToast(EMRUploadActivity.this, "可上传图片数量达到上限");
                            return;
                        }
                        //选择图片
                        ImageUtils.choosePhoto(EMRUploadActivity.this, maxImgCount, false, localMediaList);
                    }
                });

        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // Starts the record with the default checklist items from DataUtils, and the checklist
        // adapter is built from emrInfo's child list.
        emrInfo = new EmrInfo();
        List<EmrInfoItem> emrInfoList = DataUtils.getEmrInfoItemList(this);
        emrInfo.setChildList(emrInfoList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvEmrInfo.setLayoutManager(linearLayoutManager);
        EmrInfoAdapter emrInfoAdapter = new EmrInfoAdapter(R.layout.item_emr_info, emrInfo.getChildList());
        rvEmrInfo.setAdapter(emrInfoAdapter);

        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The dialog opened here is closed by whichever request ends the chain:
                        // the image upload on its error, otherwise the record save on error or
                        // completion.
                        showLoadingDialog("病历上传中...");
                        if (localMediaList.size() > 0) {//上传图片
                            uploadImgs();
                        } else {//直接上传
                            uploadEmrInfo(null);
                        }
                    }
                });

        // Scrolls the form when the soft keyboard would cover the focused field. A height of 0
        // means the keyboard has gone away, so nothing happens.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height == 0) {
                    return;
                }

                boolean flag = true;
                int[] location = new int[2];
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.getLocationOnScreen(location);
                    Rect r = new Rect();
                    currentFocus.getGlobalVisibleRect(r);
                    System.out.println(r);
                    // y is the focused view's bottom edge on screen; if that bottom plus the
                    // keyboard height is still under the screen height, the view stays visible and
                    // no scroll happens. With a 1920 screen and an 800 keyboard, a bottom at 1000
                    // gives -120 and no scroll, while a bottom at 1300 gives 180 and the view
                    // scrolls by the full 800. With no focused view, flag stays true and the form
                    // scrolls.
                    int y = location[1] + currentFocus.getHeight();
                    if ((y + height - ScreenUtils.getScreenHeight()) < 0) {
                        flag = false;
                    }
                }
                if (flag) {

                    // On Huawei devices the scroll is extended by the qt_height dimension on top
                    // of the keyboard height.
                    if (RomUtils.isHuawei()) {
                        height = height + getResources().getDimensionPixelSize(R.dimen.qt_height);
                    }

                    nsv.scrollBy(0, height);
                }
            }
        });
        // Scrolls back to the top 100 ms after setup, on the schedulers chosen by RxUtils. The
        // subscription is tied to the activity lifecycle.
        Observable.just("").delay(100, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .subscribe(
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                nsv.scrollTo(0, 0);
                            }
                        }
                );
    }

    /**
     * Receives the server's upload result, not the uploadImgList field of the same name. A null or
     * empty list leaves any image keys already on emrInfo untouched; otherwise the returned file
     * keys are set as its image list. Success only shows a toast, and the dialog closes on
     * completion or error.
     */
    private void uploadEmrInfo(List<UploadImg> uploadImgList) {
        if (uploadImgList != null && uploadImgList.size() > 0) {
            //图片集合
            List<String> imgList = new ArrayList<>();
            for (UploadImg uploadImg : uploadImgList) {
                imgList.add(uploadImg.getFile_key());
            }
            emrInfo.setUploadImage(imgList);
        }
        emrInfo.setApt_id(aptId);
        emrInfo.setCurrent_medical_history(desc);
        EmrUpdateInfo emrUpdateInfo = new EmrUpdateInfo(emrInfo);
        mEmrApi.saveEmrInfo(emrUpdateInfo)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Boolean>() {
                               @Override
                               public void acceptData(Boolean aBoolean) throws Exception {
                                   ToastUtils.showToast(EMRUploadActivity.this, "上传成功");
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                closeLoadingDialog();
                                ToastUtils.showToast(EMRUploadActivity.this, "上传失败");
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                closeLoadingDialog();
                            }
                        });
    }


    /**
     * Sends every picked photo's compressed file in one request, keyed by index. On success the
     * returned list goes straight to uploadEmrInfo, which then closes the dialog; on error the
     * dialog closes here.
     */
    private void uploadImgs() {
        Map<String, RequestBody> map = new HashMap<>();
        for (int i = 0; i < localMediaList.size(); i++) {
            File file = new File(localMediaList.get(i).getCompressPath());
            RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
            // The key embeds a filename fragment after the part name: for index 0 and a file named
            // a.png it is file0";filename="a.png. Keys differ by index, so two files with the same
            // name do not overwrite each other in the map.
            map.put("file" + i + "\";filename=\"" + file.getName(), imgBody);
        }
        mEmrApi.uploadImg("", map)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<UploadImg>>() {
                               @Override
                               public void acceptData(List<UploadImg> uploadImgList) throws Exception {
                                   uploadEmrInfo(uploadImgList);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.d(throwable);
                                closeLoadingDialog();
                                ToastUtils.showToast(EMRUploadActivity.this, "上传失败");
                            }
                        });
    }

    @Override
    protected void initData() {
        getRegularInfo();
    }

    /**
     * Fetches one profile and fills the header only when its id equals regularId, with a null name
     * shown as empty text. A failed request leaves the header unchanged.
     */
    private void getRegularInfo() {
        mUserApi.getRegularInfo()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Regular>() {
                    @Override
                    public void acceptData(Regular regular) throws Exception {
                        if (regular.getRegular_id() == regularId) {
                            tvRegularName.setText(regular.getRegular_name() == null ? "" : regular.getRegular_name());
                            tvRegularInfo.setText(regular.getSex() + " / 年龄");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_emr_upload;
    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 188 is handled. The new selection replaces
        // localMediaList, and uploadImgList is rebuilt from it with each compressed path, so grid
        // and preview indices stay aligned.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            localMediaList.clear();
            localMediaList.addAll(selectList);
            uploadImgList.clear();
            for (LocalMedia localMedia : localMediaList) {
                UploadImg uploadImg = new UploadImg();
                uploadImg.setPath(localMedia.getCompressPath());
                uploadImgList.add(uploadImg);
            }
            emrUploadImgAdapter.notifyDataSetChanged();
        }
    }
}
