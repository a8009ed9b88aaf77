/*
 * Generic list adapter that hands row views to BaseHolder: getView reuses the holder stored as a
 * convertView's tag or asks the subclass for a new one, binds the item, and returns the holder's
 * root view.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvebex.quanyoujiajiao.holder.BaseHolder;

import java.util.ArrayList;

/**
 * 所有列表adapter的基类，条目的view和数据交给BaseHolder处理
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected ArrayList<T> data;

	public MyBaseAdapter(ArrayList<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		// Reuse depends on the holder being set as the view's tag; otherwise getHolder is called
		// again for a brand-new holder.
		if (convertView != null && convertView.getTag() instanceof BaseHolder) {
			// 复用convertView上绑定的holder
			holder = (BaseHolder<T>) convertView.getTag();
		} else {
			holder = getHolder(position);
		}
		holder.setData(data.get(position), position);
		return holder.mRootView;
	}

	/**
	 * 由子类返回条目对应的holder
	 */
	public abstract BaseHolder<T> getHolder(int position);
}
