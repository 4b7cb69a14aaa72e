/*
 * Lists sub-departments by name. A department whose is_effective flag is exactly "N" is grayed
 * out, and any other value, null included, shows in dark text. Colors are reloaded through
 * ButterKnife on each bind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DeptChildrenInfo;

public class DeptChildrenAdapter extends BaseQuickAdapter<DeptChildrenInfo, BaseViewHolder> {

    @BindColor(R.color.color_black_333333)
    int black;
    @BindColor(R.color.color_grey_999999)
    int gray;

    /**
     * Starts without data. Rows appear once a list is supplied.
     */
    public DeptChildrenAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptChildrenInfo deptChildrenInfo) {
        // Loads black and gray before the text color is chosen.
        ButterKnife.bind(this, helper.itemView);
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(deptChildrenInfo.getDept_name());
        // "N".equals is null-safe, so a null flag shows black.
        tv_name.setTextColor("N".equals(deptChildrenInfo.getIs_effective()) ? gray : black);
    }
}
