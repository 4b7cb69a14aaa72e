/*
 * Shows record sections. Each row puts the section name in its title and fills an inner vertical
 * RecyclerView with that section's child items through EmrInfoItemAdapter.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.EmrInfoItem;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class EmrInfoAdapter extends BaseQuickAdapter<EmrInfoItem, CommonViewHolder> {

    public EmrInfoAdapter(int layoutResId, @Nullable List<EmrInfoItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, EmrInfoItem item) {
        helper.setText(R.id.tv_title, item.getName());

        RecyclerView rv = helper.getView(R.id.rv);
        List<EmrInfoItem> infoItems = item.getChildList();
        // A fresh child adapter and layout manager are built on every bind. A recycled row
        // therefore shows the children of the item now bound to it, not those of the item it
        // showed before.
        EmrInfoItemAdapter emrInfoItemAdapter = new EmrInfoItemAdapter(infoItems);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(emrInfoItemAdapter);
    }
}
