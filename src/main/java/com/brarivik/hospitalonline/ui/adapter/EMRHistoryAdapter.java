/*
 * Draws each EmrInfoItem as one text chip, choosing its text color and background from the item's
 * checked flag. ButterKnife fills the two color fields each time a row is bound. To change a chip,
 * a caller flips the item's flag and refreshes the adapter.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.EmrInfoItem;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class EMRHistoryAdapter extends BaseQuickAdapter<EmrInfoItem, CommonViewHolder> {

    @BindColor(R.color.text_color_blue)
    int selectColor;

    @BindColor(R.color.text_color_black)
    int normalColor;

    public EMRHistoryAdapter(int layoutResId, @Nullable List<EmrInfoItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, EmrInfoItem item) {
        // This bind has to run before the ternaries below. Until it runs, both int color fields
        // hold their default of zero.
        ButterKnife.bind(this, helper.itemView);

        helper.setText(R.id.tv, item.getName())
              .setTextColor(R.id.tv,item.isChecked()?selectColor:normalColor)
              .setBackgroundRes(R.id.tv,item.isChecked()? R.drawable.shape_bg_text_emr_history_checked:R.drawable.shape_bg_text_emr_history_normal);
    }
}
