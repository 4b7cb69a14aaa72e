/*
 * Adapter base that reports the size and items of a list, treating a null list as zero rows;
 * refreshData swaps the list reference and notifies observers. getView returns null and getItemId
 * returns 0, so subclasses must supply the row views.
 */
package com.brarivik.paxz.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 封装数据适配器
 */
@SuppressWarnings("unused")
public class BaseArrayAdapter extends BaseAdapter {
	
	protected Context context = null;
	protected List<?> array = null;
	protected ViewGroup parentVG = null;
	
    public BaseArrayAdapter(Context context, List<?> array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        return (array == null) ? 0 : array.size();
    }

    @Override
    public Object getItem(int position) {
        return (array == null) ? null : array.get(position);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show on the next redraw.
     */
    public void refreshData(List<?> array) {
        this.array = array;
        this.notifyDataSetChanged();
    }

    public List<?> getArray() {
        return array;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
