/*
 * Row holder for BaseQuickAdapter lists that turns null text into an empty string before
 * delegating.
 */
package com.brarivik.hospitalonline.ui.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public BaseViewHolder setText(int viewId, CharSequence text) {
        // Chained calls such as TeamAdapter's second setText still reach this override, because
        // the returned holder is this object.
        return super.setText(viewId, text == null ? "" : text);
    }
}
