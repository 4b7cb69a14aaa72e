/*
 * Feeds BluetoothDeviceBase items to a RecyclerView through BaseQuickAdapter. The base class
 * inflates the layout given to the constructor, then calls convert for each row, which writes only
 * the device name into tv_name.
 */
package com.brarivik.paxz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivik.paxz.R;
import com.brarivik.paxz.bluetooth.BluetoothDeviceBase;

import java.util.List;

public class BTDeviceListAdapter extends BaseQuickAdapter<BluetoothDeviceBase, BaseViewHolder> {
	public BTDeviceListAdapter(int layoutResId, List<BluetoothDeviceBase> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, BluetoothDeviceBase item) {
		helper.setText(R.id.tv_name, item.getDeviceName());
	}
}
