/*
 * Binds ModelUserXyRecord items to list rows. Each row shows a standard name, two results
 * formatted as "ssy / szy", a third result and the measure time. The status label is colored
 * according to the status string of the record's standard. Each new row saves the label's inflated
 * colors in its holder, so a recycled row can be reset before recoloring. The section helpers map
 * a position to its date and a date back to its first position.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserXyRecord;

import java.util.List;

public class AdapterXyRecord extends BaseArrayAdapter implements
		View.OnClickListener {
	private OnXyRecordAdapterListener onXyRecordAdapterListener = null;

	public AdapterXyRecord(Context context, List<?> array) {
		super(context, array);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ItemXyRecord holder;

		if (convertView == null) {
			holder = new ItemXyRecord();
			vi = LayoutInflater.from(context).inflate(
					R.layout.list_item_xy_record, parentVG);
			holder.statusTV = (TextView) vi.findViewById(R.id.tv_status);
			// Captured once at inflation so each bind can restore the layout's original color.
			holder.defaultStatusColors = holder.statusTV.getTextColors();
			holder.xyResultTV = (TextView) vi.findViewById(R.id.tv_xy_info);
			holder.xlResultTV = (TextView) vi.findViewById(R.id.tv_xl_info);
			holder.timeTV = (TextView) vi.findViewById(R.id.tv_time);

			vi.setTag(holder);
		} else {
			holder = (ItemXyRecord) vi.getTag();
		}

		if (array != null && array.get(position) instanceof ModelUserXyRecord) {
			ModelUserXyRecord item = (ModelUserXyRecord) array.get(position);
			// The two values are converted to Integer for display only; for example, 120 and 80
			// show as "80 / 120" when ssy is 80.
			Integer szy = Integer.valueOf(item.getSzyResult());
			Integer ssy = Integer.valueOf(item.getSsyResult());
			String status = item.getXyStandard().getXyStatus();
			// A null status, or one not listed below, keeps the label's default color.
			holder.statusTV.setTextColor(holder.defaultStatusColors);
			if(null != status){
				switch (status){
					case "NORMAL":
						holder.statusTV.setTextColor(Color.parseColor("#00D0AF"));
						break;
					case "RISK_L":
						holder.statusTV.setTextColor(Color.parseColor("#FF9E6B"));
						break;

					case "RISK_M":
						holder.statusTV.setTextColor(Color.parseColor("#FF5453"));
						break;

					case "RISK_H":
						holder.statusTV.setTextColor(Color.parseColor("#FF2524"));
						break;

					case "ABNORMAL":
						holder.statusTV.setTextColor(Color.parseColor("#7960FE"));
						break;

					case "LOW":
						holder.statusTV.setTextColor(Color.parseColor("#28AAFF"));
						break;

				}

			}

			// A null standard name shows "暂无".
			holder.statusTV.setText(item.getXyStandardName() == null ? "暂无" : item.getXyStandardName());
			holder.xyResultTV.setText(ssy + " / " + szy);
			holder.xlResultTV.setText(item.getXlResult());
			holder.timeTV.setText(item.getMeasureTimeStr());
		}

		return vi;
	}

	static class ItemXyRecord {
		TextView statusTV;
		ColorStateList defaultStatusColors;
		TextView xyResultTV;
		TextView xlResultTV;
		TextView timeTV;
	}

	/**
	 * Returns the item's date, or "" if the array is null or the lookup or cast throws.
	 */
	public String getSectionForPosition(int position) {
		String date = "";
		try {
			if (array != null)
				date = ((ModelUserXyRecord) array.get(position)).getDate();
		} catch (Exception e) {
			date = "";
		}
		return date;
	}

	/**
	 * Returns the first index with a matching non-null date, or -1 when nothing matches, the array
	 * is null or the scan throws.
	 */
	public int getPositionForSection(String date) {
		try {
			if (array != null) {
				for (int i = 0; i < getCount(); i++) {
					String s = ((ModelUserXyRecord) array.get(i)).getDate();
					if (s == null || !s.equals(date))
						continue;
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public interface OnXyRecordAdapterListener {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case -1:
			if (onXyRecordAdapterListener != null) {
			}
			break;
		}
	}

	public void setOnXyRecordAdapterListener(
			OnXyRecordAdapterListener onXyRecordAdapterListener) {
		this.onXyRecordAdapterListener = onXyRecordAdapterListener;
	}
}
