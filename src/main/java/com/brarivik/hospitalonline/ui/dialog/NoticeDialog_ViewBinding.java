/*
 * A ButterKnife binding for NoticeDialog: the constructor looks up the cancel, confirm and notice
 * text views by id and stores them on the target, and unbind sets them to null and drops the
 * target.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class NoticeDialog_ViewBinding<T extends NoticeDialog> implements Unbinder {
    protected T target;

    @UiThread
    public NoticeDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not a TextView.
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCancel = null;
        target.tvConfirm = null;
        target.tvNotice = null;

        this.target = null;
    }
}
