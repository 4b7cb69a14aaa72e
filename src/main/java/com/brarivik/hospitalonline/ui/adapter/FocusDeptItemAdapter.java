/*
 * Lists departments, styling each row by Dept.isSelect. A selected row uses the select background
 * and selectText color and hides the R.id.view marker. Other rows use gray and normalText and show
 * the marker. The four colors are filled from resources on each bind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Dept;

public class FocusDeptItemAdapter extends BaseQuickAdapter<Dept, BaseViewHolder> {

    @BindColor(R.color.white)
    int select;
    @BindColor(R.color.ysf_grey_F9F9F9)
    int gray;
    @BindColor(R.color.color_black_333333)
    int normalText;
    @BindColor(R.color.blue_4a71e8)
    int selectText;

    public FocusDeptItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Dept item) {
        // This must run before the colors below are used. Until it runs, all four int fields are
        // zero.
        ButterKnife.bind(this, helper.itemView);
        TextView textView = helper.getView(R.id.tv_dept_name);
        textView.setText(item.getDept_name());
        helper.setGone(R.id.view,item.isSelect());
        RelativeLayout rl_item = helper.getView(R.id.rl_item);
        rl_item.setBackgroundColor(item.isSelect()?select:gray);
        textView.setTextColor(item.isSelect()?selectText:normalText);
    }


}
