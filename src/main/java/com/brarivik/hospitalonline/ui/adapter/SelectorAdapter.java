/*
 * Draws the answer options of a question, each keyed by a letter from A to D. A checked option
 * gets a highlighted background, blue text and a blue letter icon. An unchecked option gets a
 * transparent background, black text and a grey icon. The whole option row is the click target,
 * and the style is reapplied on every bind so recycled rows follow their current item.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.SelectorBean;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class SelectorAdapter extends BaseQuickAdapter<SelectorBean, BaseViewHolder> {

    public SelectorAdapter(int layoutResId, @Nullable List<SelectorBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, SelectorBean item) {
        ImageView imageView = helper.getView(R.id.iv_selector);
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.ll_selector, R.drawable.shape_bg_question_checked);
            // The colour is read from Resources without a theme.
            helper.setTextColor(R.id.tv_selector_context, mContext.getResources().getColor(R.color.blue_4B7AEA));
            // Only "A" to "D" have icons. Any other letter loads nothing, so the ImageView keeps
            // whatever image it showed before.
            switch (item.getSelector()) {
                case "A":
                    ImageUtils.load(mContext, R.drawable.icon_selector_blue_a, imageView, null);
                    break;
                case "B":
                    ImageUtils.load(mContext, R.drawable.icon_selector_blue_b, imageView, null);
                    break;
                case "C":
                    ImageUtils.load(mContext, R.drawable.icon_selector_blue_c, imageView, null);
                    break;
                case "D":
                    ImageUtils.load(mContext, R.drawable.icon_selector_blue_d, imageView, null);
                    break;
            }
        } else {
            // Resetting the background to transparent stops a recycled row from keeping the
            // checked highlight.
            helper.setBackgroundRes(R.id.ll_selector, R.color.transparent);
            helper.setTextColor(R.id.tv_selector_context, mContext.getResources().getColor(R.color.black));
            switch (item.getSelector()) {
                case "A":
                    ImageUtils.load(mContext, R.drawable.icon_selector_gray_a, imageView, null);
                    break;
                case "B":
                    ImageUtils.load(mContext, R.drawable.icon_selector_gray_b, imageView, null);
                    break;
                case "C":
                    ImageUtils.load(mContext, R.drawable.icon_selector_gray_c, imageView, null);
                    break;
                case "D":
                    ImageUtils.load(mContext, R.drawable.icon_selector_gray_d, imageView, null);
                    break;
            }
        }
        // The text is set after styling, and a null option text shows as empty.
        helper.setText(R.id.tv_selector_context, item.getSelector_context() == null ? "" : item.getSelector_context())
                .addOnClickListener(R.id.ll_selector);
    }
}
