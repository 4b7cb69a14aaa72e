/*
 * Binds a list of ModelArea items to list_item_area rows, showing each area's name in one
 * TextView. The areaType given to the constructor picks the branch in getView: the three known
 * types all show getAreaName(), and any other value shows a fixed unknown-type text. Rows are
 * recycled through the ItemArea holder stored as the view's tag.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelArea;

import java.util.List;

/**
 * Description ：省相关Adapter
 */
public class AdapterArea extends BaseArrayAdapter {

    /**
     * These are the values areaType is compared against; any value outside 1 to 3 makes every
     * ModelArea row show the unknown-type text.
     */
    public static final int AREA_TYPE_PROVINCE = 1;
    public static final int AREA_TYPE_CITY = 2;
    public static final int AREA_TYPE_DISTRICT = 3;

    private int areaType = AREA_TYPE_PROVINCE;

    public AdapterArea(Context context, List<?> list, int areaType) {
        super(context, list);
        this.areaType = areaType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemArea itemArea;
        if (convertView == null) {
            itemArea = new ItemArea();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_area, parentVG);
            itemArea.areaTV = (TextView) convertView.findViewById(R.id.list_item_area_title_tv);
            convertView.setTag(itemArea);
        } else {
            itemArea = (ItemArea) convertView.getTag();
        }
        // An item that is not a ModelArea is skipped, so a recycled row keeps the text it last
        // showed.
        if (array != null && array.get(position) instanceof ModelArea) {
            ModelArea area = (ModelArea) array.get(position);
            if (areaType == AREA_TYPE_PROVINCE) {
                itemArea.areaTV.setText(area.getAreaName());
            } else if (areaType == AREA_TYPE_CITY) {
                itemArea.areaTV.setText(area.getAreaName());
            } else if (areaType == AREA_TYPE_DISTRICT) {
                itemArea.areaTV.setText(area.getAreaName());
            } else {
                itemArea.areaTV.setText("未知类型");
            }
        }
        return convertView;
    }

    static class ItemArea {
        TextView areaTV;
    }
}
