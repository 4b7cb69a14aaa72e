/*
 * Binds ModelDoctorWithServer entries into rows of the list_item_doctor layout. Each row shows a
 * head image, real name, service status tag, a hospital and job line, the latest message time and
 * an unread badge. getView either inflates a new row and caches its child views in an ItemDoctor
 * holder stored as the row's tag, or reads the holder back from a recycled row, then fills each
 * cached view from the entry at the given position. Entries of any other type return the row
 * unchanged.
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
import com.brarivik.paxz.model.ModelDoctorWithServer;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.widget.HaiWaiUNumberBadge;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 底部导航条目：我的医生Adapter
 */
public class AdapterDoctor extends BaseArrayAdapter {

    public AdapterDoctor(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder
        ItemDoctor item = null;
        // A null convertView means there is no row to reuse, so the layout is inflated and each
        // child is looked up once; recycled rows skip the findViewById calls by reading the holder
        // back from the tag.
        if (convertView == null) {
            item = new ItemDoctor();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_doctor, parentVG);
            item.doctorHeadImgIV = (ImageView) convertView.findViewById(R.id.list_item_doctor_head_img_iv);
            item.doctorRealNameTV = (TextView) convertView.findViewById(R.id.list_item_doctor_real_name_tv);
            item.serverTagTV = (TextView) convertView.findViewById(R.id.list_item_doctor_tag_server_tv);
            item.doctorHospitalNameTV = (TextView) convertView.findViewById(R.id.list_item_doctor_hospital_name_tv);
            item.msgDateTV = (TextView) convertView.findViewById(R.id.list_item_doctor_msg_time_tv);
            item.msgCountTV = (HaiWaiUNumberBadge) convertView.findViewById(R.id.list_item_doctor_msg_count_tv);
            convertView.setTag(item);
        } else {
            item = (ItemDoctor) convertView.getTag();
        }

        // 当前数组数据集合不为空
        if (array != null) {

            // 针对不同类型数组数据进行处理
            if (array.get(position) instanceof ModelDoctorWithServer) {

                ModelDoctorWithServer doctor = (ModelDoctorWithServer) array.get(position);

                // 医生头像
                if (ToolsDataValidate.isValidStr(doctor.getHeadImg())) {
                    // An address accepted by isValidStr goes to the shared ImageLoader; otherwise
                    // the default head icon is set, which also replaces an image left from an
                    // earlier row.
                    ImageLoader.getInstance().displayImage(doctor.getHeadImg(), item.doctorHeadImgIV);
                } else {
                    item.doctorHeadImgIV.setImageResource(R.mipmap.icon_user_head);
                }

                // 医生真实姓名
                item.doctorRealNameTV.setText(doctor.getRealName());

                // 医生服务状态标签
                item.serverTagTV.setText(doctor.getServerStatusTag());
                // Both branches set the background so a recycled row never keeps the previous
                // doctor's tag colour; serving doctors get one fixed colour and all others grey
                // 0xCCCCCC.
                if (doctor.isServing()) {
                    item.serverTagTV.setBackgroundColor(Color.rgb(0xFF, 0x54, 0x54));
                } else {
                    item.serverTagTV.setBackgroundColor(Color.rgb(0xCC, 0xCC, 0xCC));
                }

                // 医师所属医院+职位
                String hospitalName = doctor.getHospitalName();
                String hospitalNameTxt = "";
                // Missing hospital or job values become fixed placeholder text so the line always
                // has two parts; a hospital name with no job gives the name, a space, then 暂无职位.
                if (!ToolsDataValidate.isValidStr(hospitalName)) {
                    hospitalNameTxt = "暂无医院";
                } else {
                    hospitalNameTxt = hospitalName;
                }
                String title = doctor.getHospitalJob();
                String titleTxt = "";
                if (!ToolsDataValidate.isValidStr(title)) {
                    titleTxt = "暂无职位";
                } else {
                    titleTxt = title;
                }
                item.doctorHospitalNameTV.setText(hospitalNameTxt + " " + titleTxt);

                // 消息日期
                if (ToolsTimeFormat.isTheSameDay(null, doctor.getLastestMsgTime())) {
                    // When isTheSameDay, given null and the latest message time, reports true, the
                    // time shows as HH:mm such as 14:05; otherwise it shows as month and day in
                    // MM-dd form.
                    item.msgDateTV.setText(ToolsTimeFormat.convertDateToString("HH:mm", doctor.getLastestMsgTime()));
                } else {
                    item.msgDateTV.setText(ToolsTimeFormat.convertDateToString("MM-dd", doctor.getLastestMsgTime()));
                }

                // 未读消息数
                item.msgCountTV.setText(doctor.getNoReadMsgCount());
                // The badge shows the raw count string, but its visibility follows the integer
                // value. "3" shows the badge, while "0" hides it, as does any string that
                // stringToInt turns into zero or less. INVISIBLE keeps the badge's space so the
                // row does not shift.
                if (ToolsClassFormat.stringToInt(doctor.getNoReadMsgCount()) <= 0) {
                    item.msgCountTV.setVisibility(View.INVISIBLE);
                } else {
                    item.msgCountTV.setVisibility(View.VISIBLE);
                }
            }

        }
        return convertView;
    }

    /**
     * Cached in the row tag so rebinding touches the already located child views.
     */
    static class ItemDoctor {
        ImageView doctorHeadImgIV;
        TextView doctorRealNameTV;
        TextView serverTagTV;
        TextView doctorHospitalNameTV;
        TextView msgDateTV;
        HaiWaiUNumberBadge msgCountTV;
    }

}
