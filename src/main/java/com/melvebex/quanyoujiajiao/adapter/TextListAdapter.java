/*
 * Base for single-text pick lists: a subclass supplies each item's label and sets the highlighted
 * row in selected, and getView creates or reuses a TextView and colours it. The horizontal flag,
 * fixed at construction, chooses between chip padding for HorizontalListView and full-width rows
 * for vertical lists, and between the two highlight styles.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

/**
 * 每行一个文字的选择列表，选中的条目高亮显示；横向的(HorizontalListView用)选中时白字橙底
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
	private ArrayList<T> list;
	private Context context;
	private boolean horizontal;
	/**
	 * -1 means no row is highlighted; subclasses change it through their setters.
	 */
	protected int selected = -1;

	public TextListAdapter(Context context, ArrayList<T> list, boolean horizontal) {
		this.context = context;
		this.list = list;
		this.horizontal = horizontal;
	}

	protected abstract String getText(T item);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			// Size, padding and layout params are set only when a view is created, so reused views
			// keep them, which works because horizontal is fixed for the adapter.
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			if (horizontal) {
				tv.setTextSize(14);
				tv.setPadding(UiUtils.dip2px(12), UiUtils.dip2px(6),
						UiUtils.dip2px(12), UiUtils.dip2px(6));
			} else {
				tv.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tv.setTextSize(15);
				tv.setPadding(UiUtils.dip2px(10), UiUtils.dip2px(12),
						UiUtils.dip2px(10), UiUtils.dip2px(12));
			}
		}
		tv.setText(getText(list.get(position)));
		int orange = Color.parseColor("#fa8e28");
		// Colours are reset on every bind, because a reused view may be the one that was
		// highlighted before.
		if (position != selected) {
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.TRANSPARENT);
		} else if (horizontal) {
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(orange);
		} else {
			tv.setTextColor(orange);
			tv.setBackgroundColor(Color.WHITE);
		}
		return tv;
	}
}
