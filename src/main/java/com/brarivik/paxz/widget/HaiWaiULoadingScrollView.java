/*
 * A vertical LinearLayout that adds a pull-to-refresh header as its first child and moves it by
 * changing that header's top margin. setLoadingScrollViewHeader must be called first: it creates
 * the header and hides it with a negative top margin equal to its height. onInterceptTouchEvent
 * takes over a downward drag once the content child reports it is at its top. onTouchEvent then
 * maps finger travel to margin and switches the header between the pull and release states. On
 * release it either animates the header back or shows it fully and calls the OnRefreshListener,
 * and headerRefreshComplete later hides it again.
 */
package com.brarivik.paxz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarivik.paxz.R;

/*

 *  下拉刷新头视图（高拉伸比）

 */
public class HaiWaiULoadingScrollView extends LinearLayout {

    /**
     * Example: a 90-pixel finger move shifts the header margin by floor(90 / 3) = 30 pixels.
     */
    private static final int RATIO = 3;//拉伸比：手指移动距离与头视图移动距离之比

    /**
     * Set from the header's dimension in setLoadingScrollViewHeader; it stays 0 until then, which
     * also makes the intercept threshold 0.
     */
    private int headerViewHeight = 0; //下拉视图的#default高度；

    /**
     * Equals minus headerViewHeight: the top margin at which the header is fully hidden, and the
     * base that drag offsets are added to.
     */
    private int refreshHeightLimit = 0; //下拨距离；当下拉距离大于此值时，则松开刷新；小于时，复位

    /**
     * True between gestures. It is set false when a drag is intercepted and back to true on
     * ACTION_UP or ACTION_CANCEL, and onTouchEvent only moves the header while it is false.
     */
    private boolean canHeadPull = true;

    /**
     * Y where the intercepted drag began; onTouchEvent measures finger travel from here.
     */
    private float startY = 0;

    private HaiWaiULoadingScrollViewHeader header = null; //下拉刷新头视图

    public interface OnRefreshListener {//刷新监听器接口

        void onRefresh(HaiWaiULoadingScrollView loadingScrollView);
    }

    private OnRefreshListener onRefreshListener = null;

    /**
     * Used only by onInterceptTouchEvent to decide whether the finger has moved far enough down to
     * take over the gesture.
     */
    private float preY = 0; //按下时的纵坐标

    /**
     * Last margin animator started by performAnimate, kept so that a new animation or a finger
     * move can cancel it.
     */
    private ValueAnimator headerAnimator = null;

    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {

        this.onRefreshListener = onRefreshListener;
    }

    public HaiWaiULoadingScrollView(Context context) {
        super(context);

        initSubView();
    }

