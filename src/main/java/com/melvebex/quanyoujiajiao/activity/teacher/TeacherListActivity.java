/*
 * Reports loading as successful at once, supplies a null content view and does nothing in init
 * beyond the base onCreate.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.os.Bundle;
import android.view.View;

import com.melvebex.quanyoujiajiao.activity.BaseActivity;

public class TeacherListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return null;
	}

	@Override
	public void init() {
	}
}
