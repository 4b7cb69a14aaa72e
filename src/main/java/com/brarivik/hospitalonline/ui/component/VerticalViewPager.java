/*
 * Turns ViewPager's horizontal paging into vertical paging in two halves: a page transformer
 * repositions pages so they stack vertically, and swapXY remaps touch coordinates so vertical
 * finger motion reads as horizontal motion. onInterceptTouchEvent swaps the event back after super
 * has seen it, while onTouchEvent leaves it swapped.
 */
package com.brarivik.hospitalonline.ui.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: each page is laid over the previous one's position and the
 * touch coordinates are swapped, so a vertical swipe drives the horizontal pager.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one position away are hidden; for visible ones translationX
                // cancels the pager's own horizontal offset and translationY moves the page by the
                // same fraction of its height, e.g. position 0.5 gives -0.5 width and +0.5 height.
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps the touch's vertical fraction onto x and its horizontal fraction onto y, editing the
     * event in place; on a 1080x1920 view, (100, 1920) becomes (1080, about 178). Applying it
     * twice gives back the original point. A zero-sized view returns the event unchanged so
     * nothing is divided by zero.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so that child views, which get the event when the pager does not intercept
        // it, see the real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
