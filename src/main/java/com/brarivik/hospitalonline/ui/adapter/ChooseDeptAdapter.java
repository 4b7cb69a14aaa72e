/*
 * Lists departments as a selectable column. The selected Dept, according to its own isSelect flag,
 * gets a white background, blue text and a visible marker view. Other rows use a light-gray
 * background and dark text with the marker removed. Colors are loaded through ButterKnife on each
 * bind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Dept;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

public class ChooseDeptAdapter extends BaseQuickAdapter<Dept, CommonViewHolder> {

    /**
     * select and gray are row backgrounds. normalText and selectText are the name colors for the
     * unselected and selected states.
     */
    @BindColor(R.color.white)
    int select;
    @BindColor(R.color.ysf_grey_F9F9F9)
    int gray;
    @BindColor(R.color.color_black_333333)
    int normalText;
    @BindColor(R.color.blue_4a71e8)
    int selectText;

    /**
     * Starts with no data list. Rows appear only once data is handed to the adapter.
     */
    public ChooseDeptAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(CommonViewHolder helper, Dept dept) {
        // Fills the four color fields before they are applied below.
        ButterKnife.bind(this, helper.itemView);
        TextView textView = helper.getView(R.id.tv_dept_name);
        textView.setText(dept.getDept_name());
        // The marker is visible only for the selected department. Otherwise it is GONE, so it
        // takes no space.
        helper.setGone(R.id.view, dept.isSelect());

        RelativeLayout relativeLayout = helper.getView(R.id.rl_item);
        relativeLayout.setBackgroundColor(dept.isSelect() ? select : gray);
        textView.setTextColor(dept.isSelect() ? selectText : normalText);
    }
}
