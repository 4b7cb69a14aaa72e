/*
 * ListView with pull-to-refresh and load-more. A zero-height header grows as the user pulls down
 * at the top of the list. Releasing it past 60dp sets refreshing and calls onRefresh, and
 * stopRefresh collapses the header again. A footer, added with the first adapter, calls onLoadMore
 * on click or, if auto-load is on, when scrolling stops at the end. stopLoadMore ends that state.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView.
 * 顶部下拉超过头部高度后松手触发 onRefresh; 滚到底部点击(或自动)触发 onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final float OFFSET_RADIO = 1.8f;	//下拉阻尼

	private IXListViewListener listViewListener;

	private LinearLayout headerView;
	private TextView headerTipTV;
	private TextView headerTimeTV;
	/**
	 * Pull distance, in pixels, that must be passed before release starts a refresh.
	 */
	private int headerTriggerHeight;
	private int headerVisibleHeight = 0;

	private TextView footerView;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = true;
	private boolean enableAutoLoad = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean footerAdded = false;
	private float lastY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerTriggerHeight = (int) (60 * density);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerTipTV = new TextView(context);
		headerTipTV.setGravity(Gravity.CENTER);
		headerTimeTV = new TextView(context);
		headerTimeTV.setGravity(Gravity.CENTER);
		headerTimeTV.setTextSize(12);
		headerTimeTV.setVisibility(GONE);
		headerView.addView(headerTipTV);
		headerView.addView(headerTimeTV);
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header is added unselectable with height 0, so it takes no room until pulled.
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * density);
		footerView.setPadding(0, padding, 0, padding);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// The list registers itself as its own scroll listener so onScrollStateChanged can trigger
		// auto-load.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only on the first setAdapter; later calls reuse it and just reapply
		// its visibility.
		if (!footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
		footerView.setVisibility(enablePullLoad ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.enablePullRefresh = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		this.enablePullLoad = enable;
		if (!enable) {
			loadingMore = false;
		}
		footerView.setText("查看更多");
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		this.enableAutoLoad = enable;
	}

	/**
	 * 显示上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTimeTV.setText("最后更新：" + time);
		headerTimeTV.setVisibility(VISIBLE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
		}
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// Ignored when loading is disabled, already running or a refresh is active, so repeated
		// clicks or idle events call onLoadMore only once until stopLoadMore.
		if (!enablePullLoad || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerView.setText("正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void setHeaderVisibleHeight(int height) {
		headerVisibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = headerVisibleHeight;
		headerView.setLayoutParams(lp);
		// During a refresh the tip is left alone, so "正在刷新..." stays while the header height is
		// changed.
		if (!refreshing) {
			headerTipTV.setText(headerVisibleHeight > headerTriggerHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks "no previous Y", which can happen when ACTION_DOWN was consumed elsewhere; the
		// first event then gives a delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Pulling only works at the top of the list, and only when the header is already
				// showing or the finger moves down. This lets a partly pulled header also be
				// pushed back up.
				if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
						&& (headerVisibleHeight > 0 || deltaY > 0)) {
					// Finger movement is divided by 1.8, so a 90px pull grows the header by 50px.
					setHeaderVisibleHeight(headerVisibleHeight + (int) (deltaY / OFFSET_RADIO));
					// Keeps the list pinned to its top while the header changes height.
					setSelection(0);
					return true;
				}
				break;
			// This branch covers up, cancel and every other action besides down and move.
			default:
				lastY = -1;
				if (enablePullRefresh && !refreshing && headerVisibleHeight > headerTriggerHeight) {
					// refreshing is set before the height change so setHeaderVisibleHeight keeps
					// the "正在刷新..." text. The header stays at exactly the trigger height during
					// the refresh.
					refreshing = true;
					headerTipTV.setText("正在刷新...");
					setHeaderVisibleHeight(headerTriggerHeight);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				} else if (!refreshing) {
					setHeaderVisibleHeight(0);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last visible position must reach the
		// footer row before auto-load starts.
		if (enableAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
