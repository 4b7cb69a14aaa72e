/*
 * Shows one medicine per row of a prescription, using the alias as the name, then specification,
 * usage, frequency, quantity and price.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Medicine;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class PrescriptionContentAdapter extends BaseQuickAdapter<Medicine, CommonViewHolder> {

    public PrescriptionContentAdapter(int layoutResId, @Nullable List<Medicine> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Medicine item) {
        // A null frequency shows a fixed fallback label. The amount goes through String.valueOf so
        // it is passed as text rather than as a number to setText.
        helper.setText(R.id.tv_name, item.getAlias())
                .setText(R.id.tv_sku, item.getSpecification())
                .setText(R.id.tv_usage, item.getUse_type())
                .setText(R.id.tv_frequency, item.getFrequency() == null ? "无" : item.getFrequency())
                .setText(R.id.tv_count, String.valueOf(item.getAmount()))
                .setText(R.id.tv_price, item.getPrice());

    }
}
