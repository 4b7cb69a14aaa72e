/*
 * Backs a list view with a list of strings, one text row per entry. Each new row is inflated from
 * blue_lv_item, and its TextView is cached in a ViewHolder stored as the row's tag, so a recycled
 * row only needs its text replaced.
 */
package com.taltavel.doppler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarivik.paxz.R;

import java.util.ArrayList;

public class BluetoothsListAdapter extends BaseAdapter {
    public LayoutInflater inflater = null;
    private ArrayList<String> bluetoothsList = new ArrayList<String>();

    public BluetoothsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public BluetoothsListAdapter(Context context, ArrayList<String> bluetoothsList) {
        this(context);
        // Keeps the caller's list object itself rather than a copy, so later changes to it are
        // what getCount and getView read; with the one-argument constructor the list stays empty
        // and getCount returns 0.
        this.bluetoothsList = bluetoothsList;
    }

    @Override
    public int getCount() {
        return bluetoothsList.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever entries before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no recycled row, so one is inflated and its holder
        // created once; otherwise the holder comes back from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.blue_lv_item, parent, false);
            holder.bluetoothListTv = (TextView) convertView.findViewById(R.id.bluetooth_list_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String bluetooth = bluetoothsList.get(position);
        holder.bluetoothListTv.setText(bluetooth);
        return convertView;
    }

    public class ViewHolder {
        private TextView bluetoothListTv;
    }
}
