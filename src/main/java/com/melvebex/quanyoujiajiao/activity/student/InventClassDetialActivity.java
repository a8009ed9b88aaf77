/*
 * Shows the teacher detail layout as a static screen: loading reports success at once, and init
 * only wires the back control.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.view.View;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 学生邀请老师上课后的老师信息页
 */
public class InventClassDetialActivity extends BaseActivity {

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_student_detail_teacher);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
	}

}
