/*
 * A ListView whose performItemClick always returns false without calling the superclass, so taps
 * on rows never reach a registered OnItemClickListener.
 */
package com.melvebex.quanyoujiajiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoOnitemClickListView extends ListView {
	public NoOnitemClickListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoOnitemClickListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoOnitemClickListView(Context context) {
		super(context);
	}
	

	 @Override
	public boolean  performItemClick(View view, int position, long id) {
		return false;
		
	}

}
