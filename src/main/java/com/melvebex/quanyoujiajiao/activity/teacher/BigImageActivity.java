/*
 * Shows one full-size image whose path arrives as the "img" intent extra. onCreate sets the
 * layout, registers with the App activity list, wires the back button and has BitmapUtils load
 * that path into the ImageView. The BaseActivity hooks are left empty, so all setup happens in
 * onCreate.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;

/**
 * 功能： 大图显示界面
 */
public class BigImageActivity extends BaseActivity{
	BitmapUtils bitmapUtils;
	private ImageView iv_bigimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		App.getInstance().addActivity(this);
		iv_bigimage = (ImageView) findViewById(R.id.iv_bigimage);
		iv_bigimage = (ImageView) findViewById(R.id.iv_bigimage);
		bitmapUtils = new BitmapUtils(this);
		String path = getIntent().getStringExtra("img");
		//返回按钮
		ClickUtils.back(this);
		//加载大图
		bitmapUtils.display(iv_bigimage, path);
	}
	@Override
	public void init() {
		
	}
	@Override
	public void actrueLoadData() {
		
	}
	@Override
	public View actrueCreateSuccessView() {
		// Returns no view because the layout is already set directly in onCreate.
		return null;
	}

}
