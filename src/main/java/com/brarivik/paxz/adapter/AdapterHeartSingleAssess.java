/*
 * Binds local ECG measurement records (ModelUserXzRecord) into rows that show a title built from
 * the measurement length, an insert time and a doctor-state badge. Both a row tap and the details
 * button open ActivityXinzhangRecordDetail with the record id and its doctor state. The
 * constructor's context is also kept in cxt, which is used to start that activity.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserXzRecord;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.heart.ActivityXinzhangRecordDetail;

import java.util.List;

/**
 * Describe:心电图记录列表Adapter
 */
public class AdapterHeartSingleAssess extends BaseArrayAdapter {
    private String userId="";
    /**
     * The constructor's context, kept to build and start the detail intent.
     */
    private Context cxt = null;

    public AdapterHeartSingleAssess(Context context,List<Object> array) {
        super(context, array);
        cxt = context;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    @Override
    public View getView(final int position, View itemView,ViewGroup parentView) {
        // Holder pattern: views are looked up once when a row is inflated and cached in the view's
        // tag for recycled rows.
        ItemAssess itemAssess = null;
        if(itemView == null){
            itemAssess = new ItemAssess();
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.activity_app_heartrate_single_assessment_item, parentVG);
            itemAssess.title = (TextView) itemView.findViewById(R.id.activity_app_heartrate_single_assess_title);
            itemAssess.ecg_report_time   = (TextView) itemView.findViewById(R.id.activity_app_heartrate_single_assess_ecg_report_time);
            itemAssess.tv_emergency  = (TextView) itemView.findViewById(R.id.tv_single_assess_item_state);
            itemAssess.godetails = (TextView) itemView.findViewById(R.id.activity_app_heartrate_single_assess_godetails_bt);
            itemView.setTag(itemAssess);
        }else{
            itemAssess = (ItemAssess) itemView.getTag();
        }

        if(array != null && array.get(position) instanceof ModelUserXzRecord){
            ModelUserXzRecord xzRecord = (ModelUserXzRecord)array.get(position);
            // Measure time is treated as seconds and must not be null, since it is unboxed through
            // intValue. The title reads 本地检测时长, then the duration from secToTime, then 报告.
            Long time = xzRecord.getMeasureTime();
            itemAssess.title.setText("本地检测时长" + ToolsTimeFormat.secToTime(time.intValue()) + "报告");
            // A null insert time hides the time view; otherwise it is shown in yyyy-MM-dd HH:mm:ss
            // form.
            if (xzRecord.getInsertTime() == null) {
                itemAssess.ecg_report_time.setVisibility(View.GONE);
            } else {
                itemAssess.ecg_report_time.setVisibility(View.VISIBLE);
                itemAssess.ecg_report_time.setText(ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xzRecord.getInsertTime()));
            }

            // A null or empty doctor state hides the badge; any other state shows it, and the
            // branches below choose its text and color.
            if (xzRecord.getMeasureDoctorState() == null || "".equals(xzRecord.getMeasureDoctorState())) {
                itemAssess.tv_emergency.setVisibility(View.GONE);
            } else {
                itemAssess.tv_emergency.setVisibility(View.VISIBLE);
                // HAS_DIAGNOSE takes the badge from the doctor info: "正常" is green, "异常" and
                // "无法诊断" are red. Any other info leaves the badge empty.
                if ("HAS_DIAGNOSE".equals(xzRecord.getMeasureDoctorState())) {
                    if ("WAIT_PAY".equals(xzRecord.getMeasureDoctorState())) {
                        itemAssess.tv_emergency.setBackground(context.getResources().getDrawable(R.drawable.state_orange));
                        itemAssess.tv_emergency.setText("待支付");
                    } else {
                        // Text and background are cleared first so that a recycled row keeps no
                        // earlier badge when the doctor info matches none of the three values.
                        itemAssess.tv_emergency.setBackground(null);
                        itemAssess.tv_emergency.setText("");
                        if (xzRecord.getMeasureDoctorInfo() != null && !"".equals(xzRecord.getMeasureDoctorInfo())) {
                            if ("正常".equals(xzRecord.getMeasureDoctorInfo())) {
                                itemAssess.tv_emergency.setBackground(context.getResources().getDrawable(R.drawable.state_green));
                                itemAssess.tv_emergency.setText("正常");
                            } else if ("异常".equals(xzRecord.getMeasureDoctorInfo())) {
                                itemAssess.tv_emergency.setBackground(context.getResources().getDrawable(R.drawable.state_red));
                                itemAssess.tv_emergency.setText("异常");
                            } else if ("无法诊断".equals(xzRecord.getMeasureDoctorInfo())) {
                                itemAssess.tv_emergency.setBackground(context.getResources().getDrawable(R.drawable.state_red));
                                itemAssess.tv_emergency.setText("无法诊断");
                            }
                        }
                    }
                } else {
                    // Outside HAS_DIAGNOSE, WAIT_PAY gives an orange 待支付 badge, and any other
                    // non-empty state gives a blue 未诊断 badge.
                    if ("WAIT_PAY".equals(xzRecord.getMeasureDoctorState())) {
                        itemAssess.tv_emergency.setBackground(context.getResources().getDrawable(R.drawable.state_orange));
                        itemAssess.tv_emergency.setText("待支付");
                    } else {
                        itemAssess.tv_emergency.setBackground(context.getResources().getDrawable(R.drawable.state_blue));
                        itemAssess.tv_emergency.setText("未诊断");
                    }
                }
            }
        }

        // The row and the details button both open the detail screen, and the listeners are reset
        // on each bind so they carry the position shown now.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goAssessDetail(position);
            }
        });
        itemAssess.godetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goAssessDetail(position);
            }
        });

        return  itemView;
    }

    static class ItemAssess{
        TextView tv_emergency, godetails,title, ecg_report_time;
    }

    private void goAssessDetail(int position) {
        // The entry is cast with no type check, so the position must hold a ModelUserXzRecord with
        // a non-null id; the id is sent as a string under "recordId".
        ModelUserXzRecord xzRecord = (ModelUserXzRecord)array.get(position);
        Intent intent = new Intent(cxt, ActivityXinzhangRecordDetail.class);
        intent.putExtra("recordId", xzRecord.getId().toString());
        if (array != null && array.get(position) instanceof ModelUserXzRecord) {
            // The doctor state is sent under "diagnose" as stored, which can be null or empty.
            intent.putExtra("diagnose", ((ModelUserXzRecord)array.get(position)).getMeasureDoctorState());
        }
        cxt.startActivity(intent);
    }
}
