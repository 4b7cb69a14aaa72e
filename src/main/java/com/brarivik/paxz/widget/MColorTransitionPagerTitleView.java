/*
 * Provides a MagicIndicator navigator title that keeps the base class's colour transition and also
 * renders the selected title in fake bold, switching bold off again when the tab is deselected.
 */
package com.brarivik.paxz.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    public MColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
    }
}
