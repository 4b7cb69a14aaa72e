/*
 * Renders ModelUserOrder entries as order rows showing the service package icon and name, the
 * package start and end dates and the deal status. Taps on each row's see-report button go to a
 * registered OnDoctorOrderAdapterListener. The adapter itself is the click listener for every
 * row's button; getView stores the row's current order in the button tag on each bind, and onClick
 * reads it back, so a recycled button reports the order it now shows.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelDoctorServer;
import com.brarivik.paxz.model.ModelUserOrder;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单列表Adapter
 */

public class AdapterDoctorOrder extends BaseArrayAdapter implements View.OnClickListener {

    /**
     * Null until a listener is registered; onClick then ignores taps.
     */
    private OnDoctorOrderAdapterListener onDoctorOrderAdapterListener = null;

    public AdapterDoctorOrder(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder
        ItemDoctorOrder item = null;
        if (convertView == null) {
            item = new ItemDoctorOrder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_doctor_order, parentVG);
            item.goodsIconIV = (ImageView) convertView.findViewById(R.id.list_item_doctor_order_goods_icon_iv);
            item.goodsNameTV = (TextView) convertView.findViewById(R.id.list_item_doctor_order_goods_name_tv);
            item.orderTimeTV = (TextView) convertView.findViewById(R.id.list_item_doctor_order_time_tv);
            item.orderStatusTV = (TextView) convertView.findViewById(R.id.list_item_doctor_order_status_tv);
            item.seeReportBtn = (Button) convertView.findViewById(R.id.list_item_doctor_order_see_report_btn);
            // Attached only when the row is first inflated; later binds change just the tag, not
            // the listener.
            item.seeReportBtn.setOnClickListener(this);
            convertView.setTag(item);
        } else {
            item = (ItemDoctorOrder) convertView.getTag();
        }

        // 当前数组数据集合不为空
        if (array != null) {

            // 针对不同类型数组数据进行处理
            if (array.get(position) instanceof ModelUserOrder) {

                ModelUserOrder userOrder = (ModelUserOrder) array.get(position);

                // Set on every bind so a recycled button points at this position's order rather
                // than the one it showed before.
                item.seeReportBtn.setTag(userOrder);

                // 服务包数据对象
                if (userOrder.getServer() == null) {
                    // An order with no package object gets the default package icon and fixed text
                    // saying the package has been removed.
                    item.goodsIconIV.setImageResource(R.mipmap.icon_server_xy);
                    item.goodsNameTV.setText("该服务包已下架");
                } else {
                    ModelDoctorServer server = userOrder.getServer();
                    if (ToolsDataValidate.isValidStr(server.getIcon())) {
                        ImageLoader.getInstance().displayImage(server.getIcon(), item.goodsIconIV);
                    } else {
                        item.goodsIconIV.setImageResource(R.mipmap.icon_server_xy);
                    }
                    item.goodsNameTV.setText(server.getName());
                }

                // 套餐开始/结束日期
                String startTimeStr = ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", userOrder.getStartTime());
                String endTimeStr = ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", userOrder.getEndTime());
                // The date row is visible only when both formatted dates pass isValidStr. Its text
                // is set either way, joining the two yyyy年MM月dd日 strings with a long dash.
                if (ToolsDataValidate.isValidStr(startTimeStr) && ToolsDataValidate.isValidStr(endTimeStr)) {
                    item.orderTimeTV.setVisibility(View.VISIBLE);
                } else {
                    item.orderTimeTV.setVisibility(View.INVISIBLE);
                }
                item.orderTimeTV.setText("日期：" + startTimeStr + "—" + endTimeStr);

                // 订单处理状态
                if ("DEALED".equals(userOrder.getDealStatus())) {
                    // 服务已结束
                    item.orderStatusTV.setText("服务状态：服务结束");
                } else if ("DEALING".equals(userOrder.getDealStatus())) {
                    // 服务中
                    item.orderStatusTV.setText("服务状态：服务中");
                } else {
                    // Any status other than DEALED or DEALING, including null (the constant is the
                    // receiver of equals), clears the text so a recycled row shows no stale
                    // status.
                    item.orderStatusTV.setText("");
                }

            }

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Checks the view id, the tag type and the listener before calling out; a tap missing any
        // of them does nothing.
        if (v.getId() == R.id.list_item_doctor_order_see_report_btn) {
            if (v.getTag() instanceof ModelUserOrder) {
                if (onDoctorOrderAdapterListener != null) onDoctorOrderAdapterListener.onSeeReportBtnClick((ModelUserOrder) v.getTag());
            }
        }
    }

    static class ItemDoctorOrder {
        ImageView goodsIconIV;
        TextView goodsNameTV;
        TextView orderTimeTV;
        TextView orderStatusTV;
        Button seeReportBtn;
    }

    /**
     * Replaces any listener set earlier; null turns reporting off.
     */
    public void setOnDoctorOrderAdapterListener(OnDoctorOrderAdapterListener onDoctorOrderAdapterListener) {
        this.onDoctorOrderAdapterListener = onDoctorOrderAdapterListener;
    }

    public interface OnDoctorOrderAdapterListener {
        void onSeeReportBtnClick(ModelUserOrder userOrder);
    }
}
