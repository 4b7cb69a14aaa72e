/*
 * Shows XueyangRecordListItem entries as list rows. Each row has a status label picked from the
 * result code "1", "2" or "3", plus the reading, the bpm and the upload time. Rows are recycled
 * through the ItemXyRecord holder stored in the view tag. The two section helpers look up item
 * dates by casting to ModelUserXueYangRecord; any failure yields "" or -1 rather than an
 * exception.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserXueYangRecord;
import com.brarivik.paxz.model.XueyangRecordListItem;

import java.util.List;

public class AdapterXueYangRecord extends BaseArrayAdapter {
	public AdapterXueYangRecord(Context context, List<?> array) {
		super(context, array);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		final ItemXyRecord holder;

		if (convertView == null) {
			holder = new ItemXyRecord();
			vi = LayoutInflater.from(context).inflate(
					R.layout.list_item_xueyang_record, parentVG);
			holder.statusTV = (TextView) vi.findViewById(R.id.tv_status);
			holder.xueyangResultTV = (TextView) vi
					.findViewById(R.id.tv_xueyang_info);
			holder.bpmResultTV = (TextView) vi.findViewById(R.id.tv_bpm_info);
			holder.timeTV = (TextView) vi.findViewById(R.id.tv_time);
			vi.setTag(holder);
		} else {
			holder = (ItemXyRecord) vi.getTag();
		}

		if (array != null && array.get(position) instanceof XueyangRecordListItem) {
			XueyangRecordListItem item = (XueyangRecordListItem) array
					.get(position);
			// Codes "1", "2" and "3" each set a label and color; any other value, null included,
			// shows "无" in black.
			if ("1".equals(item.getBloodoxygenresult())){
				holder.statusTV.setText("低");
				holder.statusTV.setTextColor(Color.parseColor("#ff5453"));
			}else if ("2".equals(item.getBloodoxygenresult())){
				holder.statusTV.setText("偏低");
				holder.statusTV.setTextColor(Color.parseColor("#fdca04"));
			}else if ("3".equals(item.getBloodoxygenresult())){
				holder.statusTV.setText("正常");
				holder.statusTV.setTextColor(Color.parseColor("#44E8CA"));
			}else{
				holder.statusTV.setText("无");
				holder.statusTV.setTextColor(Color.BLACK);
			}
			holder.xueyangResultTV.setText(item.getBlooddata());
			holder.bpmResultTV.setText(item.getBpm());

			holder.timeTV.setText(item.getUploadtime());

		}

		return vi;
	}

	static class ItemXyRecord {
		TextView statusTV;
		TextView xueyangResultTV;
		TextView bpmResultTV;
		TextView timeTV;
	}

	/**
	 * Returns the date of the item at position, or "" when the array is null or the index or cast
	 * throws.
	 */
	public String getSectionForPosition(int position) {
		String date = "";
		try {
			if (array != null)
				date = ((ModelUserXueYangRecord) array.get(position)).getDate();
		} catch (Exception e) {
			date = "";
		}
		return date;
	}

	/**
	 * Scans from the start and returns the first index whose date equals the argument. No match, a
	 * null array, or an exception during the scan gives -1; null dates are skipped.
	 */
	public int getPositionForSection(String date) {
		try {
			if (array != null) {
				for (int i = 0; i < getCount(); i++) {
					String s = ((ModelUserXueYangRecord) array.get(i))
							.getDate();
					if (s == null || !s.equals(date))
						continue;
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}
}
