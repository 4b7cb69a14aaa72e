/*
 * Renders each DayRecord item as one list row: a date label plus eight cells, one per time-of-day
 * slot of that day's measurements. getView reuses recycled rows through the ItemXtRecord holder
 * and calls setCell once per slot. setCell first clears the cell. For a record whose value parses
 * as a number, it shows that value, colors it by status and attaches a click handler. The click
 * handler copies the record into a ModelUserXtRecordListItem and opens ActivityXTRecordDetail with
 * it. formatValue supplies the displayed text and decides whether a cell counts as filled.
 */
package com.brarivik.paxz.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.xt.ModelUserXtRecordList;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;
import com.brarivik.paxz.model.xt.ModelXtTools;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.xt.ActivityXTRecordDetail;
import com.taltavel.doppler.util.StringUtil;

import java.util.Date;
import java.util.List;

public class AdapterXtRecordFormList extends BaseArrayAdapter {
    public AdapterXtRecordFormList(Context context, List<?> array) {
        super(context, array);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ItemXtRecord holder;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row gets
        // its holder back from the view tag.
        if (convertView == null) {
            holder = new ItemXtRecord();
            vi = LayoutInflater.from(context).inflate(
                    R.layout.fragment_xt_record_form_list_item, parentVG);
            holder.tvDay = (TextView) vi.findViewById(R.id.tv_day);
            holder.tv1 = (TextView) vi.findViewById(R.id.tv_1);
            holder.tv2 = (TextView) vi.findViewById(R.id.tv_2);
            holder.tv3 = (TextView) vi.findViewById(R.id.tv_3);
            holder.tv4 = (TextView) vi.findViewById(R.id.tv_4);
            holder.tv5 = (TextView) vi.findViewById(R.id.tv_5);
            holder.tv6 = (TextView) vi.findViewById(R.id.tv_6);
            holder.tv7 = (TextView) vi.findViewById(R.id.tv_7);
            holder.tv8 = (TextView) vi.findViewById(R.id.tv_8);
            vi.setTag(holder);
        } else
            holder = (ItemXtRecord) vi.getTag();
        // Items of any other type bind nothing, and the returned view keeps whatever it showed
        // before.
        if (array != null && array.get(position) instanceof ModelUserXtRecordList.DayRecord) {
            ModelUserXtRecordList.DayRecord dayRecord = (ModelUserXtRecordList.DayRecord) array.get(position);
            if(dayRecord != null){
                // The stored time is parsed as yyyy-MM-dd and shown as MM-dd; a value that fails
                // to parse yields null and an empty day label.
                Date day = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd", dayRecord.getMeasureTime());
                String strDay = day != null ? ToolsTimeFormat.convertDateToString("MM-dd", day) : "";
                holder.tvDay.setText(strDay);

                // The slot codes "1" to "8" and the labels are not used for display here; they
                // reach the detail screen as status and status text.
                setCell(dayRecord.getMorning(), holder.tv1,dayRecord.getMeasureTime(), "1", "凌晨");
                setCell(dayRecord.getBeforeBreakfast(), holder.tv2,dayRecord.getMeasureTime(), "2", "早餐前");
                setCell(dayRecord.getAfterBreakfast(), holder.tv3,dayRecord.getMeasureTime(), "3", "早餐后");
                setCell(dayRecord.getBeforeLunch(), holder.tv4,dayRecord.getMeasureTime(), "4", "午餐前");
                setCell(dayRecord.getAfterLunch(), holder.tv5,dayRecord.getMeasureTime(), "5", "午餐后");
                setCell(dayRecord.getBeforeDinner(), holder.tv6,dayRecord.getMeasureTime(), "6", "晚餐前");
                setCell(dayRecord.getAfterDinner(), holder.tv7,dayRecord.getMeasureTime(), "7", "晚餐后");
                setCell(dayRecord.getBeforeSleep(), holder.tv8,dayRecord.getMeasureTime(), "8", "睡前");

            }
        }
        return vi;
    }

    /**
     * Binds one slot cell. The captured record, time, code and label are final so the click
     * handler can build the detail item when it fires.
     */
    private void setCell(final ModelUserXtRecordList.Record record, TextView textView, final String measureTime, final String status,final String statusText){
        textView.setText("");
        // Replaces any handler left by a recycled row, so an empty cell cannot open another day's
        // record.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        if(null != record){
            String strXtzReswiult = formatValue(record.getXtzReswiult());
            // A null or non-numeric value leaves the cell blank with only the no-op handler.
            if(StringUtil.isEmpty(strXtzReswiult)){
                return;
            }
            textView.setText(strXtzReswiult);
            // Only the three listed status strings change the text color.
            if("normal".equals(record.getXtStatus())){
                textView.setTextColor(0xFF44E8CA);
            }else if("high".equals(record.getXtStatus())){
                textView.setTextColor(0xFFFF5453);
            }else if("low".equals(record.getXtStatus())){
                textView.setTextColor(0xFFFDCA04);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModelUserXtRecordListItem modelUserXtRecordListItem = new ModelUserXtRecordListItem();
                    modelUserXtRecordListItem.setMeasureTime(measureTime);
                    modelUserXtRecordListItem.setStatus(status);
                    modelUserXtRecordListItem.setIsWithin2h(record.getWithin2h());
                    // When the record is flagged as within two hours, the status text gets the
                    // "(2h内)" suffix.
                    if(modelUserXtRecordListItem.isWithin2h()){
                        modelUserXtRecordListItem.setStatusText(statusText +"(2h内)");
                    }else{
                        modelUserXtRecordListItem.setStatusText(statusText);
                    }
                    modelUserXtRecordListItem.setType(ModelXtTools.getTypeByStatus(record.getXtStatus()));
                    // The raw string is passed on, not the Float-formatted text shown in the cell.
                    modelUserXtRecordListItem.setXtzResult(record.getXtzReswiult());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",modelUserXtRecordListItem);
                    // The adapter's context is cast to Activity, so it must be built with an
                    // Activity or this click throws ClassCastException.
                    ActivityXTRecordDetail.jumpTo((Activity)context,bundle);
                }
            });
        }
    }

    /**
     * Parses through Float and returns its string form. For example, "5.60" becomes "5.6" and "6"
     * becomes "6.0". Null or non-numeric input throws inside the try and yields "".
     */
    private String formatValue(String value){
        String result = "";
        try {
            result += Float.valueOf(value);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Cached on the row view's tag; tvDay holds the date and tv1 to tv8 hold slots "1" to "8" in
     * order.
     */
    static class ItemXtRecord {
        TextView tvDay;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        TextView tv7;
        TextView tv8;
    }


}
