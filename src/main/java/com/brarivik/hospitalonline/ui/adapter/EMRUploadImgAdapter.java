/*
 * Shows each picked image as a thumbnail loaded from its path. Both the image and its delete
 * button are registered as child-click targets, so the host's child-click listener receives the
 * row position and the tapped view id.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.UploadImg;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class EMRUploadImgAdapter extends BaseQuickAdapter<UploadImg, CommonViewHolder> {


    public EMRUploadImgAdapter(int layoutResId, @Nullable List<UploadImg> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, UploadImg item) {
        ImageUtils.load(mContext,item.getPath(), helper.getView(R.id.iv_img),null);
        // Handling a preview tap or a removal is left to that listener. This adapter changes no
        // data itself.
        helper.addOnClickListener(R.id.iv_img,R.id.iv_delete);
    }
}
