/*
 * A pull-to-refresh wrapper around a ListView. A header above the list is dragged down to refresh,
 * and a footer row starts a load when the list comes to rest at its end. Touches pass through
 * onInterceptTouchEvent, which takes the gesture only when the list sits at its top and the finger
 * has moved far enough down; onTouchEvent then moves the header by changing its top margin and, on
 * release, either springs it back or starts a header refresh. Header and footer loads are reported
 * through OnRefreshListener, and the host must end them with headerRefreshComplete and one of the
 * footer methods, because the loading flags block further loads until then. When a ViewDragLayout
 * ancestor exists, downward drags at the top are left to it.
 */
package com.brarivik.paxz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.tools.LogUtil;

/**
 * <h1>上接下拉刷新</h1>
 */
public class HaiWaiULoadingListView extends LinearLayout implements AbsListView.OnScrollListener {

    // 下拉阻尼
    private static final int RATIO = 3;

    private OnRefreshListener onRefreshListener = null;
    private OnFingerDragListener onFingerDragListener = null;

    /**
     * Header height in pixels, read once at construction; it sets both the hidden position and the
     * pull distance needed before the gesture is intercepted.
     */
    private int headerViewHeight = 0;
    private int headerRefreshHeightLimit = 0;
    /**
     * isHeaderPulling is true from the moment a pull is intercepted until the finger lifts or the
     * gesture is cancelled. isHeaderLoading and isFooterLoading each stay true from the start of a
     * load until the host ends it, and either one keeps the footer from starting another load;
     * isFooterLoading also freezes header dragging.
     */
    private boolean isHeaderPulling = false;
    private boolean isHeaderLoading = false;
    private boolean isFooterLoading = false;
    /**
     * Y of the touch where the pull was intercepted; header offsets are measured from here, not
     * from the touch-down.
     */
    private float startY = 0;
    /**
     * Only one spring-back animation runs at a time; a new animation or a fresh drag cancels the
     * running one.
     */
    private ValueAnimator headerAnimator = null;

    private HaiWaiULoadingListViewHeader header = null;
    private HaiWaiULoadingListViewFooter footer = null;
    private ListView listView = null;
    /**
     * The optional view added as the list's own header, separate from the pull-to-refresh header
     * above the list.
     */
    View headView = null;

    public HaiWaiULoadingListView(Context context) {
        super(context);
        initSubView();
    }

