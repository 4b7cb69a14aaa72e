/*
 * Shows an agreement dialog that cannot be dismissed by back or outside touch until a 15-second
 * countdown ends. While counting, the confirm button is disabled, styled red on white and shows
 * the seconds left; the cancel button is hidden. When the count reaches zero, cancel appears and
 * confirm becomes a blue, enabled button. Both buttons forward to the listener from the base
 * class, or simply dismiss when none is set.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AgreementDialog extends BaseDialogFragment {

    /**
     * Colour ints resolved from resources by the view binding; they are plain fields so the
     * binding can assign them directly.
     */
    int red;
    int white;
    int blue;
    TextView tvCancel;
    TextView tvConfirm;

    /**
     * Holds the countdown subscription so onDismiss can stop it.
     */
    private Disposable disposable;

    public AgreementDialog() {

    }

    @Override
    public int getLayout() {
        return R.layout.view_agreement_dialog;
    }

    @Override
    public void initView() {
        // Blocks back and outside-touch dismissal, so the buttons are the only way out.
        setCancelable(false);
        tvCancel.setVisibility(View.GONE);
        tvConfirm.setTextColor(red);
        tvConfirm.setBackgroundColor(white);
        tvConfirm.setText("剩余 15 秒");
        tvConfirm.setEnabled(false);
        // throttleFirst drops repeat taps within one second, so a double tap cannot fire the
        // listener twice.
        RxView.clicks(tvConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onConfirmClick(getDialog());
                } else {
                    dismiss();
                }
            }
        });
        RxView.clicks(tvCancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelClick(getDialog());
                } else {
                    dismiss();
                }
            }
        });
        // interval emits 0..14, one per second, on an io thread; the map turns these into 14..0.
        // For example, the first tick (0) after one second shows 14, and the fifteenth tick (14)
        // yields 0.
        disposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io()).take(15)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return 15 - (aLong + 1);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Zero arrives only on the last of the 15 ticks, so this branch runs once
                        // and unlocks the dialog.
                        if (aLong == 0) {
                            tvCancel.setVisibility(View.VISIBLE);
                            tvConfirm.setEnabled(true);
                            tvConfirm.setTextColor(white);
                            tvConfirm.setBackgroundColor(blue);
                            tvConfirm.setText("同意");
                        } else {
                            String s = "剩余 " + aLong + " 秒";
                            tvConfirm.setText(s);
                        }
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the timer so it does not keep touching the views of a dismissed dialog.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Shows the dialog with no tag, then stores the listener that the button handlers read;
     * returns this dialog so calls can be chained.
     */
    public AgreementDialog showDialog(FragmentManager fragmentManager, OnDialogClickListener onDialogClickListener) {
        show(fragmentManager, null);
        setOnDialogClickListener(onDialogClickListener);
        return this;
    }

    /**
     * Static factory so callers can write builder().showDialog(...).
     */
    public static AgreementDialog builder() {
        return new AgreementDialog();
    }

}
