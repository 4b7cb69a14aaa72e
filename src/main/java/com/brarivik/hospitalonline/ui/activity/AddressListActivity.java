/*
 * Loads the user's addresses into a list shared with the adapter and redraws it, showing the empty
 * view when nothing comes back. Each row's edit, default and delete controls open the
 * /activity/address/info route with the address, send an update with the default flag, or confirm
 * and then send a delete. Both server changes go through changed, which reloads the list on
 * success. A RefreshAddressListEvent also triggers a reload. Every request shows the loading
 * dialog first and closes it through the shared error or completion handlers.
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
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Address;
import com.brarivik.hospitalonline.bean.ChooseAddressEvent;
import com.brarivik.hospitalonline.bean.event.RefreshAddressListEvent;
import com.brarivik.hospitalonline.http.api.AddressApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.AddressListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 地址管理：列表、新增、编辑、设为默认、删除。"touch_enable" 为 true 时（支付选地址）点一行即选中并返回
 */
public class AddressListActivity extends BaseActivity {
    /**
     * This is the same list object the adapter draws; it is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private final List<Address> addressList = new ArrayList<>();
    private AddressListAdapter addressListAdapter;
    private View llNoData;
    private AddressApi mAddressApi = RetrofitClient.getInstance().create(AddressApi.class);
    /**
     * Read from the touch_enable extra; when false a row tap does nothing and only the row's
     * controls respond.
     */
    private boolean touchEnable;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView() {
        touchEnable = getIntent().getBooleanExtra("touch_enable", false);
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        RecyclerView rv = findViewById(R.id.rv);
        Button btnAdd = findViewById(R.id.btn_add);
        llNoData = findViewById(R.id.ll_no_data);
        tvTitle.setText(R.string.address_list_title);
        // throttleFirst drops further taps for one second after the first, so a double tap cannot
        // finish or navigate twice.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(btnAdd).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/address/info").navigation();
            }
        });

        addressListAdapter = new AddressListAdapter(R.layout.item_address_list, addressList);
        addressListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (touchEnable) {
                    // Posted before finish; any subscriber to ChooseAddressEvent receives the
                    // tapped row's Address.
                    EventBus.getDefault().post(new ChooseAddressEvent(addressList.get(position)));
                    finish();
                }
            }
        });
        addressListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes addressList directly, which matches the adapter because
                // both share the same list.
                Address address = addressList.get(position);
                switch (view.getId()) {
                    case R.id.rl_edit:
                        ARouter.getInstance().build("/activity/address/info").withParcelable("address_info", address).navigation();
                        break;
                    case R.id.rl_default:
                        // An is_default of 1 marks the current default, so tapping that row's
                        // default control sends no request.
                        if (address.getIs_default() != 1) {
                            setDefault(address);
                        }
                        break;
                    case R.id.rl_delete:
                        showDeleteDialog(address);
                        break;
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(addressListAdapter);
    }

    @Override
    protected void initData() {
        getAddressList();
    }

    private void getAddressList() {
        // The dialog is closed by closeAction on completion or by errorConsumer on failure, since
        // a stream ends with exactly one of the two.
        showLoadingDialog();
        mAddressApi.getAddressList()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<Address>>() {
                    @Override
                    public void acceptData(List<Address> list) throws Exception {
                        // Clearing before adding makes each load replace the list rather than
                        // append to it; a null result leaves it empty.
                        addressList.clear();
                        if (list != null) {
                            addressList.addAll(list);
                        }
                        addressListAdapter.notifyDataSetChanged();
                        // E.g. an empty or null result shows the no-data view, and a non-empty
                        // list hides it.
                        llNoData.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, errorConsumer, closeAction);
    }

    private void setDefault(Address address) {
        showLoadingDialog();
        // Resends the address's current consignee, phone, street and zone with 1 as the final
        // argument, the same value tested against is_default in the child click handler.
        changed(mAddressApi.updateAddress(address.getId(), address.getConsignee(), address.getPhone(),
                address.getStreet(), address.getZone_id(), 1));
    }

    private void showDeleteDialog(final Address address) {
        NoticeDialog.builder().setNotice(getString(R.string.address_delete_notice)).showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                dialog.dismiss();
                showLoadingDialog();
                // The request starts only after confirm; cancel just dismisses the dialog and
                // sends nothing.
                changed(mAddressApi.deleteAddress(address.getId()));
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends an update or delete and reloads the list once the server has taken it.
     */
    private void changed(Observable<BaseCallModel<Boolean>> call) {
        // Update and delete share this path because both return a Boolean envelope; success is
        // judged by the reply reaching acceptData, not by the Boolean's value, and any such reply
        // triggers a full reload.
        call.compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean ok) throws Exception {
                        getAddressList();
                    }
                }, errorConsumer, closeAction);
    }

    /**
     * Declared after the methods but, like every instance field initializer, assigned during
     * construction, so it exists before initView runs; a ResponseThrowable shows its own message,
     * and any other error shows a generic failure text.
     */
    private final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.d(throwable);
            closeLoadingDialog();
            ToastUtils.showToast(AddressListActivity.this, throwable instanceof ResponseThrowable
                    ? ((ResponseThrowable) throwable).message : "操作失败");
        }
    };

    /**
     * Runs on normal completion only; the failure path closes the dialog inside errorConsumer
     * instead.
     */
    private final Action closeAction = new Action() {
        @Override
        public void run() throws Exception {
            closeLoadingDialog();
        }
    };

    /**
     * Posted after an address was added or edited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddressList(RefreshAddressListEvent event) {
        // Runs on the main thread through ThreadMode.MAIN, so it may show the dialog and touch
        // views; the event's address is ignored and the full list is fetched again.
        getAddressList();
    }
}
