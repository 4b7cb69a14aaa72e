/*
 * A confirm/cancel notice dialog set up by chaining builder(), setNotice, setBtnStr, hideCancel
 * and showDialog. The setters only store values, and initView copies them into the views, so they
 * must be called before initView runs. When the base class's click listener is set, each button
 * forwards to it; without a listener, either button just dismisses. show is overridden to add the
 * fragment with a commit that tolerates state loss.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class NoticeDialog extends BaseDialogFragment {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_notice)
    TextView tvNotice;

    /**
     * When true, the cancel button is hidden and the dialog cannot be cancelled by a back press or
     * an outside tap.
     */
    String notice;
    private String confirmStr;
    private String cancelStr;
    boolean hideCancel;

    @Override
    public int getLayout() {
        return R.layout.view_notice_dialog;
    }

    @Override
    public void initView() {
        setCancelable(! hideCancel);
        tvCancel.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        // A null or empty label keeps the text that the layout defines.
        if (! TextUtils.isEmpty(confirmStr)) tvConfirm.setText(confirmStr);
        if (! TextUtils.isEmpty(cancelStr)) tvCancel.setText(cancelStr);

        RxView.clicks(tvConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // With a listener set, the dialog is not dismissed here, so the listener has to
                // close it.
                if (null != onDialogClickListener) {
                    onDialogClickListener.onConfirmClick(getDialog());
                } else {
                    dismiss();
                }
            }
        });

        RxView.clicks(tvCancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (null != onDialogClickListener) {
                    onDialogClickListener.onCancelClick(getDialog());
                } else {
                    dismiss();
                }
            }
        });

        // A notice that was never set is null, which shows as empty text.
        tvNotice.setText(notice);
    }

    public NoticeDialog setNotice(String notice){
        this.notice = notice;
        return this;
    }

    public NoticeDialog setBtnStr(String confirmStr, String cancelStr) {
        this.confirmStr = confirmStr;
        this.cancelStr = cancelStr;
        return this;
    }

    /**
     * Setting the listener after show is fine because it is read only when a button is tapped.
     */
    public NoticeDialog showDialog(FragmentManager manager, OnDialogClickListener listener) {
        show(manager, null);
        setOnDialogClickListener(listener);
        return this;
    }

    public NoticeDialog hideCancel(){
        this.hideCancel = true;
        return this;
    }

    public static NoticeDialog builder(){
        return new NoticeDialog();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show is not called, so reflection sets the support DialogFragment's private
            // mDismissed and mShownByMe fields to false directly. If a field is not found, the
            // exception is printed and the dialog is still added below.
            Class<?> dialogFragmentCls = Class.forName("android.support.v4.app.DialogFragment");
            Object mDialogFragment = this;
            Field mDismissed = dialogFragmentCls.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(mDialogFragment, false);
            Field mShownByMe = dialogFragmentCls.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(mDialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Commit allowing state loss so showing after onSaveInstanceState does not crash
        FragmentTransaction ft = manager.beginTransaction();
        // showDialog passes a null tag, so the fragment added this way cannot later be found by
        // tag.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
