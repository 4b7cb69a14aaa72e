/*
 * Lists the health-education videos of one category, ten to a page, with pull-to-refresh and
 * manual load-more, and opens a player for a tapped video. type_id and dept_name arrive through
 * route injection before initView uses them. getVideoList requests the current page and appends
 * the result to healthVideoList, which the adapter wraps directly. It moves page forward only when
 * a full page comes back. A refresh resets page to 1 and empties the list before it asks again.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.HealthVideo;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.HealthEducationAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 健康宣教
 * </pre>
 */
public class HealthEducationActivity extends BaseActivity {
    /**
     * The category id, sent to the server as a string. It stays 0 when no type_id extra was
     * injected.
     */
    int type_id;
    String dept_name;
    RelativeLayout rlBack;
    TextView tvTitle;
    TextView tvRight;
    RecyclerView rvVideo;
    SmartRefreshLayout refreshLayout;
    private List<HealthVideo> healthVideoList = new ArrayList<>();
    private HealthEducationAdapter healthEducationAdapter;
    private UserApi userApi = RetrofitClient.getInstance().create(UserApi.class);
    /**
     * The next page to request, counted from 1. It moves forward only after a full page has
     * arrived.
     */
    private int page = 1;
    /**
     * The page size sent with each request, and also the count that decides whether more pages may
     * exist.
     */
    private int rows = 10;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_health_education;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(dept_name);
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onBackPressed());
        rvVideo.setLayoutManager(new LinearLayoutManager(this));
        healthEducationAdapter = new HealthEducationAdapter(R.layout.item_health_video, healthVideoList);
        healthEducationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the ll_video child open the player. Taps on other registered child
                // views are ignored.
                if (view.getId() == R.id.ll_video) {
                    // Passes the tapped item's video address, title and picture to SimplePlayer,
                    // looking the item up by position in the shared list.
                    Intent intent = new Intent(HealthEducationActivity.this, SimplePlayer.class);
                    intent.putExtra("url", healthVideoList.get(position).getVideo());
                    intent.putExtra("title", healthVideoList.get(position).getTitle());
                    intent.putExtra("pic", healthVideoList.get(position).getPicture());
                    startActivity(intent);
                }
            }
        });
        rvVideo.setAdapter(healthEducationAdapter);

        //刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // page goes back to 1 and the list is emptied before the request, so the first
                // page replaces the old content instead of being added to it.
                page = 1;
                healthVideoList.clear();
                healthEducationAdapter.notifyDataSetChanged();
                getVideoList();
            }
        });

        //加载更多事件
        refreshLayout.setEnableAutoLoadMore(false);
        // Auto load-more is off, so the next page loads only when the user pulls up. getVideoList
        // turns load-more on or off after each reply.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getVideoList();
            }
        });
    }

    @Override
    protected void initData() {
        getVideoList();
    }

    private void getVideoList() {
        // page and rows are read when the call is built, so any reset of page has to happen before
        // this method is called.
        userApi.getHealthVideoUrl(String.valueOf(type_id), page, rows)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 异常处理
                .doOnSubscribe(disposable -> showLoadingDialog()) // 显示进度条
                .subscribe(new MyConsumer<List<HealthVideo>>() {
                    @Override
                    public void acceptData(List<HealthVideo> healthVideos) throws Exception {
                        // With rows at 10, a reply of 10 items moves page from 1 to 2 and keeps
                        // load-more on. A reply of 7, or 0, leaves page unchanged, shows a toast
                        // that everything has loaded, and turns load-more off.
                        if (healthVideos.size() >= rows) {
                            //服务器返回满页数据，接下来应该继续加载
                            page++;
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            ToastUtils.showToast(HealthEducationActivity.this, "所有内容已经加载完毕");
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // New items are appended. Only the refresh handler's clear stops page 1
                        // from piling up on top of old data.
                        healthVideoList.addAll(healthVideos);
                        healthEducationAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    // A ResponseThrowable's own message is preferred. Any other error shows
                    // getMessage.
                    if (throwable instanceof ResponseThrowable) {
                        ToastUtils.showToast(this, ((ResponseThrowable) throwable).message);
                    } else {
                        ToastUtils.showToast(this, throwable.getMessage());
                    }
                    closeLoadingDialog();               //无论成功还是失败,立刻结束刷新、加载动画
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }, () -> {
                    closeLoadingDialog(); // 隐藏进度条
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
