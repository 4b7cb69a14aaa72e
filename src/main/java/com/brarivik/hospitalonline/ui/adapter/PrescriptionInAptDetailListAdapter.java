/*
 * Lists prescriptions, and each row holds its own inner RecyclerView of that prescription's
 * medicines, built with PrescriptionContentInAptDetailAdapter.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Prescription;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class PrescriptionInAptDetailListAdapter extends BaseQuickAdapter<Prescription, CommonViewHolder> {

    public PrescriptionInAptDetailListAdapter(int layoutResId, @Nullable List<Prescription> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Prescription item) {
        // The fixed label is joined to the number with no separator.
        helper.setText(R.id.tv_prescription_no, "处方号" + item.getPrescription_number());
        RecyclerView rv = helper.getView(R.id.rv);
        // A new layout manager and a new inner adapter are created on every bind. They replace
        // whatever a recycled row held, so the inner list always matches this item's
        // prescription_detail.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        PrescriptionContentInAptDetailAdapter adapterMedicine = new PrescriptionContentInAptDetailAdapter(R.layout.item_prescription_content_in_apt_detail, item.getPrescription_detail());
        rv.setAdapter(adapterMedicine);
    }
}
