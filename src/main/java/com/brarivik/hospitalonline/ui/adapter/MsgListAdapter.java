/*
 * Shows message entries with a rounded icon, a title that falls back to "消息" when empty, the
 * content, a time formatted by DateUtils.getMessageTime, and an unread indicator. The message type
 * decides which of two indicators may appear.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.CommonMessage;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.DateUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class MsgListAdapter extends BaseQuickAdapter<CommonMessage, CommonViewHolder> {

    public MsgListAdapter(int layoutResId, @Nullable List<CommonMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, CommonMessage item) {
        // RoundedCorners takes its radius in pixels, so the corner rounding does not scale with
        // screen density.
        ImageUtils.load(mContext, item.iconResId, helper.getView(R.id.iv_msg), RequestOptions.bitmapTransform(new RoundedCorners(10)));
        helper.setText(R.id.tv_title, TextUtils.isEmpty(item.title)?"消息":item.title)
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_time, DateUtils.getMessageTime(item.time))
                .setText(R.id.tv_unread_count, String.valueOf(item.unReadCount))
                .setVisible(R.id.tv_read_status, !"0".equals(item.type)&&item.unReadCount>0)
                .setVisible(R.id.tv_unread_count, "0".equals(item.type)&&item.unReadCount>0);
    }
}