    public HaiWaiULoadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubView();
    }

    public HaiWaiULoadingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSubView();
    }

    private void initSubView() {

    }

    /**
     * Must be called before any pull can happen, since every touch path checks header for null.
     * Later calls do nothing because the header is created only once.
     */
    public void setLoadingScrollViewHeader() {

        if (null == header) {

            header = new HaiWaiULoadingScrollViewHeader(getContext());
            headerViewHeight = header.getHeaderHeight();//获取头视图高度
            // Example: a 120-pixel header gives -120, pushing the whole header above the top edge.
            refreshHeightLimit = 0 - headerViewHeight;//达到刷新时，计算所需最小的下拨距离（负值）

            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, headerViewHeight);
            headParams.topMargin = refreshHeightLimit;//初始化 header显示（header内容不可见）
            // Index 0 puts the header above the content, and canScroll relies on this when it
            // looks for the content at index 1.
            this.addView(header, 0, headParams);//添加在第一个位置上
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                preY = ev.getY();

                break;

            case MotionEvent.ACTION_MOVE:

                float _diffY = ev.getY() - preY;

                // headerViewHeight / 9 is integer division, so with 120 the finger must move down
                // at least 13 pixels. An upward drag gives a negative diff and never intercepts.
                if(canHeadPull && canScroll() && (_diffY >= (headerViewHeight / 9))){

                    if(null != header){

                        canHeadPull = false;

                        startY = ev.getY();//刷新起始坐标

                        // Returning true routes the rest of this gesture to onTouchEvent, and
                        // canHeadPull being false stops a second intercept within the same
                        // gesture.
                        return true;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                break;

            default:

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:

                float wCurrentY = ev.getY();

                // Acts only after an intercept and outside the refreshing state, so moves made
                // during a refresh leave the header where it is.
                if((getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_LOOSEN_REFRESH ||
                        getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_PULL_CAN_REFRESH) && !canHeadPull){//防止抖动

                    // The state switch uses the margin left by the previous move, before this
                    // move's margin is set. A margin of 0 or more means the header is fully shown
                    // and will refresh on release.
                    if(getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_LOOSEN_REFRESH){

                        //由 LoosenRefresh状态 滑动，状态变为 PullCanRefresh
                        if(getTopMargin() < 0){

                            updateHeaderViewByState(HaiWaiULoadingScrollViewHeader.STATE_PULL_CAN_REFRESH);
                        }
                    }else if((getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_PULL_CAN_REFRESH)){

                        //由 HeaderView 滑动，状态变为 由PullCanRefresh到LoosenRefresh
                        if(getTopMargin() >= 0){

                            updateHeaderViewByState(HaiWaiULoadingScrollViewHeader.STATE_LOOSEN_REFRESH);
                        }
                    }

                    // Stops a running reset animation so it does not overwrite the margin the
                    // finger sets.
                    if (null != headerAnimator) {
                        headerAnimator.cancel();
                    }

                    if((wCurrentY - startY) > 0){ //向下滑动

                        // Example with a 120-pixel header: a 90-pixel drag gives 30 - 120 = -90,
                        // and a 360-pixel drag reaches 0, fully shown.
                        int wPaddingValue = (int)Math.floor((double) (wCurrentY - startY) / RATIO) + refreshHeightLimit; //状态 1

                        setTopMargin(wPaddingValue);
                    }else{

                        // Here the finger is at or above startY, so the quotient is 0 or less and
                        // is clamped to 0. This leaves the header at refreshHeightLimit, fully
                        // hidden.
                        int wPaddingValue = (int)Math.floor((double) (wCurrentY - startY) / RATIO); //状态 1

                        wPaddingValue = wPaddingValue < 0 ? 0 : wPaddingValue; //状态 2 ~ 1

                        setTopMargin(refreshHeightLimit + wPaddingValue);
                    }

                    if(null != header){

                        int _wTopMargin = getTopMargin();

                        // Example with a 120-pixel header and image margin 10: margin -90 gives
                        // image size 100 - 90 = 10, and margin 0 gives the full 100.
                        header.setHeaderImageSize(_wTopMargin);
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // Only a real ACTION_UP counts as a click; a cancelled gesture does not.
                    performClick();
                }

                if((getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_LOOSEN_REFRESH ||
                        getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_PULL_CAN_REFRESH) && !canHeadPull){//防止抖动
                    // Released before the header was fully shown: it slides back to hidden and no
                    // refresh starts.
                    if(getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_PULL_CAN_REFRESH){
                        //由 Pull or loosen 状态, 重置

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                            performAnimate(getTopMargin(), refreshHeightLimit);//重置动画
                        } else {

                            setTopMargin(refreshHeightLimit);
                        }
                    }else if(getHeaderViewState() == HaiWaiULoadingScrollViewHeader.STATE_LOOSEN_REFRESH){

                        //由 LoosenRefresh 状态,  切换 至 isRefresh

                        updateHeaderViewByState(HaiWaiULoadingScrollViewHeader.STATE_IS_REFRESHING);

                        //重新设置 header 刷新后的高度
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                            // Animates to margin 0 so the whole header stays visible while the
                            // refresh runs.
                            performAnimate(getTopMargin(), 0);//重置动画
                        } else {

                            setTopMargin(0);
                        }

                        // Called as soon as the animation starts, not when it ends;
                        // headerRefreshComplete is the method that hides the header again
                        // afterwards.
                        if(null != onRefreshListener){//外部回调

                            onRefreshListener.onRefresh(this);
                        }
                    }

                }
                // Reset on every UP or CANCEL, whether or not a refresh started, so the next
                // gesture can be intercepted again.
                canHeadPull = true;

                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick(){

        return super.performClick();//点击监听
    }

    /**
     * 设置刷新视图【scrollView containing View】的上边距
     */
    private void setTopMargin(int topMargin) {

        if (header != null) {

            // Writing the params back with setLayoutParams triggers a relayout, which moves the
            // header and shifts the content below it.
            LinearLayout.LayoutParams plp = (LinearLayout.LayoutParams) header.getLayoutParams();
            plp.topMargin = topMargin;
            header.setLayoutParams(plp);
            header.invalidate(); //保证可见
        }
    }

    /**
     * 获取#当前刷新视图的上边距
     */
    private int getTopMargin() {

        if (header != null) {

            LinearLayout.LayoutParams plp = (LinearLayout.LayoutParams) header.getLayoutParams();

            return plp.topMargin;
        }

        // -1 when no header exists.
        return -1;
    }

    /**
     * 根据刷新状态 更新 头视图;
     */
    private void updateHeaderViewByState(int state) {

        if (header != null) {

            header.setState(state);
        }
    }

    /**
     * 获取 头视图刷新状态
     */
    private int getHeaderViewState() {
        if (null != header) {

            //保证在几个状态间切换
            return header.getState();
        }

        // -1 matches none of the state constants, so touch handling skips all header logic when no
        // header exists.
        return -1;
    }

    /*
     * 当数据加载完毕时调用；该方法必须在主线程调用
     */
    public void headerRefreshComplete() {

        // Nothing to reset before setLoadingScrollViewHeader has run.
        if(null == header){
            return;
        }else{
            // The pull state restores the pull text and the full image size before the header
            // slides out.
            updateHeaderViewByState(HaiWaiULoadingScrollViewHeader.STATE_PULL_CAN_REFRESH);//头视图返回 初始状态
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

            // Animates from the current margin, usually 0 after a refresh, back to the hidden
            // margin.
            performAnimate(getTopMargin(), refreshHeightLimit);//重置动画
        } else {

            setTopMargin(refreshHeightLimit);//重置
        }
    }

    /**
     * @return 子类 某View是否可滑动 取决当前View子类是否可滑动；
     */
    private boolean canScroll() {
        // Child 0 is the header, so the content is looked for at index 1. With only one child, the
        // overridable canScroll(group) decides.
        if (getChildCount() > 1) {
            View childView = getChildAt(1);
            if (childView instanceof AbsListView) {
                View firstChild = ((AbsListView) childView).getChildAt(0);
                if (firstChild == null) {
                    //空列表视为已在顶部
                    return true;
                }
                int top = firstChild
                        .getTop();
                int paddingTop = ((AbsListView) childView)
                        .getListPaddingTop();
                // At the top when the first visible item is position 0 and its top lies within 3
                // pixels of the list's top padding. For example, padding 8 and top 6 differ by 2,
                // which counts as the top.
                return Math.abs(top - paddingTop) < 3 && ((AbsListView) childView).getFirstVisiblePosition() == 0;
            } else if (childView instanceof ScrollView) {
                // A ScrollView counts as at the top only when scrollY is exactly 0.
                return ((ScrollView) childView).getScrollY() == 0;
            }
        }
        // Reached for any other content type, or when there is no second child.
        return canScroll(this);//交由子类判断是否可滑动
    }

    /**
     * 以动画方式改变头视图的上边距
     */
    private void performAnimate(int from, int to) {
        // Cancelling first keeps only one animator writing the margin at a time.
        if (null != headerAnimator) {
            headerAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        headerAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so this cast holds.
                int value = (Integer) animation.getAnimatedValue();
                HaiWaiULoadingScrollView.this.setTopMargin(value);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each animation runs for 500 ms, and a new call cancels one still running.
        animator.setDuration(500L).start();
    }

    /**
     * @param group
     * @return 外部 该类View是否可滑动;
     */
    public boolean canScroll(HaiWaiULoadingScrollView group) { //子类自定义实现；


        // This default reports not at the top, so content that is neither an AbsListView nor a
        // ScrollView never starts a pull unless a subclass overrides it.
        return false;
    }

    /**
     * HaiWaiULoadingScrollView 头视图
     */
    private class HaiWaiULoadingScrollViewHeader  extends RelativeLayout {

        //当前 下拉刷新的状态
        public static final int STATE_PULL_CAN_REFRESH = 102;
        public static final int STATE_LOOSEN_REFRESH = 103;
        public static final int STATE_IS_REFRESHING = 104;

        /**
         * Same three state values as the standalone header; the scroll view compares states only
         * against this class's constants.
         */
        private int state = STATE_PULL_CAN_REFRESH;

        private int headerHeight = 0;//头视图默认高度
        private int headerImageViewMargin = 0;
        private Context cxt;
        private ImageView headerIV = null; //头视图中的ImageView
        private TextView headerStatusTV = null; //头视图中的文本

        public HaiWaiULoadingScrollViewHeader(Context context) {
            super(context);

            // cxt is set before initSubView, which reads the app name through it.
            this.cxt = context;

            initSubView();

            setListener();
        }

        public HaiWaiULoadingScrollViewHeader(Context context, AttributeSet attrs) {
            super(context, attrs);

            this.cxt = context;

            initSubView();

            setListener();
        }

        public HaiWaiULoadingScrollViewHeader(Context context, AttributeSet attrs, int defStyle) {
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

            if (this.state == HaiWaiULoadingScrollViewHeader.STATE_PULL_CAN_REFRESH) {
                if (null != headerStatusTV){
                    headerStatusTV.setText(R.string.loading_view_pull_can_refresh_tip);
                    // 0 is not negative, so the image returns to full size.
                    setHeaderImageSize(Math.abs(0));
                }
            } else if (this.state == HaiWaiULoadingScrollViewHeader.STATE_LOOSEN_REFRESH) {
                if (null != headerStatusTV) {
                    headerStatusTV.setText(R.string.loading_view_loosen_refresh_tip);
                }
            } else if (this.state == HaiWaiULoadingScrollViewHeader.STATE_IS_REFRESHING) {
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

        private void initSubView() {
            //在当前RelativeLayout中 添加布局
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_haiwaiu_loading_view_header, this);

            //初始化 头部图片
            headerIV = (ImageView) view.findViewById(R.id.haiwaiu_loading_header_view_loading_iv);

            //初始化 头部文本
            headerStatusTV = (TextView) view.findViewById(R.id.haiwaiu_loading_header_view_tip_tv);

            //初始化 头部标题
            TextView headerTitleTV = (TextView) view.findViewById(R.id.haiwaiu_loading_header_view_title_tv);
            // The title is the app name followed by a fixed suffix.
            headerTitleTV.setText(cxt.getResources().getString(R.string.app_name) + "，为您保驾护航");

            //获取 头视图的高度
            headerHeight = getResources().getDimensionPixelSize(R.dimen.loading_view_header_height);

            //获取 headerIV上边距
            headerImageViewMargin = (((RelativeLayout.LayoutParams)headerIV.getLayoutParams()).topMargin);
        }

        //根据 header的高度 改变 头部图片的大小，scrollY 是相对于其边缘的原始位置（-headerViewHeight）的偏移值
        public void setHeaderImageSize(int scrollY) {

            int imageSize = 0;

            // A negative scrollY is the header's top margin while it is partly hidden. The more it
            // is hidden, the smaller the image, clamped between 0 and the full size.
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

                // Equal width and height keep the image square, and requestLayout applies the
                // size.
                headerIV.getLayoutParams().width = imageSize;
                headerIV.getLayoutParams().height = imageSize;
                headerIV.requestLayout();
            }

        }
    }
}
