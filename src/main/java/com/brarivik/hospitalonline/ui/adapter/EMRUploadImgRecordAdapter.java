/*
 * Binds each string to the row's image view by passing it to ImageUtils.load as the image source,
 * with no request options. Rows have no click targets of their own.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class EMRUploadImgRecordAdapter extends BaseQuickAdapter<String, CommonViewHolder> {

    public EMRUploadImgRecordAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, String item) {
        ImageUtils.load(mContext, item, helper.getView(R.id.iv_img),null);
    }
}
