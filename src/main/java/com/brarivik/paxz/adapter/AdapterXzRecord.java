/*
 * Lists ModelUserXzRecord entries. Each row shows the absolute measure time, a two-way diagnosis
 * state and the time of day. A date header appears only on the first row of each date. The header
 * check runs getSectionForPosition and then getPositionForSection for every bound row, which scans
 * the list from the start. So the headers come out right only if records of the same date sit next
 * to each other.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserXzRecord;

import java.util.List;

public class AdapterXzRecord extends BaseArrayAdapter implements
		View.OnClickListener {
	private OnXzRecordAdapterListener onXzRecordAdapterListener = null;

	public AdapterXzRecord(Context context, List<?> array) {
		super(context, array);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ItemXzRecord holder;
		if (convertView == null) {
			holder = new ItemXzRecord();
			vi = LayoutInflater.from(context).inflate(
					R.layout.list_item_xz_record, parentVG);
			holder.measureTimeTV = (TextView) vi
					.findViewById(R.id.list_item_xz_record_measure_time_tv);
			holder.measureStateTV = (TextView) vi
					.findViewById(R.id.list_item_xz_record_measure_state_tv);
			holder.timeTV = (TextView) vi
					.findViewById(R.id.list_item_xz_record_time_tv);
			holder.dateTV = (TextView) vi
					.findViewById(R.id.list_item_xz_record_date_tv);
			vi.setTag(holder);
		} else {
			holder = (ItemXzRecord) vi.getTag();
		}

		if (array != null && array.get(position) instanceof ModelUserXzRecord) {
			ModelUserXzRecord item = (ModelUserXzRecord) array.get(position);
			// The bound record is stored as the tag of both views, so whoever receives either view
			// can read back its record.
			holder.timeTV.setTag(item);
			holder.dateTV.setTag(item);

			// 获取当天记录的第一项位置，来显示日期
			if (position == getPositionForSection(getSectionForPosition(position))) {
				holder.dateTV.setVisibility(View.VISIBLE);
				holder.dateTV.setText(item.getDate());
			} else {
				holder.dateTV.setVisibility(View.GONE);
			}

			// The absolute value is shown, so -30 and 30 both display as "30".
			holder.measureTimeTV.setText(String.valueOf(Math.abs(item.getMeasureTime())));
			// Only "HAS_DIAGNOSE" shows "已诊断"; any other state, null included, shows "诊断中".
			if ("HAS_DIAGNOSE".equals(item.getMeasureState())) {
				holder.measureStateTV.setText("已诊断");
			} else {
				holder.measureStateTV.setText("诊断中");
			}
			holder.timeTV.setText(item.getTime());

		}

		return vi;
	}

	static class ItemXzRecord {
		TextView measureTimeTV;
		TextView measureStateTV;
		TextView timeTV;
		TextView dateTV;
	}

	/**
	 * Returns "" when the array is null or the index or cast throws.
	 */
	public String getSectionForPosition(int position) {
		String date = "";
		try {
			if (array != null)
				date = ((ModelUserXzRecord) array.get(position)).getDate();
		} catch (Exception e) {
			date = "";
		}
		return date;
	}

	/**
	 * Returns -1 when no non-null date matches or the scan throws.
	 */
	public int getPositionForSection(String date) {
		try {
			if (array != null) {
				for (int i = 0; i < getCount(); i++) {
					String s = ((ModelUserXzRecord) array.get(i)).getDate();
					if (s == null || !s.equals(date))
						continue;
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public interface OnXzRecordAdapterListener {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case -1:
			if (onXzRecordAdapterListener != null) {
			}
			break;
		}
	}

	public void setOnXzRecordAdapterListener(
			OnXzRecordAdapterListener onXzRecordAdapterListener) {
		this.onXzRecordAdapterListener = onXzRecordAdapterListener;
	}
}
