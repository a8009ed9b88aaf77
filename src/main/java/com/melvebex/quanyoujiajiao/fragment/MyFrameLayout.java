/*
 * A FrameLayout with no added behaviour, offering the two constructors used from code and from XML
 * inflation.
 */
package com.melvebex.quanyoujiajiao.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 侧滑菜单右侧的容器（放筛选视图）
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
