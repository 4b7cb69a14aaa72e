package blb.HRBinData.main2.views;

/**
 * Told when a LinkageHScrollView scrolls, so that other views can follow it.
 */
public interface ScrollViewListener {
    void onScrollChanged(LinkageHScrollView scrollView, int x, int y, int oldx, int oldy);
}
