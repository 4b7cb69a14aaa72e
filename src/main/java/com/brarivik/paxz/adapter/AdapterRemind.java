/*
 * Binds ModelRemind entries to rows that show a time, a week description and an on/off checkbox.
 * User actions on a row go to a single OnRemindAdapterListener. getView puts the row's model into
 * the tags of the row layout and the checkbox, so the shared onClick and onLongClick handlers can
 * find the touched reminder from the clicked view alone. Until setOnRemindAdapterListener supplies
 * a listener, every action is ignored.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelRemind;

import java.util.List;

public class AdapterRemind extends BaseArrayAdapter implements View.OnClickListener, View.OnLongClickListener{
	private OnRemindAdapterListener onRemindAdapterListener = null;
	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ItemRemind{
		LinearLayout layout;
		TextView timeTV;
		TextView weekTV;
		CheckBox switchCB;
	}

	public AdapterRemind(Context context, List<?> array) {
		super(context, array);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRemind hv = null;
		View view = null;
		if(convertView == null) {
			hv = new ItemRemind();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_remind, parentVG);
			hv.layout = (LinearLayout) view.findViewById(R.id.list_item_remind_layout);
			hv.timeTV = (TextView) view.findViewById(R.id.list_item_remind_time_tv);
			hv.weekTV = (TextView) view.findViewById(R.id.list_item_remind_week_tv);
			hv.switchCB = (CheckBox) view.findViewById(R.id.list_item_remind_switch_cb);
			// Listeners are attached only when a row is first inflated. They stay correct on reuse
			// because the model is read back from the view tag at click time.
			hv.layout.setOnClickListener(this);
			hv.layout.setOnLongClickListener(this);
			hv.switchCB.setOnClickListener(this);
			view.setTag(hv);
		} else {
			view = convertView;
			hv = (ItemRemind) view.getTag();
		}
		if(array!=null && array.get(position) instanceof ModelRemind) {
			ModelRemind remind = (ModelRemind) array.get(position);
			// The tags are rewritten on every bind; otherwise a recycled row would report the
			// reminder it showed before.
			hv.switchCB.setTag(remind);
			hv.layout.setTag(remind);
			hv.timeTV.setText(remind.getTime());
			hv.weekTV.setText(remind.getWeekDesc());
			// Only the exact string "Y" counts as open, so null or any other value leaves the
			// switch unchecked. Both branches set the state, which clears whatever a reused row
			// showed before.
			if("Y".equals(remind.getIsOpen())) {
				hv.switchCB.setChecked(true);
			} else {
				hv.switchCB.setChecked(false);
			}
		}
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_item_remind_switch_cb:
			CheckBox cb = (CheckBox) v;
			// A checkbox has already toggled when its click listener runs, so the new checked
			// state picks open or close.
			if(cb.isChecked()) {//开启提醒
				if(v.getTag() instanceof ModelRemind) {
					if(onRemindAdapterListener != null) {
						onRemindAdapterListener.onOpenRemind((ModelRemind)v.getTag());
					}
				}
			} else {//关闭提醒
				if(v.getTag() instanceof ModelRemind) {
					if(onRemindAdapterListener != null) {
						onRemindAdapterListener.onCloseRemind((ModelRemind)v.getTag());
					}
				}
			}
			break;
		case R.id.list_item_remind_layout:
			if(v.getTag() instanceof ModelRemind) {
				if(onRemindAdapterListener != null) {
					onRemindAdapterListener.onItemClick((ModelRemind)v.getTag());
				}
			}
			break;
		default:
			break;
		}
	}
	public void setOnRemindAdapterListener(OnRemindAdapterListener onRemindAdapterListener) {
		this.onRemindAdapterListener = onRemindAdapterListener;
	}
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.list_item_remind_layout:
			if(v.getTag() instanceof ModelRemind) {
				if(onRemindAdapterListener != null) {
					onRemindAdapterListener.onItemLongClick((ModelRemind)v.getTag());
				}
			}
			// Returning true consumes the long press, so the same touch does not also fire
			// onItemClick.
			return true;
		default:
			break;
		}
		return false;
	}
	public interface OnRemindAdapterListener{
		public void onOpenRemind(ModelRemind remind);
		public void onCloseRemind(ModelRemind remind);
		public void onItemClick(ModelRemind remind);
		public void onItemLongClick(ModelRemind remind);
	}
}
