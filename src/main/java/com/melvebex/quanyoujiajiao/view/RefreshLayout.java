/*
 * Adds load-more to SwipeRefreshLayout; after layout, the first ListView child is found and this
 * class becomes its scroll listener. dispatchTouchEvent tracks how far the finger moved up, and on
 * release or on any scroll canLoad requires four things. The last row must be visible, the upward
 * drag must reach the touch slop, no load may be running, and a listener must be set. loadData
 * then sets the loading state, which adds the footer row, and calls onLoad. The caller must call
 * setLoading(false) when done, which removes the footer and resets the drag.
 */
package com.melvebex.quanyoujiajiao.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.R;

/**
 * 下拉刷新（SwipeRefreshLayout）+ 上拉加载更多：列表滑到底部且手指向上拉时回调 OnLoadListener.onLoad()，
 * 加载中在列表底部显示 listview_footer。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	/**
	 * Found lazily, by onLayout or setLoading, the first time either runs while a ListView child
	 * is present.
	 */
	private ListView mListView;
	private View mListViewFooter;
	private OnLoadListener mOnLoadListener;
	/**
	 * Blocks a second load until setLoading(false) is called.
	 */
	private boolean isLoading = false;
	/**
	 * Tracked separately so the footer is added and removed at most once per load.
	 */
	private boolean isFooterAdded = false;
	private final int mTouchSlop;
	private int mYDown;
	private int mLastY;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated once with no parent and reused for every load.
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Searched after super.onLayout so the children are in place; once found the list is kept,
		// so a ListView added later is not picked up.
		if (mListView == null) {
			getListView();
		}
	}

	/**
	 * 找到第一个 ListView 子控件并监听它的滚动
	 */
	private void getListView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ListView) {
				mListView = (ListView) child;
				// Replaces any scroll listener previously set on the list.
				mListView.setOnScrollListener(this);
				break;
			}
		}
	}

	/**
	 * 列表的 LayoutParams 需要是 MarginLayoutParams（部分界面会强转后设置外边距）
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get MarginLayoutParams, so code that casts their LayoutParams
		// to MarginLayoutParams works.
		return new ViewGroup.MarginLayoutParams(getContext(), attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so the distance is not affected by the list itself scrolling
			// under the finger.
			mYDown = (int) event.getRawY();
			mLastY = mYDown;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Checked on release before super handles ACTION_UP; onScroll makes the same check
			// while the list keeps moving.
			if (canLoad()) {
				loadData();
			}
			break;
		default:
			break;
		}
		// Every event is passed on, so pull-to-refresh and list scrolling work unchanged.
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		return isBottom() && !isLoading && isPullUp() && mOnLoadListener != null;
	}

	/**
	 * 最后一条已经可见
	 */
	private boolean isBottom() {
		if (mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0) {
			// Bottom means the last visible position equals the adapter's last index; an empty
			// list never counts as bottom.
			return mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
		}
		return false;
	}

	/**
	 * 手指向上拉
	 */
	private boolean isPullUp() {
		// Positive only when the finger moved up: going from 800 to 770 with a slop of 24 gives
		// 30, which passes, while a downward move gives a negative value.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	private void loadData() {
		setLoading(true);
		mOnLoadListener.onLoad();
	}

	/**
	 * 显示或隐藏底部的加载中 footer
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
		if (mListView == null) {
			getListView();
		}
		if (mListView == null) {
			return;
		}
		if (isLoading) {
			if (!isFooterAdded) {
				// The footer is added as a non-selectable row with no data.
				mListView.addFooterView(mListViewFooter, null, false);
				isFooterAdded = true;
			}
		} else {
			if (isFooterAdded) {
				mListView.removeFooterView(mListViewFooter);
				isFooterAdded = false;
			}
			// With mYDown at 0, any later move makes the difference negative, so no further load
			// can start until a new ACTION_DOWN.
			mYDown = 0;
			mLastY = 0;
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Lets a fling that reaches the last row after an upward drag start the load without
		// waiting for ACTION_UP.
		if (canLoad()) {
			loadData();
		}
	}

	/**
	 * 加载更多的回调
	 */
	public interface OnLoadListener {
		void onLoad();
	}
}
