/*
 * Renders appointment time slots, one per DiagnoseTime, with a single fee that is shared by all
 * rows. Text and button colours switch to grey when a slot is not available. The four colour
 * fields are filled by OutpatientListAdapter_ViewBinding each time a row is bound. Until setFee is
 * called, every row shows the fee formatted from 0.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DiagnoseTime;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.DataUtils;

import java.util.List;

public class OutpatientListAdapter extends BaseQuickAdapter<DiagnoseTime, CommonViewHolder> {


    /**
     * One fee for the whole list; it does not come from the DiagnoseTime items.
     */
    private int fee;

    @BindColor(R.color.text_color_blue)
    int blue;

    @BindColor(R.color.text_color_black)
    int black;

    @BindColor(R.color.light_gray)
    int gray;

    @BindColor(R.color.text_color_red)
    int red;

    public OutpatientListAdapter(int layoutResId, @Nullable List<DiagnoseTime> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, DiagnoseTime item) {
        // Loads blue, black, gray and red from colour resources through the ViewBinding class;
        // this must happen before the setTextColor calls below read them.
        ButterKnife.bind(this, helper.itemView);
        // The time line reads the period, two spaces, then "begin-end". The remaining ticket count
        // follows a fixed prefix.
        helper.setText(R.id.tv_time, item.getPeriod() + "  " + item.getBegin_time() + "-" + item.getEnd_time())
                .setText(R.id.tv_fee, DataUtils.getMoney(fee))
                .setText(R.id.tv_left, "剩余" + item.getUseful_tick())
                .setTextColor(R.id.tv_time, item.isAvailable() ? black : gray)
                .setTextColor(R.id.tv_fee_left, item.isAvailable() ? red : gray)
                .setTextColor(R.id.tv_fee, item.isAvailable() ? red : gray)
                .setTextColor(R.id.tv_appointment, item.isAvailable() ? blue : gray)
                .addOnClickListener(R.id.tv_appointment);
        // Selected follows availability and is set on every bind, so a recycled row never keeps
        // another slot's state.
        helper.getView(R.id.tv_appointment).setSelected(item.isAvailable());
    }

    /**
     * Only the field changes. Rows already on screen keep the old fee until they are bound again.
     */
    public void setFee(int fee) {
        this.fee = fee;
    }
}
