/*
 * A list footer row that shows a status text for the end of a ListView, chosen by setState from
 * three states. The containing list reads getState to decide whether a stop at the end may start a
 * load. The footer height and the spinner image's margin are read at construction and used by
 * setFooterIsmageSize.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;

public class HaiWaiULoadingListViewFooter extends RelativeLayout {

    /**
     * Values are compared by equality only; setState stores any int, but only these three change
     * the text.
     */
    public static final int STATE_NO_MORE_DATA = 1001;
    public static final int STATE_NONE = 1002;
    public static final int STATE_IS_LOADING = 1004;

    /**
     * Starts as STATE_NONE; the status text is untouched until the first setState call.
     */
    private int state = STATE_NONE;
    private int footerHeight = 0;
    private int footerImageViewMargin = 0;

    private ImageView footerImageView = null;
    private TextView footerStatusTextView = null;

    public HaiWaiULoadingListViewFooter(Context context) {
        super(context);
        initSubView();
        setListener();
    }

    public HaiWaiULoadingListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubView();
        setListener();
    }

    public HaiWaiULoadingListViewFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSubView();
        setListener();
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    /**
     * 设置底部状态
     *
     * @param state 状态
     */
    public void setState(int state) {
        this.state = state;
        // STATE_NONE and STATE_IS_LOADING show the same tip text; only STATE_NO_MORE_DATA differs.
        if (this.state == STATE_NONE) {
            if (null != footerStatusTextView)
                footerStatusTextView.setText(R.string.loading_view_is_loading_more_tip);
        } else if (this.state == STATE_IS_LOADING) {
            if (null != footerStatusTextView)
                footerStatusTextView.setText(R.string.loading_view_is_loading_more_tip);
        } else if (this.state == STATE_NO_MORE_DATA) {
            if (null != footerStatusTextView)
                footerStatusTextView.setText(R.string.loading_view_no_more_data_tip);
        }
    }

    public int getState() {
        return state;
    }

    private void initSubView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_haiwaiu_loading_view_footer, this);
        footerImageView = (ImageView) view.findViewById(R.id.haiwaiu_loading_footer_view_loading_imageview);
        footerStatusTextView = (TextView) view.findViewById(R.id.haiwaiu_loading_footer_view_tip_textview);
        // The footer height comes from a dimension resource and the image margin from the image's
        // top margin in the inflated layout; setFooterIsmageSize uses both.
        footerHeight = getResources().getDimensionPixelSize(R.dimen.loading_view_footer_height);
        footerImageViewMargin = ((RelativeLayout.LayoutParams) footerImageView.getLayoutParams()).topMargin;
    }

    private void setListener() {

    }

    /**
     * 设置footer进度条图片大小
     *
     * @param offsetHeight 小于0时按偏移量缩小图片
     */
    public void setFooterIsmageSize(int offsetHeight) {
        int size;
        // Worked example: footerHeight 60 and margin 10 give a full size of 60 - 20 = 40; an
        // offset of -15 gives 25, and -50 gives -10, clamped to 0. Any offset of 0 or more gives
        // the full 40.
        if (offsetHeight < 0) {
            size = footerHeight - footerImageViewMargin * 2 - Math.abs(offsetHeight);
            if (size > footerHeight - footerImageViewMargin * 2) {
                size = footerHeight - footerImageViewMargin * 2;
            }
            if (size < 0) {
                size = 0;
            }
        } else {
            size = footerHeight - footerImageViewMargin * 2;
        }
        if (null != footerImageView) {
            // Width and height are set alike, so the image stays square.
            footerImageView.getLayoutParams().width = size;
            footerImageView.getLayoutParams().height = size;
            footerImageView.requestLayout();
        }
    }
}
