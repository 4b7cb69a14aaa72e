/*
 * Shows doctor search results as rows with a head image, name, hospital, job and a follow button,
 * and reports taps on that button to an OnDoctorSearchAdapterListener. Row views are cached in an
 * ItemDoctorSearch holder kept in the row tag. Each bind stores the row's ModelDoctor in the
 * follow button's tag, and the adapter's own onClick reads it back to pass the doctor to the
 * listener.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelDoctor;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索医生结果Adapter
 */

public class AdapterDoctorSearch extends BaseArrayAdapter implements View.OnClickListener {

    private OnDoctorSearchAdapterListener onDoctorSearchAdapterListener = null;

    public AdapterDoctorSearch(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder
        ItemDoctorSearch item = null;
        if (convertView == null) {
            item = new ItemDoctorSearch();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_doctor_search, parentVG);
            item.headImgIV = (ImageView) convertView.findViewById(R.id.list_item_doctor_search_head_img_iv);
            item.nameTV = (TextView) convertView.findViewById(R.id.list_item_doctor_search_real_name_tv);
            item.hospitalNameTV = (TextView) convertView.findViewById(R.id.list_item_doctor_search_hospital_name_tv);
            item.hospitalJobTV = (TextView) convertView.findViewById(R.id.list_item_doctor_search_hospital_job_tv);
            item.collectTV = (TextView) convertView.findViewById(R.id.list_item_doctor_search_collect_tv);
            // One adapter instance handles taps for every row; which doctor was tapped comes from
            // the tag set during binding, not from the position.
            item.collectTV.setOnClickListener(this);
            convertView.setTag(item);
        } else {
            item = (ItemDoctorSearch) convertView.getTag();
        }

        // 当前数组数据集合不为空
        if (array != null) {

            // 针对不同类型数组数据进行处理
            if (array.get(position) instanceof ModelDoctor) {

                ModelDoctor doctor = (ModelDoctor) array.get(position);

                // Refreshed on every bind so a recycled button reports the doctor now shown.
                item.collectTV.setTag(doctor);

                // 医师头像
                if (ToolsDataValidate.isValidStr(doctor.getHeadImg())) {
                    ImageLoader.getInstance().displayImage(doctor.getHeadImg(), item.headImgIV);
                } else {
                    item.headImgIV.setImageResource(R.mipmap.icon_user_head);
                }

                // 医师姓名
                item.nameTV.setText(doctor.getRealName());

                // 医院名称
                item.hospitalNameTV.setText(doctor.getHospitalName());

                // 医师职位
                item.hospitalJobTV.setText(doctor.getHospitalJob());

                // 是否已关注
                if ("Y".equals(doctor.getIsCollected())) {
                    // Only the exact value "Y" counts as already followed; null or any other value
                    // takes the follow branch. A disabled view ignores taps, so followed doctors
                    // raise no onCollectBtnClick. Both branches reset enabled state, text and
                    // colour so a recycled row matches its doctor.
                    item.collectTV.setEnabled(false);
                    item.collectTV.setText("已关注");
                    item.collectTV.setTextColor(Color.rgb(0xCC, 0xCC, 0xCC));
                } else {
                    item.collectTV.setEnabled(true);
                    item.collectTV.setText("关注");
                    item.collectTV.setTextColor(Color.rgb(0x41, 0xC7, 0xF9));
                }

            }

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.list_item_doctor_search_collect_tv) {
            if (v.getTag() instanceof ModelDoctor) {
                // The listener is optional; with none set the tap is ignored.
                if (onDoctorSearchAdapterListener != null) onDoctorSearchAdapterListener.onCollectBtnClick((ModelDoctor) v.getTag());
            }
        }

    }

    static class ItemDoctorSearch {
        ImageView headImgIV;
        TextView nameTV;
        TextView hospitalNameTV;
        TextView hospitalJobTV;
        TextView collectTV;
    }

    public interface OnDoctorSearchAdapterListener {
        void onCollectBtnClick(ModelDoctor doctor);
    }

    /**
     * Replaces any listener set before; passing null turns click reporting off.
     */
    public void setOnDoctorSearchAdapterListener(OnDoctorSearchAdapterListener onDoctorSearchAdapterListener) {
        this.onDoctorSearchAdapterListener = onDoctorSearchAdapterListener;
    }
}
