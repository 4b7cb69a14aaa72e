/*
 * Shows doctor rows with a circular head image, the doctor name, and a "department / title" line.
 * Null text fields are shown as empty strings. The image view is tagged with the head-image URL
 * minus its query part.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.PaxzDoctorInfo;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class FocusOnDoctorListAdapter extends BaseQuickAdapter<PaxzDoctorInfo, CommonViewHolder> {


    public FocusOnDoctorListAdapter(int layoutResId, @Nullable List<PaxzDoctorInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, PaxzDoctorInfo item) {
        String headImg = item.getHead_img();
        // strip the query part of the image url, if any
        int queryIndex = headImg.indexOf("?");
        if (queryIndex >= 0) {
            headImg = headImg.substring(0, queryIndex);
        }
        ImageView iv_doctor_img = helper.getView(R.id.iv_doctor_img);
        iv_doctor_img.setTag(R.id.imageid,headImg);
        if(iv_doctor_img.getTag(R.id.imageid) == null ||
                headImg != (String) iv_doctor_img.getTag(R.id.imageid)){
            return;
        }

        // The full URL, query included, is what gets loaded. The stripped form is used only for
        // the tag.
        ImageUtils.load(mContext,item.getHead_img(),iv_doctor_img, RequestOptions.circleCropTransform());

        // Example: a department "ENT" with no title gives "ENT / ", and neither value gives " / ".
        String dept = item.getDept_name()==null?"":item.getDept_name();
        String position = item.getPositional_title()==null?"":item.getPositional_title();

        helper.setText(R.id.tv_doctor_name, item.getDoctor_name()==null?"":item.getDoctor_name())
                .setText(R.id.tv_doctor_info, dept+" / "+position);
    }
}