    public HaiWaiULoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubView();
    }

    public HaiWaiULoadingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSubView();
    }

    /**
     * 设置刷新监听器
     *
     * @param onRefreshListener HaiWaiULoadingListView.OnRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 设置 下拉事件 监听器
     *
     * @param onFingerDragListener HaiWaiULoadingListView.OnFingerDragListener
     */
    public void setOnFingerDragListener(OnFingerDragListener onFingerDragListener) {
        this.onFingerDragListener = onFingerDragListener;
    }

    /**
     * 为列表设置列表项
     *
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        if (null != listView) listView.setAdapter(adapter);
    }

    /**
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (null != listView) listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * @param onItemLongClickListener
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        if (null != listView) listView.setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * 获取 listView ID
     *
     * @return 获取 listView ID
     */
    public int obatinLvId() {
        if (null != listView) return listView.getId();
        // Returns 0 when the list is missing.
        return 0;
    }

    /**
     * 初始化视图
     */
    private void initSubView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_haiwaiu_loading_listview, this);
        header = (HaiWaiULoadingListViewHeader) view.findViewById(R.id.haiwaiu_loading_listview_header);
        listView = (ListView) view.findViewById(R.id.haiwaiu_loading_listview_lv);
        headerViewHeight = header.getHeaderHeight();                // 初始化刷新头的高度
        // A top margin of minus the header height hides the header fully above this layout;
        // dragging raises the margin toward 0, where the header is fully shown and a release
        // refreshes.
        headerRefreshHeightLimit = -headerViewHeight;
        footer = new HaiWaiULoadingListViewFooter(getContext());
        // The footer starts in the no-more-data state, so no footer load fires until the host
        // calls footerHasMore or footerRefreshComplete.
        footerNoMore();
        // The footer is a list row, so it occupies the last position that the end-of-list check in
        // onScrollStateChanged looks for.
        listView.addFooterView(footer);
        listView.setOnScrollListener(this);
    }

    /**
     * 设置头视图
     *
     * @param view 头view
     */
    public void setHeadView(View view) {
        if (null != listView) {
            // A previous head view is removed first, so only one view set through this method is
            // in the list at a time.
            if (null != headView) {
                listView.removeHeaderView(headView);
                headView = view;
                listView.addHeaderView(headView);
                headView.requestLayout();
            } else {
                headView = view;
                listView.addHeaderView(headView);
                headView.requestLayout();
            }
        }
    }

    /**
     * 隐藏底部加载条
     */
    public void removeFootView() {
        if (null != footer && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footer);
        }
    }

    /**
     * 回到初始位置
     */
    public void returnToTop() {
        if (null != listView) listView.setSelection(0);
    }

    /**
     * 设置间距
     *
     * @param height 间隙
     */
    public void setDividerHeight(int height) {
        if (null != listView) listView.setDividerHeight(height);
    }

    /**
     * 设置间距
     *
     * @param divider 分割符
     */
    public void setDivider(Drawable divider) {
        if (null != listView) listView.setDivider(divider);
    }

    /**
     * Y of the last ACTION_DOWN; each move is compared with it to decide whether the finger is
     * going down.
     */
    private float preY = 0;

    /**
     * 拦截下拉手势
     *
     * @param ev 事件
     * @return 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean canDragDown = false;
                final float curY = ev.getY();
                // 只有当前页面位于顶部并且后续用户是下拉的时候允许进行监听
                if (canHeaderScroll() && (curY - preY) > 0) {
                    canDragDown = true;
                }
                // 如果当前 页面可以下拉 并且 notifyParentInterceptTouchEvent 返回 true 则阻断此评述，不允许嵌套刷新
                if (canDragDown && notifyParentInterceptTouchEvent(true)) {
                    LogUtil.e("禁止嵌套刷新");
                    // With a ViewDragLayout ancestor, returning false here leaves the gesture to
                    // that ancestor, which was just told to intercept, so the header pull never
                    // starts.
                    return false;
                }
                // Integer division sets the threshold: with a 180 px header, 180 / 9 = 20, so the
                // finger must travel at least 20 px down from the touch-down. Returning true
                // routes the rest of the gesture to onTouchEvent.
                if (!isHeaderPulling && canDragDown && (ev.getY() - preY >= headerViewHeight / 9) && header != null) {
                    isHeaderPulling = true;
                    startY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 下拉刷新负责人
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 通知 列表正在 做刷新操作
                if (null != onFingerDragListener) onFingerDragListener.onDragBegin(this);
                final float curY = event.getY();
                // 头视图状态：102 未达到刷新高度，103 松开即可刷新
                if ((getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_LOOSEN_REFRESH || getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH) && isHeaderPulling && !isFooterLoading) {
                    if (getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_LOOSEN_REFRESH) {
                        if (getHeaderTopMargin() < 0) {                // 回退到刷新高度以下
                            updateHeaderViewByState(HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH);
                        }
                    } else if (getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH) {
                        if (getHeaderTopMargin() >= 0) {        // 下拉达到刷新高度
                            updateHeaderViewByState(HaiWaiULoadingListViewHeader.STATE_LOOSEN_REFRESH);
                        }
                    }
                    // A drag that starts while the header is still springing back stops that
                    // animation, so the finger and the animator don't both set the margin.
                    if (null != headerAnimator) headerAnimator.cancel();
                    // 按阻尼比例计算头视图位置
                    if ((curY - startY) > 0) {
                        // Damping: the margin moves a third of the finger travel. With a 180 px
                        // header the start margin is -180; a 270 px drag gives floor(270 / 3) = 90
                        // and a margin of -90, and a 540 px drag gives 180 - 180 = 0, where the
                        // next move switches the state to release-to-refresh.
                        setHeaderTopMargin((int) Math.floor((double) (curY - startY) / RATIO) + headerRefreshHeightLimit);
                    } else {
                        // Dragging above startY clamps the offset at 0, so the header never goes
                        // higher than fully hidden.
                        final int moveDistance = (int) Math.floor((double) (curY - startY) / RATIO);
                        setHeaderTopMargin((moveDistance < 0 ? 0 : moveDistance) + headerRefreshHeightLimit);
                    }
                    // 改变头部图片大小
                    if (null != header) header.setHeaderImageSize(getHeaderTopMargin());
                }
                break;
            case MotionEvent.ACTION_UP:
                // onDragEnd is held back while a refresh is in progress; headerRefreshComplete
                // sends it later.
                boolean notifyDragEnd = true;
                if ((getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_LOOSEN_REFRESH || getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH) && isHeaderPulling && !isFooterLoading) {
                    if (getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH) {
                        // 回到未刷新时候的位置
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) performHeaderAnimate(getHeaderTopMargin(), headerRefreshHeightLimit);
                        else setHeaderTopMargin(headerRefreshHeightLimit);
                    } else if (getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_LOOSEN_REFRESH) {
                        // 切换到刷新状态
                        updateHeaderViewByState(HaiWaiULoadingListViewHeader.STATE_IS_REFRESHING);
                        // 回到初始点
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) performHeaderAnimate(getHeaderTopMargin(), 0);
                        else setHeaderTopMargin(0);
                        // Set before the listener call, so a footer load cannot start while the
                        // header refresh runs, even if the listener returns at once.
                        isHeaderLoading = true;
                        // 通知 做刷新操作
                        if (null != onRefreshListener) {
                            // The header stays in its refreshing state at margin 0 until the host
                            // calls headerRefreshComplete.
                            onRefreshListener.onHeaderRefresh(this);
                            notifyDragEnd = false;
                        } else {
                            // 切换到未刷新状态
                            updateHeaderViewByState(HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH);
                            // 未刷新的位置
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) performHeaderAnimate(getHeaderTopMargin(), headerRefreshHeightLimit);
                            else setHeaderTopMargin(headerRefreshHeightLimit);
                        }
                    }
                }
                if (null != header) {
                    // This also covers a release while an earlier refresh is still running, when
                    // the block above was skipped.
                    if (header.getState() == HaiWaiULoadingListViewHeader.STATE_IS_REFRESHING) {
                        notifyDragEnd = false;
                    }
                }
                // 结束刷新操作
                if (notifyDragEnd && null != onFingerDragListener) onFingerDragListener.onDragEnd(this);
                isHeaderPulling = false;
                // Reports the gesture to the view's click handling, as expected of a view that
                // consumes touches in onTouchEvent.
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手势被取消：头视图回到未刷新位置，不触发刷新
                if ((getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_LOOSEN_REFRESH || getHeaderViewState() == HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH) && isHeaderPulling && !isFooterLoading) {
                    // Unlike ACTION_UP, a cancelled pull always returns to the hidden position,
                    // even from release-to-refresh.
                    updateHeaderViewByState(HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) performHeaderAnimate(getHeaderTopMargin(), headerRefreshHeightLimit);
                    else setHeaderTopMargin(headerRefreshHeightLimit);
                }
                // The drag listener hears the end unless a refresh is running.
                if (getHeaderViewState() != HaiWaiULoadingListViewHeader.STATE_IS_REFRESHING && null != onFingerDragListener) onFingerDragListener.onDragEnd(this);
                isHeaderPulling = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 设置头视图距离顶部高度
     *
     * @param top 距离顶部的高度值
     */
    private void setHeaderTopMargin(int top) {
        if (null != header) {
            // The cast requires the header's layout params to be LinearLayout params, as for a
            // direct child of this layout.
            LinearLayout.LayoutParams params = (LayoutParams) header.getLayoutParams();
            params.topMargin = top;
            header.requestLayout();
        }
    }

    /**
     * 获取头视图距离顶部高度
     *
     * @return 头视图距离顶部高度
     */
    private int getHeaderTopMargin() {
        if (null != header) {
            LinearLayout.LayoutParams params = (LayoutParams) header.getLayoutParams();
            return params.topMargin;
        }
        // Returns -1 when there is no header; being below 0, this reads as short of the refresh
        // height in onTouchEvent.
        return -1;
    }

    /**
     * 根据不同的状态来改变 头视图 状态
     *
     * @param state 状态字段
     */
    private void updateHeaderViewByState(int state) {
        if (null != header) header.setState(state);
    }

    /**
     * 获取当前头视图状态
     *
     * @return 头视图状态
     */
    private int getHeaderViewState() {
        if (null != header) return header.getState();
        return -1;
    }

    /**
     * 头视图刷新完成
     */
    public void headerRefreshComplete() {
        // Cleared before the null check, so the footer is unblocked even without a header. The
        // spring-back starts from wherever the header currently is, normally margin 0.
        isHeaderLoading = false;
        if (null == header) return;
        updateHeaderViewByState(HaiWaiULoadingListViewHeader.STATE_PULL_CAN_REFRESH);
        // 回到未刷新的位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) performHeaderAnimate(getHeaderTopMargin(), headerRefreshHeightLimit);
        else setHeaderTopMargin(headerRefreshHeightLimit);
        if (null != onFingerDragListener) onFingerDragListener.onDragEnd(this);
    }

    /**
     * 判断当前页面能否刷新
     *
     * @return 是否能刷新
     */
    private boolean canHeaderScroll() {
        // Allows 3 px of slack: the first child's top must be within 3 px of the list's top
        // padding, and it must be position 0, so a scrolled list with another row flush at the top
        // does not count.
        return null != listView && null != listView.getChildAt(0) &&                // 不为空
                (Math.abs(listView.getChildAt(0).getTop() - listView.getListPaddingTop()) < 3) &&        // 当前位于顶部
                listView.getFirstVisiblePosition() == 0;            // 第一条项目位于顶部
    }

    /**
     * 获取当前底部状态
     *
     * @return 底部状态
     */
    private int getFooterViewState() {
        if (null != footer) return footer.getState();
        return -1;
    }

    /**
     * 底部刷新完成
     */
    public void footerRefreshComplete() {
        // footerRefreshComplete and footerHasMore set the same state; each clears isFooterLoading
        // so the next stop at the end of the list can load again.
        isFooterLoading = false;
        if (null == footer) return;
        footer.setState(HaiWaiULoadingListViewFooter.STATE_NONE);
    }

    /**
     * 底部显示无更多数据
     */
    public void footerNoMore() {
        // Also clears the loading flag, but the no-more state stops further footer loads until
        // footerHasMore or footerRefreshComplete.
        isFooterLoading = false;
        if (null == footer) return;
        footer.setState(HaiWaiULoadingListViewFooter.STATE_NO_MORE_DATA);
    }

    /**
     * 底部显示仍有更多数据
     */
    public void footerHasMore() {
        isFooterLoading = false;
        if (null == footer) return;
        footer.setState(HaiWaiULoadingListViewFooter.STATE_NONE);
    }

    /**
     * 显示底部栏目
     */
    public void showFooterView() {
        if (null == footer) return;
        listView.addFooterView(footer);
        footer.setVisibility(VISIBLE);
    }

    /**
     * 隐藏底部栏目
     */
    public void hideFooterView() {
        if (null == footer) return;
        listView.removeFooterView(footer);
        // The end-of-list check needs the footer VISIBLE, so setting GONE here also stops footer
        // loads.
        footer.setVisibility(GONE);
    }

    /**
     * 设置是否显示垂直滚动条
     *
     * @param enabled true : 显示滚动条，false：不显示滚动条
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        if (null != listView) listView.setVerticalScrollBarEnabled(enabled);
    }

    /**
     * 设置 getSelectedItemPosition() 和 getSelectedItemId() 的索引
     *
     * @param position 列表项索引
     */
    public void setSelection(int position) {
        if (null != listView) listView.setSelection(position);
    }

    /**
     * 执行头布局弹回动画
     *
     * @param from 原位置
     * @param to   目标位置
     */
    private void performHeaderAnimate(int from, int to) {
        // Animates over 500 ms from the current margin to the target, setting the margin on every
        // frame. A new call cancels one still running.
        if (null != headerAnimator) headerAnimator.cancel();
        // Animating the top margin, rather than a translation, makes the list below move with the
        // header, since the margin changes this LinearLayout's layout.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        headerAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) animation.getAnimatedValue();
                setHeaderTopMargin(i);
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(500L).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (view.getLastVisiblePosition() == view.getCount() - 1 &&                    // 滑动到了尾部
                        null != footer &&                    // 底部不为空
                        getFooterViewState() == HaiWaiULoadingListViewFooter.STATE_NONE &&                // 底部处于还有更多数据未加载
                        !isHeaderLoading && !isFooterLoading            // 上拉下拉都没有加载数据
                        && footer.getVisibility() == View.VISIBLE        // 底部显示
                        ) {
                    // The flag is set before the listener call, so a second stop at the end cannot
                    // start another load; the host ends the load with one of the footer methods.
                    isFooterLoading = true;
                    footer.setState(HaiWaiULoadingListViewFooter.STATE_IS_LOADING);
                    if (null != onRefreshListener) onRefreshListener.onFooterRefresh(this);
                }
                // 如果列表滑动到了首部 true-->需要进行拦截处理
                boolean isIntercept = view.getFirstVisiblePosition() == 0;
                // Runs on every idle stop: a ViewDragLayout ancestor is told to intercept while
                // the first visible position is 0 and to stop otherwise; without such an ancestor,
                // nothing happens.
                notifyParentInterceptTouchEvent(isIntercept);
                break;
            default:
                break;
        }
    }

    /**
     * 通知父控件进行拦截处理
     *
     * @param isIntercept 是否进行事件拦截
     * @return 是否找到处理着
     */
    private boolean notifyParentInterceptTouchEvent(boolean isIntercept) {
        ViewParent viewParent = getParent();
        while (null != viewParent) {
            // Walks up to the nearest ViewDragLayout ancestor, not just the direct parent; the
            // return value tells onInterceptTouchEvent whether one exists.
            if (viewParent instanceof ViewDragLayout) {
                ((ViewDragLayout) viewParent).setShouldInterceptTouchEvent(isIntercept);
                return true;
            }
            viewParent = viewParent.getParent();
        }
        return false;
    }

    /**
     * 刷新接口
     */
    public interface OnRefreshListener {
        /**
         * 执行头刷新操作
         *
         * @param listView listView
         */
        void onHeaderRefresh(final HaiWaiULoadingListView listView);

        /**
         * 执行脚刷新操作
         *
         * @param listView listView
         */
        void onFooterRefresh(final HaiWaiULoadingListView listView);
    }

    /**
     * 滑动接口
     */
    public interface OnFingerDragListener {
        /**
         * 手指下拉刷新开始
         *
         * @param listView listView
         */
        void onDragBegin(final HaiWaiULoadingListView listView);

        /**
         * 手指下拉刷新结束
         *
         * @param listView listView
         */
        void onDragEnd(final HaiWaiULoadingListView listView);
    }
}
