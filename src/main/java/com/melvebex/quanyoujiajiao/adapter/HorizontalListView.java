/*
 * A horizontal AdapterView that builds one child per adapter item, lines them up left to right at
 * their natural widths, and scrolls by scrollX when their total width exceeds the view. setAdapter
 * and the data observer set mDataChanged, which makes the next measure or layout rebuild every
 * child. A tap on a child becomes an item click through the child's index. Dragging is taken from
 * the children only once the finger passes the touch slop and there is content to scroll.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向的列表：把adapter的所有条目从左到右排开(条目不多)，
 * 内容超出宽度时可以左右拖动，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * While true, onMeasure or onLayout rebuilds all children; fillChildren clears it.
	 */
	private boolean mDataChanged;
	/**
	 * Furthest allowed scrollX, set by the last layout; 0 when everything fits, which also turns
	 * drag interception off.
	 */
	private int mMaxScrollX;
	private int mTouchSlop;
	/**
	 * Anchors the slop check for the current gesture, while mLastX holds the previous finger x for
	 * step-by-step scrolling.
	 */
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	private OnClickListener mChildClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Children are added in adapter order with no recycling, so a child's index is its
			// adapter position.
			int position = indexOfChild(v);
			if (position >= 0 && mAdapter != null) {
				performItemClick(v, position, mAdapter.getItemId(position));
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mDataChanged = true;
		// New data resets the scroll to the left edge.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Selection is not tracked here, so this does nothing and getSelectedView returns null.
	 */
	@Override
	public void setSelection(int position) {
	}

	/**
	 * 按adapter重新生成所有条目
	 */
	private void fillChildren() {
		// Every item is built fresh with a null convertView; a view without layout params gets
		// WRAP_CONTENT in both directions.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				child.setOnClickListener(mChildClickListener);
				addViewInLayout(child, -1, params, true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int maxHeight = 0;
		int totalWidth = 0;
		// Children get an unspecified width so each takes its natural width; a MATCH_PARENT height
		// is measured as WRAP_CONTENT within the parent's height, and the tallest child sets this
		// view's height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(),
					lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT
							: lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mDataChanged) {
			fillChildren();
			// If data changed after the last measure, the new children are measured against the
			// exact bounds before they are placed.
			measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		}
		int contentHeight = (b - t) - getPaddingTop() - getPaddingBottom();
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Each child is centred vertically in the padded height; a child taller than the space
			// is pinned to the top padding.
			int top = getPaddingTop() + Math.max(0, (contentHeight - h) / 2);
			child.layout(left, top, left + w, top + h);
			left += w;
		}
		// Example: children 150 + 200 + 250 = 600 wide with no padding in a 400-wide view give
		// mMaxScrollX 200; if the content shrinks, an out-of-range scrollX is pulled back.
		mMaxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
		if (getScrollX() > mMaxScrollX) {
			scrollTo(mMaxScrollX, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Interception starts only when the content overflows and the horizontal move passes
			// the slop; the parent is then told not to intercept the rest of the gesture.
			if (mMaxScrollX > 0 && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// Claiming DOWN keeps the rest of the gesture here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// dx is previous x minus current x, so moving the finger left by 30px raises scrollX
			// by 30, clamped to 0..mMaxScrollX.
			int dx = (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			int x = Math.max(0, Math.min(mMaxScrollX, getScrollX() + dx));
			scrollTo(x, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
