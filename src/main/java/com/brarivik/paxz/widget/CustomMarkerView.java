/*
 * Chart marker that, when refreshed for a highlighted entry, puts the entry's value into its text
 * view before the base class update runs.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 折线图点击时在数据点上方显示该点的数值
 */
public class CustomMarkerView extends MarkerView {

	private TextView contentTV;

	public CustomMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		contentTV = (TextView) findViewById(R.id.view_marker_content_tv);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		if (contentTV != null && e != null) {
			// The value is truncated, not rounded: 72.8 shows as "72".
			contentTV.setText(String.valueOf((int) e.getY()));
		}
		super.refreshContent(e, highlight);
	}
}
