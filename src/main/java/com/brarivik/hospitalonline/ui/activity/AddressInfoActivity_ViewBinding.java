/*
 * Connects AddressInfoActivity's annotated fields to the views in a layout and later releases
 * them. The constructor looks up each view by id, requiring it to exist with the expected type,
 * and resolves colorPrimary against the current theme into selectColor. unbind clears every view
 * field so the activity no longer holds the views.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class AddressInfoActivity_ViewBinding<T extends AddressInfoActivity> implements Unbinder {
    protected T target;

    public AddressInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name is used in that error message.
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.tvZone = Utils.findRequiredViewAsType(source, R.id.tv_zone, "field 'tvZone'", TextView.class);
        target.rlZone = Utils.findRequiredViewAsType(source, R.id.rl_zone, "field 'rlZone'", RelativeLayout.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.etAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'etAddressDetail'", EditText.class);
        target.ivDefault = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'ivDefault'", ImageView.class);
        target.tvDefault = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'tvDefault'", TextView.class);
        target.rlDefault = Utils.findRequiredViewAsType(source, R.id.rl_default, "field 'rlDefault'", RelativeLayout.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);

        Context context = source.getContext();
        // Resolved through the view's context theme, so a themed color reference yields the value
        // for that theme.
        target.selectColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once. A second unbind throws, because target was set to
        // null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // selectColor is an int and keeps its value after unbinding.
        target.rlBack = null;
        target.tvTitle = null;
        target.etName = null;
        target.etPhone = null;
        target.tvZone = null;
        target.rlZone = null;
        target.tvAddress = null;
        target.etAddressDetail = null;
        target.ivDefault = null;
        target.tvDefault = null;
        target.rlDefault = null;
        target.btnSave = null;
        this.target = null;
    }
}
