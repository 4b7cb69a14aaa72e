/*
 * Shows health videos as a cover picture and a title, null shown as empty. The whole R.id.ll_video
 * row is registered as a child-click target, so taps reach the host's child-click listener with
 * the row position.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.HealthVideo;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class HealthEducationAdapter extends BaseQuickAdapter<HealthVideo,CommonViewHolder> {

    public HealthEducationAdapter(int layoutResId, @Nullable List<HealthVideo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, HealthVideo item) {
        // With no picture, nothing is loaded, and the view is cleared.
        if(item.getPicture() != null) {
            ImageUtils.load(mContext, item.getPicture(), helper.getView(R.id.ig_health_video), null);
        } else {
            // Clearing matters for recycled views. Without it, a row without a picture could keep
            // the cover loaded for the item it showed before.
            Glide.with(mContext).clear((View) helper.getView(R.id.ig_health_video));
        }
        helper.setText(R.id.tv_health_video,item.getTitle()==null?"":item.getTitle())
                .addOnClickListener(R.id.ll_video);
    }

}
