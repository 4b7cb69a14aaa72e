/*
 * Shows each notification message as a list row with an image, title, content and a year-month-day
 * date. getView inflates the row layout only when no recycled view is passed in. It looks up the
 * four child views once, keeps them in an ItemUserNotifyMsg stored as the view's tag, and reuses
 * that holder whenever the same view comes back, so later binds skip findViewById.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserNotifyMsg;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterUserNotifyMsg extends BaseArrayAdapter {

    public AdapterUserNotifyMsg(Context context, List<?> array) {
        super(context, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemUserNotifyMsg item = null;
        if (convertView == null) {
            item = new ItemUserNotifyMsg();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_user_notify_msg, parentVG);
            item.imgIV = convertView.findViewById(R.id.list_item_user_notify_msg_img_iv);
            item.titleTV = convertView.findViewById(R.id.list_item_user_notify_msg_title_tv);
            item.contentTV = convertView.findViewById(R.id.list_item_user_notify_msg_content_tv);
            item.dateTV = convertView.findViewById(R.id.list_item_user_notify_msg_date_tv);
            convertView.setTag(item);
        } else {
            item = (ItemUserNotifyMsg)convertView.getTag();
        }
        // Elements that are not ModelUserNotifyMsg are not bound, so a recycled view keeps
        // whatever row it showed before.
        if(array != null && array.get(position) instanceof ModelUserNotifyMsg){
            ModelUserNotifyMsg data = (ModelUserNotifyMsg)array.get(position);

            //设置图片
            ImageLoader.getInstance().displayImage(data.getReserved1(), item.imgIV);

            // 标题
            item.titleTV.setText(data.getMsgTitle());

            // 内容
            item.contentTV.setText(data.getMsgContent());

            // 日期
            item.dateTV.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", data.getInsertTime()));
        }

        return convertView;
    }

    /**
     * View holder kept as the row view's tag; its fields are filled once at inflation and read on
     * every later bind.
     */
    static class ItemUserNotifyMsg{

        ImageView imgIV;

        TextView titleTV;

        TextView contentTV;

        TextView dateTV;

    }
}
