/*
 * Fills each list row from a TeamBean, putting its name into tv_name and its department into
 * tv_dept; because the row holder is CommonViewHolder, a null value shows as empty text.
 */
package com.brarivik.hospitalonline.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.TeamBean;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class TeamAdapter extends BaseQuickAdapter<TeamBean, CommonViewHolder> {

    public TeamAdapter(int layoutResId, List<TeamBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(CommonViewHolder helper, TeamBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_dept, item.getDept());

    }
}
