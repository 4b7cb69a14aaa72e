/*
 * Shows a user's orders as list rows, each bound either as a physical-goods ("ENTITY") block or a
 * service ("SERVER") block inside one shared layout. Which block is visible depends on the order's
 * goods type. Pay status, order status and deal status then decide the status text and which
 * action buttons appear. Click listeners are attached once when a row is inflated, and the current
 * ModelUserOrder is re-tagged on every bind. onClick reads the tag back and forwards it to the
 * registered OnUserOrderAdapterListener, so callbacks always receive the order the row currently
 * shows.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelDoctorServer;
import com.brarivik.paxz.model.ModelEntity;
import com.brarivik.paxz.model.ModelUserOrder;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterUserOrder extends BaseArrayAdapter implements View.OnClickListener {

    /**
     * Receiver for row button clicks; while it is null, onClick drops every click.
     */
    private OnUserOrderAdapterListener onUserOrderAdapterListener = null;

    public AdapterUserOrder(Context context, List<?> array) {
        super(context, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemUserOrder item = null;
        // Both blocks are inflated together, so every view is looked up here even though only one
        // block is shown per row.
        if (convertView == null) {
            item = new ItemUserOrder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_user_order, parentVG);

            item.serverLL = convertView.findViewById(R.id.list_item_user_order_server_ll);
            item.orderTimeTV = convertView.findViewById(R.id.list_item_user_order_server_time_tv);
            item.serverStatusTV = convertView.findViewById(R.id.list_item_user_order_server_status_tv);
            item.serverIconIV = convertView.findViewById(R.id.list_item_user_order_server_icon_iv);
            item.serverNameTV = convertView.findViewById(R.id.list_item_user_order_server_name_tv);
            item.serverPriceTV = convertView.findViewById(R.id.list_item_user_order_server_price_tv);
            item.serverDeleteTV = convertView.findViewById(R.id.list_item_user_order_server_delete_tv);
            item.serverPayTV = convertView.findViewById(R.id.list_item_user_order_server_pay_tv);

            item.entityLL = convertView.findViewById(R.id.list_item_user_order_entity_ll);
            item.entityProviderTV = convertView.findViewById(R.id.list_item_user_order_entity_provider_tv);
            item.orderStatusTV = convertView.findViewById(R.id.list_item_user_order_entity_status_tv);
            item.entityIconIV = convertView.findViewById(R.id.list_item_user_order_entity_icon_iv);
            item.entityNameTV = convertView.findViewById(R.id.list_item_user_order_entity_name_tv);
            item.entityPriceTV = convertView.findViewById(R.id.list_item_user_order_entity_price_tv);
            item.entityCancelTV = convertView.findViewById(R.id.list_item_user_order_entity_cancel_tv);
            item.entityPayTV = convertView.findViewById(R.id.list_item_user_order_entity_pay_tv);
            item.entityDeleteTV = convertView.findViewById(R.id.list_item_user_order_entity_delete_tv);

            // The adapter itself is the listener for all seven clickable views. They are
            // registered once per inflated view because the order they act on comes from the tag,
            // not from the listener.
            item.serverLL.setOnClickListener(this);
            item.serverDeleteTV.setOnClickListener(this);
            item.serverPayTV.setOnClickListener(this);
            item.entityLL.setOnClickListener(this);
            item.entityCancelTV.setOnClickListener(this);
            item.entityPayTV.setOnClickListener(this);
            item.entityDeleteTV.setOnClickListener(this);

            convertView.setTag(item);
        } else {
            item = (ItemUserOrder)convertView.getTag();
        }

        if(array != null && array.get(position) instanceof ModelUserOrder){
            ModelUserOrder data = (ModelUserOrder)array.get(position);
            // Tags are refreshed on every bind. A recycled row would otherwise report the order it
            // showed before.
            item.serverLL.setTag(data);
            item.serverDeleteTV.setTag(data);
            item.serverPayTV.setTag(data);
            item.entityLL.setTag(data);
            item.entityCancelTV.setTag(data);
            item.entityPayTV.setTag(data);
            item.entityDeleteTV.setTag(data);

            String payStatus = data.getPayStatus();
            String orderStatus = data.getOrderStatus();

            // The goods type picks the block. Any type other than "ENTITY" or "SERVER" hides both
            // blocks, leaving the row with no visible content.
            if("ENTITY".equals(data.getGoodsType())){
                item.serverLL.setVisibility(View.GONE);
                item.entityLL.setVisibility(View.VISIBLE);

                ModelEntity entity = data.getEntity();
                // A null entity still gets a default icon and placeholder text, so a recycled row
                // never shows another order's product.
                if(entity != null){
                    if(ToolsDataValidate.isValidStr(entity.getThumb())){
                        ImageLoader.getInstance().displayImage(entity.getThumb(), item.entityIconIV);
                    }else{
                        item.entityIconIV.setImageResource(R.mipmap.icon_img_default);
                    }
                    item.entityNameTV.setText(entity.getName());
                    item.entityProviderTV.setText(entity.getProviderName());

                }else{
                    item.entityIconIV.setImageResource(R.mipmap.icon_img_default);
                    item.entityNameTV.setText("该商品已下架");
                    item.entityProviderTV.setText("该商品已下架");
                }


                // Entity status matrix. PAY with CANCEL or COMPLETE shows only delete. PAY with
                // NORMAL or any other status shows no buttons. An unpaid CANCEL shows only delete.
                // Any other unpaid order, including a null order status, shows cancel and pay. For
                // example, payStatus "PAY" with orderStatus "COMPLETE" sets "交易成功" and leaves only
                // entityDeleteTV visible.
                if("PAY".equals(payStatus)){
                    if("CANCEL".equals(orderStatus)){
                        // 取消
                        item.orderStatusTV.setText("交易关闭");
                        item.entityCancelTV.setVisibility(View.GONE);
                        item.entityPayTV.setVisibility(View.GONE);
                        item.entityDeleteTV.setVisibility(View.VISIBLE);

                    }else if("COMPLETE".equals(orderStatus)){
                        // 交易完成
                        item.orderStatusTV.setText("交易成功");
                        item.entityCancelTV.setVisibility(View.GONE);
                        item.entityPayTV.setVisibility(View.GONE);
                        item.entityDeleteTV.setVisibility(View.VISIBLE);

                    }else if("NORMAL".equals(orderStatus)){
                        // 已完成
                        item.orderStatusTV.setText("已完成");
                        item.entityCancelTV.setVisibility(View.GONE);
                        item.entityPayTV.setVisibility(View.GONE);
                        item.entityDeleteTV.setVisibility(View.GONE);

                    }else{
                        item.orderStatusTV.setText("已完成");
                        item.entityCancelTV.setVisibility(View.GONE);
                        item.entityPayTV.setVisibility(View.GONE);
                        item.entityDeleteTV.setVisibility(View.GONE);
                    }
                }else{
                    if("CANCEL".equals(orderStatus)){
                        // 取消
                        item.orderStatusTV.setText("交易关闭");
                        item.entityCancelTV.setVisibility(View.GONE);
                        item.entityPayTV.setVisibility(View.GONE);
                        item.entityDeleteTV.setVisibility(View.VISIBLE);
                    }else{
                        // 未付款
                        item.orderStatusTV.setText("待付款");
                        item.entityCancelTV.setVisibility(View.VISIBLE);
                        item.entityPayTV.setVisibility(View.VISIBLE);
                        item.entityDeleteTV.setVisibility(View.GONE);
                    }

                }

            }else if("SERVER".equals(data.getGoodsType())){
                item.serverLL.setVisibility(View.VISIBLE);
                item.entityLL.setVisibility(View.GONE);

                ModelDoctorServer server = data.getServer();
                // A null server falls back to the default service icon and placeholder name, like
                // the entity branch does.
                if(server != null){
                    if(ToolsDataValidate.isValidStr(server.getIcon())){
                        ImageLoader.getInstance().displayImage(server.getIcon(), item.serverIconIV);
                    }else{
                        item.serverIconIV.setImageResource(R.mipmap.icon_server_xy);
                    }
                    item.serverNameTV.setText(server.getName());
                }else{
                    item.serverIconIV.setImageResource(R.mipmap.icon_server_xy);
                    item.serverNameTV.setText("该服务已下架");
                }

                // Service buttons follow a similar rule. A paid order with deal status DEALED
                // shows only delete. A paid order with any other deal status shows neither button.
                // An unpaid order shows both delete and pay.
                if("PAY".equals(payStatus)){
                    if("DEALED".equals(data.getDealStatus())){
                        // 已服务
                        item.serverDeleteTV.setVisibility(View.VISIBLE);
                        item.serverPayTV.setVisibility(View.GONE);
                    }else if("DEALING".equals(data.getDealStatus())){
                        // 服务中
                        item.serverDeleteTV.setVisibility(View.GONE);
                        item.serverPayTV.setVisibility(View.GONE);
                    }else{
                        item.serverDeleteTV.setVisibility(View.GONE);
                        item.serverPayTV.setVisibility(View.GONE);
                    }
                }else{
                    // 未付款
                    item.serverDeleteTV.setVisibility(View.VISIBLE);
                    item.serverPayTV.setVisibility(View.VISIBLE);
                }
            }else{
                item.serverLL.setVisibility(View.GONE);
                item.entityLL.setVisibility(View.GONE);
            }

            // Both price views are set whatever the goods type; the block that is hidden is simply
            // not seen.
            item.entityPriceTV.setText("￥" + data.getOrderAmount());
            item.serverPriceTV.setText("￥" + data.getOrderAmount());

            // Both dates go through the same year-month-day format and must each pass isValidStr
            // for the line to show.
            String orderStartTime = ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", data.getStartTime());
            String orderEndTime = ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", data.getEndTime());
            if(ToolsDataValidate.isValidStr(orderStartTime) && ToolsDataValidate.isValidStr(orderEndTime)){
                item.orderTimeTV.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the date line's space in the layout. The text
                // below is still set, so it holds whatever the formatter returned.
                item.orderTimeTV.setVisibility(View.INVISIBLE);
            }

            item.orderTimeTV.setText("服务日期：" + orderStartTime + "—" + orderEndTime);


            // Service status is derived from the deal status first and can be overwritten just
            // below. Only DEALED gets the grey colour; every other case uses the same red.
            if("DEALED".equals(data.getDealStatus())){
                item.serverStatusTV.setText("服务结束");
                item.serverStatusTV.setTextColor(Color.rgb(0x66, 0x66, 0x66));
            }else if("DEALING".equals(data.getDealStatus())){
                item.serverStatusTV.setText("服务中");
                item.serverStatusTV.setTextColor(Color.rgb(0xFF, 0x54, 0x54));
            }else{
                item.serverStatusTV.setText("未知");
                item.serverStatusTV.setTextColor(Color.rgb(0xFF, 0x54, 0x54));
            }

            // Payment status takes precedence over deal status. For example, payStatus null with
            // dealStatus "DEALING" first sets "服务中" and then replaces it with "未服务".
            if(!"PAY".equals(payStatus)){
                item.serverStatusTV.setText("未服务");
                item.serverStatusTV.setTextColor(Color.rgb(0xFF, 0x54, 0x54));
            }

        }

        return convertView;
    }

    /**
     * Dispatches by view id. Both pay buttons map to onPayBtnClick and both delete buttons to
     * onDeleteBtnClick. Tapping the service block calls onOrderReportBtnClick, while tapping the
     * entity block calls onOrderDetailBtnClick. A missing or non-order tag, or no listener, makes
     * the click do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list_item_user_order_server_ll) {
            if(v.getTag() instanceof ModelUserOrder){
                if(this.onUserOrderAdapterListener != null){
                    this.onUserOrderAdapterListener.onOrderReportBtnClick((ModelUserOrder) v.getTag());
                }
            }
        } else if (id == R.id.list_item_user_order_server_delete_tv) {
            if(v.getTag() instanceof ModelUserOrder){
                if(this.onUserOrderAdapterListener != null){
                    this.onUserOrderAdapterListener.onDeleteBtnClick((ModelUserOrder) v.getTag());
                }
            }
        } else if (id == R.id.list_item_user_order_server_pay_tv) {
            if(v.getTag() instanceof ModelUserOrder){
                if(this.onUserOrderAdapterListener != null){
                    this.onUserOrderAdapterListener.onPayBtnClick((ModelUserOrder) v.getTag());
                }
            }
        } else if (id == R.id.list_item_user_order_entity_ll) {
            if(v.getTag() instanceof ModelUserOrder){
                if(this.onUserOrderAdapterListener != null){
                    this.onUserOrderAdapterListener.onOrderDetailBtnClick((ModelUserOrder) v.getTag());
                }
            }
        } else if (id == R.id.list_item_user_order_entity_cancel_tv) {
            if(v.getTag() instanceof ModelUserOrder){
                if(this.onUserOrderAdapterListener != null){
                    this.onUserOrderAdapterListener.onCancelBtnClick((ModelUserOrder) v.getTag());
                }
            }
        } else if (id == R.id.list_item_user_order_entity_pay_tv) {
            if(v.getTag() instanceof ModelUserOrder){
                if(this.onUserOrderAdapterListener != null){
                    this.onUserOrderAdapterListener.onPayBtnClick((ModelUserOrder) v.getTag());
                }
            }
        } else if (id == R.id.list_item_user_order_entity_delete_tv) {
            if(v.getTag() instanceof ModelUserOrder){
                if(this.onUserOrderAdapterListener != null){
                    this.onUserOrderAdapterListener.onDeleteBtnClick((ModelUserOrder) v.getTag());
                }
            }
        }
    }

    /**
     * Callbacks fired from onClick, each given the ModelUserOrder bound to the tapped row at its
     * last getView.
     */
    public interface OnUserOrderAdapterListener{

        void onPayBtnClick(ModelUserOrder order);

        void onCancelBtnClick(ModelUserOrder order);

        void onOrderReportBtnClick(ModelUserOrder order);

        void onDeleteBtnClick(ModelUserOrder order);

        void onOrderDetailBtnClick(ModelUserOrder order);
    }

    /**
     * Replaces any earlier listener; passing null stops clicks from being forwarded.
     */
    public void setOnUserOrderAdapterListener(OnUserOrderAdapterListener listener){
        this.onUserOrderAdapterListener = listener;
    }

    /**
     * View holder for both blocks, stored as the row's tag and filled once at inflation.
     */
    static class ItemUserOrder{

        LinearLayout serverLL;

        /**
         * Its id is under the server block, so the date range is visible only when that block is.
         */
        TextView orderTimeTV;

        TextView serverStatusTV;

        ImageView serverIconIV;

        TextView serverNameTV;

        TextView serverPriceTV;

        TextView serverDeleteTV;

        TextView serverPayTV;

        LinearLayout entityLL;

        TextView entityProviderTV;

        /**
         * Its id is under the entity block, so this status text belongs to goods orders; service
         * rows use serverStatusTV instead.
         */
        TextView orderStatusTV;

        ImageView entityIconIV;

        TextView entityNameTV;

        TextView entityPriceTV;

        TextView entityCancelTV;

        TextView entityPayTV;

        TextView entityDeleteTV;

    }
}
