/*
 * Shows search results as single lines built from Dept items. The adapter starts with no data
 * list.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Dept;

public class ProfessorSearchItemAdapter extends BaseQuickAdapter<Dept, BaseViewHolder> {

    public ProfessorSearchItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Dept item) {
        // An empty or null doctor name leaves just the department name. For example, doctor "D"
        // with department "Eye" gives "D Eye".
        helper.setText(R.id.tv_name, (TextUtils.isEmpty(item.getDoctor_name()) ? "" : item.getDoctor_name() + " ") + item.getDept_name());
    }
}
