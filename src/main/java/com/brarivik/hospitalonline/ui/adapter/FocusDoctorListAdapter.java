/*
 * Shows one doctor per row, with the head image cropped to a circle and the doctor and department
 * names as text. The constructor takes no data, so the list starts empty and is filled later
 * through the adapter's data methods.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.PaxzDoctorInfo;
import com.brarivik.hospitalonline.utils.ImageUtils;

public class FocusDoctorListAdapter extends BaseQuickAdapter<PaxzDoctorInfo, BaseViewHolder> {


    public FocusDoctorListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaxzDoctorInfo item) {
        ImageView iv_doctor = helper.getView(R.id.iv_doctor);
        ImageUtils.load(mContext, item.getHead_img(), iv_doctor,
                new RequestOptions().circleCrop());
        helper.setText(R.id.tv_doctor_name, item.getDoctor_name())
                .setText(R.id.tv_dept_name, item.getDept_name());
    }
}
