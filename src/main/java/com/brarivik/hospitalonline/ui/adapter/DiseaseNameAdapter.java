package com.brarivik.hospitalonline.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.VideoType;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import android.text.TextUtils;

import java.util.List;

public class DiseaseNameAdapter extends BaseQuickAdapter<VideoType, CommonViewHolder> {
    public DiseaseNameAdapter(int layoutResId, List<VideoType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, VideoType videoType) {
        helper.setText(R.id.tv_disease_name, videoType.getDept_name() == null ? "" : videoType.getDept_name())
                .addOnClickListener(R.id.tv_disease_name);
        List<VideoType> data = getData();
        // Hides the bottom divider on any row whose name equals the last item's name, so earlier
        // rows with that name lose it too. getDept_name() may be null here.
        if (data.size() !=0&& TextUtils.equals(videoType.getDept_name(), data.get(data.size() - 1).getDept_name())) {
            helper.setVisible(R.id.v_bottom,false);
        } else {
            helper.setVisible(R.id.v_bottom,true);
        }
    }
}
