/*
 * Binds the views that RegularInfoActivity uses to its fields and releases them again. The
 * constructor looks up each view by resource id under the given root and assigns it to the
 * matching field on the activity, then resolves the theme's primary color into selectColor.
 * unbind() sets every one of those fields back to null and marks this binding as spent, so it must
 * run after the constructor and only once.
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
import com.brarivik.hospitalonline.ui.component.CustomKeyboardEditText;

/**
 * Binding object for one RegularInfoActivity instance; the bound fields on the target stay valid
 * from construction until unbind() is called.
 */
public class RegularInfoActivity_ViewBinding<T extends RegularInfoActivity> implements Unbinder {
    /**
     * Kept so unbind() can clear the same activity's fields; a null value means the bindings were
     * already released.
     */
    protected T target;

    /**
     * source is the root view that every lookup searches; the quoted field name in each call is
     * used only in the error message if a lookup fails.
     */
    public RegularInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // given class, so each id below must exist in the inflated layout with a matching type.
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        // Unlike the other inputs, this id must resolve to a CustomKeyboardEditText, not just any
        // EditText, or the cast check fails here.
        target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'etIdcard'", CustomKeyboardEditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCertNo = Utils.findRequiredViewAsType(source, R.id.et_cert_no, "field 'etCertNo'", EditText.class);
        target.ivMale = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'ivMale'", ImageView.class);
        target.rlMale = Utils.findRequiredViewAsType(source, R.id.rl_male, "field 'rlMale'", RelativeLayout.class);
        target.ivFemale = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'ivFemale'", ImageView.class);
        target.rlFemale = Utils.findRequiredViewAsType(source, R.id.rl_female, "field 'rlFemale'", RelativeLayout.class);
        target.rlSex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
        target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
        target.rlNation = Utils.findRequiredViewAsType(source, R.id.rl_nation, "field 'rlNation'", RelativeLayout.class);
        target.ivMarried = Utils.findRequiredViewAsType(source, R.id.iv_married, "field 'ivMarried'", ImageView.class);
        target.rlMarried = Utils.findRequiredViewAsType(source, R.id.rl_married, "field 'rlMarried'", RelativeLayout.class);
        target.ivSpinsterhood = Utils.findRequiredViewAsType(source, R.id.iv_spinsterhood, "field 'ivSpinsterhood'", ImageView.class);
        target.rlSpinsterhood = Utils.findRequiredViewAsType(source, R.id.rl_spinsterhood, "field 'rlSpinsterhood'", RelativeLayout.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.etAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'etAddressDetail'", EditText.class);
        target.etEmergencyContact = Utils.findRequiredViewAsType(source, R.id.et_emergency_contact, "field 'etEmergencyContact'", EditText.class);
        target.etEmergencyContactPhone = Utils.findRequiredViewAsType(source, R.id.et_emergency_contact_phone, "field 'etEmergencyContactPhone'", EditText.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
        // The tv* labels for the sex and marital options are bound separately from the rl* rows
        // and iv* icons bound earlier, so the activity can change each of them on its own.
        target.tvMale = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'tvMale'", TextView.class);
        target.tvFemale = Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'tvFemale'", TextView.class);
        target.tvMarried = Utils.findRequiredViewAsType(source, R.id.tv_married, "field 'tvMarried'", TextView.class);
        target.tvSpinsterhood = Utils.findRequiredViewAsType(source, R.id.tv_spinsterhood, "field 'tvSpinsterhood'", TextView.class);
        target.tvRealState = Utils.findRequiredViewAsType(source, R.id.tv_real_state, "field 'tvRealState'", TextView.class);
        target.rlRealName = Utils.findRequiredViewAsType(source, R.id.rl_real_name, "field 'rlRealName'", RelativeLayout.class);

        // The context is taken from the source view so the color resolves against that view's
        // theme.
        Context context = source.getContext();
        // Utils.getColor passes the theme as well as the resources, so theme-aware color resources
        // resolve; selectColor is a packed int color, not a resource id.
        target.selectColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() call fails loudly here instead of silently nulling fields on an
        // activity that is already detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every view field drops the activity's references to the inflated views once it
        // is torn down.
        target.rlBack = null;
        target.tvTitle = null;
        target.etName = null;
        target.etIdcard = null;
        target.etPhone = null;
        target.etCertNo = null;
        target.ivMale = null;
        target.rlMale = null;
        target.ivFemale = null;
        target.rlFemale = null;
        target.rlSex = null;
        target.tvNation = null;
        target.rlNation = null;
        target.ivMarried = null;
        target.rlMarried = null;
        target.ivSpinsterhood = null;
        target.rlSpinsterhood = null;
        target.tvAddress = null;
        target.etAddressDetail = null;
        target.etEmergencyContact = null;
        target.etEmergencyContactPhone = null;
        target.btnSave = null;
        target.tvMale = null;
        target.tvFemale = null;
        target.tvMarried = null;
        target.tvSpinsterhood = null;
        target.tvRealState = null;
        target.rlRealName = null;

        // Clearing target last is what makes the null check above catch a repeated unbind().
        this.target = null;
    }
}
