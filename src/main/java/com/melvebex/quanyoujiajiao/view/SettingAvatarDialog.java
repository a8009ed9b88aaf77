/*
 * Bottom, full-width dialog offering camera, album or cancel, and it closes after any choice.
 * Camera and album start an external activity from the owning Activity with request code 1 or 2.
 * Results therefore arrive in that Activity's onActivityResult, not in the dialog. The camera
 * writes its picture to temp.jpg at the external storage root, and the caller reads it back from
 * that path.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.io.File;

/**
 * 设置头像/图片对话框：拍照（请求码 1，照片存到 SD 卡根目录 temp.jpg）、从相册选择（请求码 2）、取消。
 * 结果由调用的 Activity 在 onActivityResult 中处理（裁剪为请求码 3）。
 */
public class SettingAvatarDialog extends Dialog implements View.OnClickListener {

	/**
	 * The caller's onActivityResult must match these codes.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册

	private View view;
	private Activity mActivity;

	public SettingAvatarDialog(Activity activity) {
		super(activity);
		// A window feature has to be requested before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = activity;
		// Inflated with the application context from UiUtils rather than the Activity.
		view = UiUtils.inflateView(R.layout.dialog_setting_avatar);
		setContentView(view);
		view.findViewById(R.id.tv_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_album).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel2).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pins the window to the bottom edge and stretches it to the full screen width.
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera app to save the full-size photo to this file instead of
			// returning a thumbnail in the result data.
			camera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			mActivity.startActivityForResult(camera, PHOTO_REQUEST_CAMERA);
			break;
		case R.id.tv_album:
			Intent pick = new Intent(Intent.ACTION_PICK, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(pick, PHOTO_REQUEST_GALLERY);
			break;
		default:
			break;
		}
		// Runs for every button, cancel included.
		dismiss();
	}
}
