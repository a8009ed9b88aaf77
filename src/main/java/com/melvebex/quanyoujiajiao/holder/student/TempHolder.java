/*
 * Supplies a row that only inflates the comment item layout; refreshView binds nothing, so every
 * row looks the same whatever its data.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.view.View;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class TempHolder extends BaseHolder {

	@Override
	public View initView() {
		return UiUtils.inflateView(R.layout.item_teacher_comment);
	}

	@Override
	public void refreshView() {
	
	}

}
