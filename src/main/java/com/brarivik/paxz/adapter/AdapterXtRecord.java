/*
 * Lists measurement records, each row showing the parsed result value, the type text coloured by
 * its value, a status text and the measure time. getView uses the same inflate-once, holder-as-tag
 * reuse as the other list adapters here. Before display, formatValue normalises the result string
 * through a float parse.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;

import java.util.List;

public class AdapterXtRecord extends BaseArrayAdapter {

    public AdapterXtRecord(Context context, List<?> array) {
        super(context, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemXtRecord item = null;
        if (convertView == null) {
            item = new ItemXtRecord();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_xt_record, parentVG);
            item.xtStatusTV = convertView.findViewById(R.id.list_item_xt_record_xt_status_tv);
            item.xtzResultTV = convertView.findViewById(R.id.list_item_xt_record_xt_result_tv);
            item.statusText = convertView.findViewById(R.id.list_item_xt_record_xt_status_text_tv);
            item.timeTV = convertView.findViewById(R.id.list_item_xt_record_time_tv);
            convertView.setTag(item);
        } else {
            item = (ItemXtRecord)convertView.getTag();
        }
        if(array != null && array.get(position) instanceof ModelUserXtRecordListItem){
            ModelUserXtRecordListItem data = (ModelUserXtRecordListItem)array.get(position);

            // The raw result is reparsed rather than shown as is, so numeric text is rendered in
            // float form.
            String value = formatValue(data.getXtzResult());

            item.xtzResultTV.setText(value);
            item.xtStatusTV.setText(data.getType());
            item.timeTV.setText(data.getMeasureTime());
            item.statusText.setText(data.getStatusText());

            // Only the exact type strings for low and high get their own colours; any other type,
            // including null, gets the third colour. All three are opaque ARGB values.
            if("偏低".equals(data.getType())){
                item.xtStatusTV.setTextColor(0xFFFDCA04);
            }else if("偏高".equals(data.getType())){
                item.xtStatusTV.setTextColor(0xFFFF5453);
            }else{
                item.xtStatusTV.setTextColor(0xFF44E8CA);
            }

        }

        return convertView;
    }

    /**
     * Parses with Float.valueOf and converts back to text. For example, "5" becomes "5.0" and "
     * 5.60 " becomes "5.6", because surrounding whitespace is trimmed. Text that does not parse,
     * such as "abc", and null both throw and fall back to an empty string.
     */
    private String formatValue(String value){
        String ret = "";
        try{
            ret = "" + Float.valueOf(value);
        } catch (Exception e){
            ret = "";
        }
        return ret;
    }

    /**
     * View holder kept as the row view's tag; statusText holds the status text view, while
     * xtStatusTV shows the type.
     */
    static class ItemXtRecord{

        TextView xtStatusTV;

        TextView statusText;

        TextView xtzResultTV;

        TextView timeTV;

    }
}
