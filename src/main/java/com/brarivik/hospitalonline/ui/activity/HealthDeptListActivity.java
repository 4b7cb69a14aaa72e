/*
 * Shows a vertical list of video categories loaded from the server and opens the health-education
 * route for a tapped entry. The base class asks for the layout, initView sets up the title, the
 * throttled back button and the adapter, and initData then starts the request. The adapter is
 * built over videoTypeList itself, so getVideoType refills that same list and notifies the adapter
 * rather than swapping lists. The click handler reads from the same list by position.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.VideoType;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.DiseaseNameAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HealthDeptListActivity extends BaseActivity {
    RelativeLayout rlBack;
    TextView tvTitle;
    RecyclerView rvDiseaseName;
    /**
     * The adapter wraps this list, so it must be changed in place and never reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<VideoType> videoTypeList = new ArrayList<>();
    private DiseaseNameAdapter diseaseNameAdapter;
    /**
     * The Retrofit service is created once per activity instance, when the field is initialized.
     */
    private UserApi userApi = RetrofitClient.getInstance().create(UserApi.class);

    @Override
    protected int getContentLayout() {
        return R.layout.activity_disease_list;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        // throttleFirst lets the first click through and drops any more within one second, so a
        // double tap runs onBackPressed only once.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onBackPressed());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDiseaseName.setLayoutManager(linearLayoutManager);
        diseaseNameAdapter = new DiseaseNameAdapter(R.layout.item_disease_name, videoTypeList);
        diseaseNameAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the tapped category's name and type id under the keys dept_name and
                // type_id, and the target page reads them by these same names.
                ARouter.getInstance().build("/activity/health/education")
                        .withString("dept_name", videoTypeList.get(position).getDept_name())
                        .withInt("type_id", videoTypeList.get(position).getType_id())
                        .navigation();
            }
        });
        rvDiseaseName.setAdapter(diseaseNameAdapter);
    }

    @Override
    protected void initData() {
        getVideoType();
    }

    private void getVideoType() {
        // Ties the request to the activity lifecycle, applies the project's thread and exception
        // transformers, and shows the loading dialog as soon as it subscribes.
        userApi.getVideoTypeList()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 异常处理
                .doOnSubscribe(disposable -> showLoadingDialog()) // 显示进度条
                .subscribe(new MyConsumer<List<VideoType>>() {
                    @Override
                    public void acceptData(List<VideoType> videoTypes) throws Exception {
                        // The list is cleared before addAll, so a later call replaces the entries
                        // instead of adding duplicates.
                        if (videoTypeList.size() != 0) {
                            videoTypeList.clear();
                        }
                        videoTypeList.addAll(videoTypes);
                        diseaseNameAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    // A ResponseThrowable carries its own message field, which is shown instead of
                    // getMessage.
                    if (throwable instanceof ResponseThrowable) {
                        ToastUtils.showToast(this, ((ResponseThrowable) throwable).message);
                    } else {
                        ToastUtils.showToast(this, throwable.getMessage());
                    }
                    // The dialog is closed both here and in the completion action, because the
                    // stream ends through only one of the two.
                    closeLoadingDialog();
                }, () -> closeLoadingDialog()); // 隐藏进度条
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
