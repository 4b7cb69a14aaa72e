// Stand-in for MagicIndicator: the mark CommonNavigator draws under its tabs.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.RectF;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** The bounds of each tab within the navigator, in tab order. */
    void onPositionDataProvide(List<RectF> positions);
}
