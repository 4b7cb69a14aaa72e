/*
 * Draws a row of steps, each with a circle, a label, and connector lines on its left and right.
 * Finished steps use one colour and unfinished steps use another, and both colours are passed in
 * by the caller. A row's right line takes the next item's colour, so each gap between two steps
 * shows the later step's state.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Step;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class StepViewAdapter extends BaseQuickAdapter<Step, CommonViewHolder> {

    /**
     * These are colour values, not resource ids; they go straight to setTextColor and
     * setBackgroundColor.
     */
    private int colorFinish, colorUnfinish;

    public StepViewAdapter(int layoutResId, @Nullable List<Step> data, int finishColor, int unfinishColor) {
        super(layoutResId, data);
        colorFinish = finishColor;
        colorUnfinish = unfinishColor;
    }

    @Override
    protected void convert(CommonViewHolder helper, Step item) {
        helper.setText(R.id.tv_step_info, item.info)
                .setTextColor(R.id.tv_step_info, item.isFinish ? colorFinish : colorUnfinish)
                .setBackgroundColor(R.id.view_line_left, item.isFinish ? colorFinish : colorUnfinish);

        // The right-hand line takes the colour of the following step
        int lastPosition = getItemCount() - 1;
        // The first step hides its left line and the last step hides its right line. For example,
        // with three steps where the first two are finished, step 0's right line and step 1's left
        // line use the finish colour. Step 1's right line and step 2's left line use the unfinish
        // colour.
        if (helper.getLayoutPosition() == 0) {
            Step nextStep = getItem(helper.getLayoutPosition() + 1);
            helper.setVisible(R.id.view_line_left, false)
                    .setVisible(R.id.view_line_right, true)
                    .setBackgroundColor(R.id.view_line_right, nextStep.isFinish ? colorFinish : colorUnfinish);
        } else if (helper.getLayoutPosition() == lastPosition) {
            helper.setVisible(R.id.view_line_left, true)
                    .setVisible(R.id.view_line_right, false);
        } else {
            Step nextStep = getItem(helper.getLayoutPosition() + 1);
            helper.setVisible(R.id.view_line_left, true)
                    .setVisible(R.id.view_line_right, true)
                    .setBackgroundColor(R.id.view_line_right, nextStep.isFinish ? colorFinish : colorUnfinish);
        }

        // The circle follows the step's own state, not the next step's.
        helper.getView(R.id.view_circle_middle)
                .setBackgroundResource(item.isFinish ? R.drawable.shape_circle_step_finish : R.drawable.shape_circle_step_unfinish);
    }
}
