// Stand-in for MagicIndicator: a tab title that CommonNavigator selects, deselects and blends while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** fraction 0..1 of the way from this tab towards the next/previous one. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** fraction 0..1 of the way towards this tab. */
    void onEnter(int index, int totalCount, float enterPercent);
}
