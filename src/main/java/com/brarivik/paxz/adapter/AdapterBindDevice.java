/*
 * Shows Bluetooth scan results, one row per map in the list. Each map carries a BluetoothDevice
 * under "device" and a boolean under "isSelect". getView fills in the name and address, tints the
 * selected rows, and hides the divider line on the last row only.
 */
package com.brarivik.paxz.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;

import java.util.List;
import java.util.Map;

/**
 * Description ：蓝牙搜索结果适配器
 */
public class AdapterBindDevice extends BaseArrayAdapter {

    public AdapterBindDevice(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bind_device_bluetooth_list_item, parentVG);
            holder.deviceNameTV = convertView.findViewById(R.id.bluetooth_list_item_device_name);
            holder.deviceIPTV = convertView.findViewById(R.id.bluetooth_list_item_device_ip);
            holder.line = convertView.findViewById(R.id.bluetooth_list_item_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold both keys: a missing "isSelect" makes the unboxing cast throw, and a
        // missing "device" makes the device calls throw.
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        BluetoothDevice device = (BluetoothDevice) map.get("device");
        boolean isSelect = (boolean) map.get("isSelect");
        // A device with no reported name shows an empty name.
        holder.deviceNameTV.setText(device.getName() == null ? "" : device.getName());
        holder.deviceIPTV.setText(device.getAddress());
        if (isSelect) {
            convertView.setBackgroundColor(Color.parseColor("#F3F7FF"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // getCount() - 1 is the last index. With 5 items, positions 0 to 3 show the line and
        // position 4 hides it.
        if (position != getCount() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView deviceNameTV;
        TextView deviceIPTV;
        View line;
    }
}
