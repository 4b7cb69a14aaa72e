/*
 * Shows main function tiles, each with an icon loaded from MainFuncInfo.getResource and a name,
 * null shown as empty. The whole R.id.rl_func tile is a child-click target, so taps reach the
 * host's child-click listener with the tile's position.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.MainFuncInfo;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class MainFuncAdapter extends BaseQuickAdapter<MainFuncInfo, CommonViewHolder> {

    public MainFuncAdapter(int layoutResId, @Nullable List<MainFuncInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, MainFuncInfo item) {
        ImageUtils.load(mContext, item.getResource(), helper.getView(R.id.iv_func), null);
        helper.setText(R.id.tv_func, item.getName()==null?"":item.getName())
                .addOnClickListener(R.id.rl_func);
    }
}
