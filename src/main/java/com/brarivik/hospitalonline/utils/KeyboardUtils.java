/*
 * Detects soft keyboard height changes by measuring, on every global layout, how far the window's
 * visible frame falls short of the decor view's bottom, and calls the listener only when that
 * height differs from the last one seen.
 */
package com.brarivik.hospitalonline.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils {
    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    /**
     * 监听软键盘高度变化（由窗口可见区域与根布局高度之差得出），0 表示键盘已收起
     */
    public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener update the last height; seeding it with
        // the current height stops the first layout pass from reporting an unchanged keyboard.
        final int[] lastHeight = {getSoftInputHeight(activity)};
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = getSoftInputHeight(activity);
                if (lastHeight[0] != height) {
                    listener.onSoftInputChanged(height);
                    lastHeight[0] = height;
                }
            }
        });
    }

    private static int getSoftInputHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // e.g. a decor bottom of 2000 and a visible bottom of 1100 give 900; with a 120-pixel
        // navigation bar the result is 780, and any gap of 120 or less counts as closed.
        int height = decorView.getBottom() - rect.bottom;
        // 去掉导航栏的高度
        if (height <= ScreenUtils.getNavBarHeight()) return 0;
        return height - ScreenUtils.getNavBarHeight();
    }
}
