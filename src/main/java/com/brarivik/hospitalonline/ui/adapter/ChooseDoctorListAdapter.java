/*
 * Renders each Arrange as a doctor card. The card has a circle-cropped photo loaded by image key,
 * the name, a "department / title" line, the skills text and the remaining ticket count. It
 * registers the appointment button as a child click target so the hosting screen can start a
 * booking for that row.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Arrange;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class ChooseDoctorListAdapter extends BaseQuickAdapter<Arrange, CommonViewHolder> {

    public ChooseDoctorListAdapter(int layoutResId, List<Arrange> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Arrange arrange) {
        // circleCropTransform crops the photo to a circle inside the ImageView.
        ImageUtils.load(mContext, arrange.getDoctor_image_key(), (ImageView) helper.getView(R.id.iv_doctor_img),
                RequestOptions.circleCropTransform());
        // A missing department or title becomes empty, so with both null the line reads " / ".
        String info = (arrange.getDept_name() == null ? "" : arrange.getDept_name()) + " / "
                + (arrange.getPositional_title() == null ? "" : arrange.getPositional_title());

        // The remaining count follows 剩余 ("remaining") with no space, so 5 tickets shows 剩余5.
        // Clicks on tv_appointment are reported through the adapter's child-click listener.
        helper.setText(R.id.tv_doctor_name, arrange.getDoctor_name() == null ? "" : arrange.getDoctor_name())
                .setText(R.id.tv_doctor_title, info)
                .setText(R.id.tv_doctor_skill, arrange.getSkilled_in() == null ? "" : arrange.getSkilled_in())
                .setText(R.id.tv_left, "剩余" + arrange.getUseful_tick())
                .addOnClickListener(R.id.tv_appointment);

    }
}
