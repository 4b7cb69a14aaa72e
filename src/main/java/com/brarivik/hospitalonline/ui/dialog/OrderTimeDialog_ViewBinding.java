/*
 * A ButterKnife binding for OrderTimeDialog: the constructor finds the four EasyPickerView wheels
 * and the two text buttons by id and stores them on the target. unbind sets all six fields to null
 * and releases the target, so the dialog must not touch these views after unbinding.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;

public class OrderTimeDialog_ViewBinding<T extends OrderTimeDialog> implements Unbinder {
    protected T target;

    @UiThread
    public OrderTimeDialog_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id, or a view of another class, throws at bind time with a message naming the
        // field, so the layout must keep all six ids.
        target.cpvYear = Utils.findRequiredViewAsType(source, R.id.cpv_year, "field 'cpvYear'", EasyPickerView.class);
        target.cpvMonth = Utils.findRequiredViewAsType(source, R.id.cpv_month, "field 'cpvMonth'", EasyPickerView.class);
        target.cpvDay = Utils.findRequiredViewAsType(source, R.id.cpv_day, "field 'cpvDay'", EasyPickerView.class);
        target.cpvAmPm = Utils.findRequiredViewAsType(source, R.id.cpv_am_pm, "field 'cpvAmPm'", EasyPickerView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cpvYear = null;
        target.cpvMonth = null;
        target.cpvDay = null;
        target.cpvAmPm = null;
        target.tvCancel = null;
        target.tvConfirm = null;

        // Clearing the target is what makes a repeated unbind fail the check above.
        this.target = null;
    }
}
