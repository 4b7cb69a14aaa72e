/*
 * Dialog with one EasyPickerView of strings and cancel and confirm buttons. The caller supplies
 * the strings with setDataList, and initView gives them to the picker. Confirm reports the
 * picker's current index, and cancel reports the dialog, to onPickerDialogClickListener, which
 * this class uses but does not declare. With no listener set, either button just dismisses.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.widget.TextView;

import butterknife.BindView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SinglePickerDialog extends BaseDialogFragment {

    @BindView(R.id.cpv)
    EasyPickerView cpv;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private List<String> dataList = new ArrayList<>();

    @Override
    public void initView() {
        RxView.clicks(tvConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // The index is read at click time. When a listener is set the dialog is
                        // not dismissed here, so the listener decides whether to close it.
                        int curIndex = cpv.getCurIndex();
                        if (onPickerDialogClickListener != null) {
                            onPickerDialogClickListener.onConfirmClick(getDialog(), curIndex);
                        } else {
                            dismiss();
                        }
                    }
                });

        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (onPickerDialogClickListener != null) {
                            onPickerDialogClickListener.onCancelClick(getDialog());
                        } else {
                            dismiss();
                        }
                    }
                });

        // The list is handed over only here. A setDataList call after initView replaces the field
        // but does not refresh the picker.
        cpv.setDataList(dataList);
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getLayout() {
        return R.layout.view_single_picker_dialog;
    }
}
