/*
 * Shows the user's list of Regular records and lets them set one as default, open one for editing,
 * delete one after a confirmation dialog, or add a new one. Records come from UserApi and are kept
 * in regularList, the same list object the adapter draws from, so every response updates that list
 * in place and then calls notifyDataSetChanged(). The list is fetched in initData() and again on
 * every onResume(), so edits made on the info screen appear on return. Each request is bound to
 * the activity lifecycle and reports failures as a toast.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.RegularListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RegularListActivity extends BaseActivity {
    /**
     * These four views are assigned by RegularListActivity_ViewBinding, not by this class.
     */
    TextView tvTitle;
    RecyclerView rv;
    RelativeLayout rlBack;
    Button btnAdd;

    /**
     * Retrofit proxy for the user endpoints, created once when the activity object is constructed.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    private RegularListAdapter regularListAdapter;
    /**
     * Shared with regularListAdapter; it must be mutated in place rather than reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<Regular> regularList = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_regular_list;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        // throttleFirst handles only the first click in each one-second window, so a quick double
        // tap neither finishes twice nor opens two screens.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(btnAdd).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opening the info screen with no regular_info extra, in contrast to the edit case
                // below.
                ARouter.getInstance().build("/activity/regular/info").navigation();
            }
        });

        //RecyclerView
        rv.setLayoutManager(new LinearLayoutManager(RegularListActivity.this));
        regularListAdapter = new RegularListAdapter(R.layout.item_regular, regularList);
        // position indexes regularList directly, which holds because the adapter was built on this
        // same list.
        regularListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Regular regular = regularList.get(position);
                switch (view.getId()) {
                    case R.id.rl_default:
                        // setDefault shows no loading dialog, unlike delete and the list fetch.
                        setDefault(regular);
                        break;
                    case R.id.rl_edit:
                        ARouter.getInstance().build("/activity/regular/info")
                                .withParcelable("regular_info", regular)
                                .navigation();
                        break;
                    case R.id.rl_delete:
                        showDeleteDialog(regular.getRegular_id());
                        break;
                }
            }
        });
        rv.setAdapter(regularListAdapter);
    }

    private void setDefault(Regular regular) {
        // The response is the Regular that is now the default; the two constant arguments are
        // passed as they stand.
        mUserApi.setRegularDefault(regular.getRegular_id(), 1, "1")
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 统一异常处理
                .subscribe(new MyConsumer<Regular>() {
                    @Override
                    public void acceptData(Regular result) throws Exception {
                        // Only the entry whose id equals the returned one gets is_default 1, every
                        // other gets 0: for ids 3, 7, 9 and a result id of 7 the flags become 0,
                        // 1, 0.
                        for (Regular regular : regularList) {
                            regular.setIs_default(result.getRegular_id() == regular.getRegular_id() ? 1 : 0);
                        }
                        regularListAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // ResponseThrowable carries its text in the message field; any other error
                        // shows getMessage(), which may be null.
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(RegularListActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(RegularListActivity.this, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * regularId is final so the anonymous listener can capture it.
     */
    private void showDeleteDialog(final int regularId) {
        NoticeDialog.builder().setNotice("您确定要删除此就诊人吗")
                .showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        // The request is started before the dialog is dismissed; its own loading
                        // dialog covers the wait.
                        deleteRegular(regularId);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void deleteRegular(final int regularId) {
        mUserApi.deleteRegular(regularId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 统一异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog();
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean result) throws Exception {
                        // Removes only the first entry with the matching id; if none matches, for
                        // example after a refresh already dropped it, the list is left unchanged.
                        for (int i = 0; i < regularList.size(); i++) {
                            Regular regular = regularList.get(i);
                            if (regular.getRegular_id() == regularId) {
                                regularList.remove(i);
                                break;
                            }
                        }
                        // The add button is hidden once there are 5 or more entries: deleting one
                        // of 5 leaves 4 and shows it again.
                        btnAdd.setVisibility(regularList.size() >= 5 ? View.GONE : View.VISIBLE);
                        regularListAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(RegularListActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(RegularListActivity.this, throwable.getMessage());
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

    @Override
    protected void initData() {
        // The dialog opened here is closed by getRegularList's error or completion handler.
        showLoadingDialog();
        getRegularList();
    }

    private void getRegularList() {
        mUserApi.getRegularList()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) // 统一异常处理
                .subscribe(new MyConsumer<List<Regular>>() {
                    @Override
                    public void acceptData(List<Regular> result) throws Exception {
                        // clear and addAll keep the same list instance the adapter holds.
                        regularList.clear();
                        regularList.addAll(result);
                        // Same five-entry limit as after a delete: 5 records hide the add button,
                        // 4 show it.
                        btnAdd.setVisibility(regularList.size() >= 5 ? View.GONE : View.VISIBLE);
                        regularListAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(RegularListActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(RegularListActivity.this, throwable.getMessage());
                        }
                        // The dialog has to be closed on error as well, because RxJava does not
                        // call the completion action after an error.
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
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, with no loading dialog shown.
        getRegularList();
    }
}
