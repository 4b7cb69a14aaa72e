/*
 * Shows medicines compactly inside PrescriptionInAptDetailListAdapter's nested lists, merging
 * usage and frequency into one guide line.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Medicine;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class PrescriptionContentInAptDetailAdapter extends BaseQuickAdapter<Medicine, CommonViewHolder> {

    public PrescriptionContentInAptDetailAdapter(int layoutResId, @Nullable List<Medicine> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Medicine item) {
        // Each missing part becomes empty but the slash always stays. For example, usage null with
        // frequency "tid" gives "/tid", and both null gives "/".
        String userGuide = (item.getUse_type() == null ? "" : item.getUse_type()) + "/" + (item.getFrequency() == null ? "" : item.getFrequency());
        // The count is "x " followed by the amount and unit with no space between them. For
        // example, amount 2 with unit "box" gives "x 2box".
        helper.setText(R.id.tv_name, item.getAlias())
                .setText(R.id.tv_sku, item.getSpecification())
                .setText(R.id.tv_count, "x " + item.getAmount() + item.getUnit())
                .setText(R.id.tv_user_guide, userGuide);

    }
}
