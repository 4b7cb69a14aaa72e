/*
 * Shows one medicine per row as name, count with unit, and price prefixed with the yuan sign.
 * Example: amount 2, unit "box", price 9.9 give "x 2box" and "￥9.9".
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Medicine;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class MedicineInPrescriptionExpenseListAdapter extends BaseQuickAdapter<Medicine, CommonViewHolder> {
    public MedicineInPrescriptionExpenseListAdapter(int layoutResId, @Nullable List<Medicine> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Medicine item) {
        helper.setText(R.id.tv_name, item.getName())
              .setText(R.id.tv_count,"x "+item.getAmount()+item.getUnit())
              .setText(R.id.tv_fee,"￥"+item.getPrice());
    }
}
