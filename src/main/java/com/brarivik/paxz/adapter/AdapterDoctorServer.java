/*
 * Lists a doctor's service packages as rows with icon, name, description, remark and a price line.
 * The price line joins ￥, the price, a slash and the cycle unit, so price 99 with unit 月 reads ￥99
 * / 月. Each row's sign and order buttons report through an OnDoctorServerAdapterListener. Binding
 * stores the same ModelDoctorServer in both button tags, and the adapter's single onClick tells
 * the buttons apart by view id, then passes the tagged package to onSignBtnClick or
 * onOrderBtnClick.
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
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 医生主页服务包列表Adapter
 */

public class AdapterDoctorServer extends BaseArrayAdapter implements View.OnClickListener {

    /**
     * Null until registered; clicks are dropped while it is null.
     */
    private OnDoctorServerAdapterListener onDoctorServerAdapterListener = null;

    public AdapterDoctorServer(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder
        ItemDoctorServer item = null;
        if (convertView == null) {
            item = new ItemDoctorServer();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_doctor_server, parentVG);
            item.serverIconIV = (ImageView) convertView.findViewById(R.id.list_item_doctor_server_icon_iv);
            item.serverNameTV = (TextView) convertView.findViewById(R.id.list_item_doctor_server_name_tv);
            item.serverDescTV = (TextView) convertView.findViewById(R.id.list_item_doctor_server_desc_tv);
            item.serverRemarkTV = (TextView) convertView.findViewById(R.id.list_item_doctor_server_remark_tv);
            item.serverPriceTV = (TextView) convertView.findViewById(R.id.list_item_doctor_server_price_tv);
            item.signBtn = (Button) convertView.findViewById(R.id.list_item_doctor_server_sign_btn);
            item.orderBtn = (Button) convertView.findViewById(R.id.list_item_doctor_server_order_btn);
            // The adapter listens to both buttons of every row, so onClick must branch on the view
            // id.
            item.signBtn.setOnClickListener(this);
            item.orderBtn.setOnClickListener(this);
            convertView.setTag(item);
        } else {
            item = (ItemDoctorServer) convertView.getTag();
        }

        // 当前数组数据集合不为空
        if (array != null) {

            // 针对不同类型数组数据进行处理
            if (array.get(position) instanceof ModelDoctorServer) {

                ModelDoctorServer server = (ModelDoctorServer) array.get(position);

                // Both tags are reset on each bind so a recycled row's buttons act on the package
                // now shown.
                item.signBtn.setTag(server);
                item.orderBtn.setTag(server);

                // 服务包图标
                if (ToolsDataValidate.isValidStr(server.getIcon())) {
                    ImageLoader.getInstance().displayImage(server.getIcon(), item.serverIconIV);
                } else {
                    // Cancelling the loader's pending task for this view before setting the
                    // default icon keeps a download started for an earlier row from finishing
                    // later and overwriting it.
                    ImageLoader.getInstance().cancelDisplayTask(item.serverIconIV);
                    item.serverIconIV.setImageResource(R.mipmap.icon_server_xy);
                }

                // 服务包名称
                item.serverNameTV.setText(server.getName());

                // 服务包描述
                item.serverDescTV.setText(server.getDescription());

                // 服务包说明
                if (ToolsDataValidate.isValidStr(server.getSign())) {
                    item.serverRemarkTV.setText(server.getSign());
                } else {
                    // A remark failing isValidStr falls back to fixed text rather than leaving the
                    // previous row's remark visible.
                    item.serverRemarkTV.setText("暂无说明");
                }

                // 服务包价格、周期单位
                item.serverPriceTV.setText("￥" + server.getPrice() + " / " + server.getCycleUnit());

            }

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

        int vID = v.getId();

        // Order and sign taps are handled separately; each checks the tag type and that a listener
        // is set, and otherwise drops the tap.
        if (vID == R.id.list_item_doctor_server_order_btn) {
            if (v.getTag() instanceof ModelDoctorServer) {
                if (onDoctorServerAdapterListener != null) onDoctorServerAdapterListener.onOrderBtnClick((ModelDoctorServer) v.getTag());
            }
        } else if (vID == R.id.list_item_doctor_server_sign_btn) {
            if (v.getTag() instanceof ModelDoctorServer) {
                if (onDoctorServerAdapterListener != null) onDoctorServerAdapterListener.onSignBtnClick((ModelDoctorServer) v.getTag());
            }
        }
    }

    static class ItemDoctorServer {
        ImageView serverIconIV;
        TextView serverNameTV;
        TextView serverDescTV;
        TextView serverRemarkTV;
        TextView serverPriceTV;
        Button signBtn;
        Button orderBtn;
    }

    public interface OnDoctorServerAdapterListener {
        void onSignBtnClick(ModelDoctorServer server);
        void onOrderBtnClick(ModelDoctorServer server);
    }

    /**
     * Optional; replaces any earlier listener.
     */
    public void setOnDoctorServerAdapterListener(OnDoctorServerAdapterListener onDoctorServerAdapterListener) {
        this.onDoctorServerAdapterListener = onDoctorServerAdapterListener;
    }
}
