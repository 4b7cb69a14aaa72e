/*
 * Makes a text button draggable by changing its translation, while a plain tap still goes through
 * TextView's normal click handling. ACTION_DOWN records the raw screen position and the starting
 * translation. Once a move passes the system touch slop the gesture becomes a drag: press and
 * long-press are cancelled, and later moves and the final up or cancel are consumed, so no click
 * fires. Only the translation changes; the layout position stays put.
 */
package com.taltavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * The floating fetal-movement button: a tap is a click, a drag moves it within its parent.
 */
public class ScrollFloatingButton extends TextView {
    /**
     * Raw screen coordinates are used because view-local ones shift as the view itself moves.
     */
    private float mDownX, mDownY, mStartTranslationX, mStartTranslationY;
    private boolean mDragging;
    private final int mTouchSlop;

    public ScrollFloatingButton(Context context) {
        this(context, null);
    }

    public ScrollFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setGravity(Gravity.CENTER);
        // The default label is set only when the layout gave no text.
        if (getText() == null || getText().length() == 0)
            setText("胎动");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartTranslationX = getTranslationX();
                mStartTranslationY = getTranslationY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                // With a slop of 8 px, a move of (5, 5) is about 7.07 px and stays a tap; (6, 6)
                // is about 8.49 px and starts a drag.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    cancelLongPress();
                    setPressed(false);
                }
                if (mDragging) {
                    moveTo(mStartTranslationX + dx, mStartTranslationY + dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up ending a drag is consumed, so super never sees it and performs no click.
                if (mDragging) {
                    mDragging = false;
                    setPressed(false);
                    return true;
                }
                break;
        }
        // Down events, and moves and ups that are not drags, go to TextView for pressed state and
        // clicks.
        return super.onTouchEvent(event);
    }

    /** Keeps the button inside its parent. */
    private void moveTo(float translationX, float translationY) {
        // If the parent is not a View, the translation is applied without limits.
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // The allowed range is -left .. parentWidth - right. For left 100, right 200 and a
            // parent 1080 wide, that is -100..880, keeping both edges inside.
            translationX = Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), translationX));
            translationY = Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
