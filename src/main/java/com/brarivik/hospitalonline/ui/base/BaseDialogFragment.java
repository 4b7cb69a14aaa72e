/*
 * Base for the app's dialogs: onCreateView strips the title, blocks dismissal by touching outside,
 * inflates getLayout() and binds views, then onViewCreated calls the subclass's initView once the
 * bound views exist. Two listener types can be attached; their fields are protected for subclasses
 * and stay null until set, and the picker variant also passes the chosen index.
 */
package com.brarivik.hospitalonline.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View rootView;
    private Unbinder unbinder;
    protected OnDialogClickListener onDialogClickListener;
    protected OnPickerDialogClickListener onPickerDialogClickListener;

    public abstract int getLayout();
    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is only non-null when the fragment is shown as a dialog, so this class must
        // be displayed through show() rather than embedded as a plain fragment.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(getLayout(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; a recreated view is bound again there.
        unbinder.unbind();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setOnPickerDialogClickListener(OnPickerDialogClickListener onPickerDialogClickListener) {
        this.onPickerDialogClickListener = onPickerDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onConfirmClick(Dialog dialog);
        void onCancelClick(Dialog dialog);
    }

    public interface OnPickerDialogClickListener {
        /**
         * selected carries the index chosen in the picker.
         */
        void onConfirmClick(Dialog dialog, int selected);
        void onCancelClick(Dialog dialog);
    }
}
