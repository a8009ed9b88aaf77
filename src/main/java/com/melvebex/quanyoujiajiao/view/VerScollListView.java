/*
 * A ListView whose height covers all its rows, for use inside a scrolling parent.
 */
package com.melvebex.quanyoujiajiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在 ScrollView 中的 ListView：测量时展开全部条目
 */
public class VerScollListView extends ListView {

	public VerScollListView(Context context) {
		super(context);
	}

	public VerScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size shifted right by two to fit MeasureSpec's 30 size bits; AT_MOST makes ListView sum
		// every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
