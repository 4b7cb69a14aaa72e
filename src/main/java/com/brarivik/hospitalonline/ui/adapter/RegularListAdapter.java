/*
 * Lists patient profiles with name, ID number and default flag. Each row offers delete, edit,
 * set-default and add actions. selectColor and normalColor are loaded by
 * RegularListAdapter_ViewBinding on each bind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class RegularListAdapter extends BaseQuickAdapter<Regular, CommonViewHolder> {

    public RegularListAdapter(int layoutResId, @Nullable List<Regular> data) {
        super(layoutResId, data);
    }

    @BindColor(R.color.text_color_blue)
    int selectColor;

    @BindColor(R.color.text_color_black)
    int normalColor;

    @Override
    protected void convert(CommonViewHolder helper, Regular item) {
        // Must come before the setTextColor below, because both colour fields stay zero until this
        // binding runs.
        ButterKnife.bind(this, helper.itemView);
        // is_default is compared as the number 1, but is_main is compared as the string "1". A
        // profile whose is_main is "1" hides the delete control, and a null is_main shows it.
        helper.setText(R.id.tv_regular_name, item.getRegular_name() == null ? "" : item.getRegular_name())
                .setText(R.id.tv_idcard, item.getRegular_certid() != null ? item.getRegular_certid() : "")
                .setText(R.id.tv_default, item.getIs_default() == 1 ? "默认就诊人" : "设为默认")
                .setTextColor(R.id.tv_default, item.getIs_default() == 1 ? selectColor : normalColor)
                .setVisible(R.id.rl_delete, !"1".equals(item.getIs_main()))
                .addOnClickListener(R.id.rl_delete)
                .addOnClickListener(R.id.rl_edit)
                .addOnClickListener(R.id.rl_default)
                .addOnClickListener(R.id.btn_add);
        // The icon's selected state follows the default flag and is reset on every bind.
        helper.getView(R.id.iv_default).setSelected(item.getIs_default() == 1);

    }
}
