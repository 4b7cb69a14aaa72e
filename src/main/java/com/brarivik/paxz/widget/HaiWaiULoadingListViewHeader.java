/*
 * A RelativeLayout that inflates a pull-to-refresh header layout, shows one of three status texts
 * chosen by setState, and scales its image with the pull offset passed to setHeaderImageSize. The
 * header height comes from a dimension resource and the image's top margin from the inflated
 * layout. Both are read once during construction and feed the image-size calculation. A caller
 * reads getHeaderHeight to position the header, then drives setState and setHeaderImageSize as the
 * drag goes on.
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

/*

下拉刷新头视图

 */

public class HaiWaiULoadingListViewHeader  extends RelativeLayout {

    //当前 下拉刷新的状态
    public static final int STATE_PULL_CAN_REFRESH = 102;
    public static final int STATE_LOOSEN_REFRESH = 103;
    public static final int STATE_IS_REFRESHING = 104;

    /**
     * Starts in the pull state. setState stores any int it is given, but only the three constants
     * change the status text.
     */
    private int state = STATE_PULL_CAN_REFRESH;

    private int headerHeight = 0;//头视图默认高度
    /**
     * Top margin of the image in the inflated layout, read once in initSubView; setHeaderImageSize
     * subtracts it twice from headerHeight to get the largest image size.
     */
    private int headerImageViewMargin = 0;
    private Context cxt;
    private ImageView headerIV = null; //头视图中的ImageView
    private TextView headerStatusTV = null; //头视图中的文本

    public HaiWaiULoadingListViewHeader(Context context) {
        super(context);

        // cxt must be set before initSubView, because initSubView reads the app name through it.
        this.cxt = context;

        initSubView();

        setListener();
    }

    public HaiWaiULoadingListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.cxt = context;

        initSubView();

        setListener();
    }

    public HaiWaiULoadingListViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.cxt = context;

        initSubView();

        setListener();
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    //设置当前状态
    public void setState(int state) {
        this.state = state;

        if (this.state == STATE_PULL_CAN_REFRESH) {
            if (null != headerStatusTV){
                headerStatusTV.setText(R.string.loading_view_pull_can_refresh_tip);
                // 0 is not below zero, so setHeaderImageSize gives the image its full size again.
                setHeaderImageSize(Math.abs(0));
            }
        } else if (this.state == STATE_LOOSEN_REFRESH) {
            if (null != headerStatusTV) {
                headerStatusTV.setText(R.string.loading_view_loosen_refresh_tip);
            }
        } else if (this.state == STATE_IS_REFRESHING) {
            if (null != headerStatusTV) {
                headerStatusTV.setText(R.string.loading_view_is_refresh_tip);
            }
        }
    }

    //获取当前状态
    public int getState() {
        return this.state;
    }


    private void setListener() {

    }

    /**
     * Inflating with this header as the root attaches the layout to it, so view is the header
     * itself and findViewById searches its new children.
     */
    private void initSubView() {
        //在当前RelativeLayout中 添加布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_haiwaiu_loading_view_header, this);

        //初始化 头部图片
        headerIV = (ImageView) view.findViewById(R.id.haiwaiu_loading_header_view_loading_iv);

        //初始化 头部文本
        headerStatusTV = (TextView) view.findViewById(R.id.haiwaiu_loading_header_view_tip_tv);

        //初始化 头部标题
        TextView headerTitleTV = (TextView) view.findViewById(R.id.haiwaiu_loading_header_view_title_tv);
        headerTitleTV.setText(cxt.getResources().getString(R.string.app_name) + "，为您保驾护航");

        //获取 头视图的高度
        headerHeight = getResources().getDimensionPixelSize(R.dimen.loading_view_header_height);

        //获取 headerIV上边距
        headerImageViewMargin = (((RelativeLayout.LayoutParams)headerIV.getLayoutParams()).topMargin);
    }

    //根据 header的高度 改变 头部图片的大小，scrollY 是相对于其边缘的原始位置（-headerViewHeight）的偏移值
    public void setHeaderImageSize(int scrollY) {
        int imageSize = 0;

        // Example with headerHeight 120 and margin 10, so the full size is 100: scrollY -30 gives
        // 70, scrollY -150 gives -50 and is clamped to 0, and a scrollY of 0 or more gives 100.
        if (scrollY < 0) {
            imageSize = headerHeight - headerImageViewMargin * 2 - Math.abs(scrollY);
            if (imageSize > (headerHeight - headerImageViewMargin * 2)) {

                imageSize = (headerHeight - headerImageViewMargin * 2);
            }

            if (imageSize < 0) {

                imageSize = 0;
            }
        } else {
            imageSize = headerHeight - headerImageViewMargin * 2;
        }

        if (null != headerIV) {

            // Width and height get the same value, so the image stays square; requestLayout
            // applies the new size.
            headerIV.getLayoutParams().width = imageSize;
            headerIV.getLayoutParams().height = imageSize;
            headerIV.requestLayout();
        }
    }
}
