/*
 * Shows home function tiles from a list of names. Each name becomes the label, selects its icon
 * through DataUtils.getFunctionIcon, and ends up as the row view's tag. Null names are shown as
 * empty labels.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class HomeFunctionAdapter extends BaseQuickAdapter<String, CommonViewHolder> {

    public HomeFunctionAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, String item) {

        helper.setText(R.id.tv_name, item==null?"":item);
        Integer icon = DataUtils.getFunctionIcon(item);
        // The tag is cleared before the icon load starts and set to this row's name only
        // afterwards. The tag therefore holds the current name once binding ends.
        helper.itemView.setTag(null);
        ImageUtils.load(mContext, icon.intValue(), helper.getView(R.id.iv_func),null);
        helper.itemView.setTag(item);
    }
}
