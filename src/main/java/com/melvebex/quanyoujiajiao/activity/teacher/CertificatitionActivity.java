/*
 * Collects a real name and certificate photos for identity verification and uploads them. Tapping
 * an image box records which box is being filled in imageOrder and opens SettingAvatarDialog.
 * onActivityResult sends camera or gallery results to the system crop activity. It then stores the
 * returned cropped bitmap in teacher_authentication or other and shows it in the matching box.
 * commit checks the name and the teacher certificate and scales the certificate with rebuild. It
 * puts the bitmaps in bmps under job_cert and other_cert and uploads them with true_name as a
 * request tagged update_identity. Success stores is_certificate as "2" and closes the screen.
 * onDestroy cancels any pending request with that tag.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.SettingAvatarDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 实名认证
 */
public class CertificatitionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values for imageOrder. onClick only ever sets TEACHER_AUTHENTICATION3 or OTHER4.
	 */
	private static final int FRONT1 = 1;
	private static final int BEHIND2 = 2;
	private static final int TEACHER_AUTHENTICATION3 = 3;
	private static final int OTHER4 = 4;
	private static final NetWorkUtils.OnStringFinishListener OnStringFinishListener = null;
	private ImageView iv_teacher_authentication;
	private ImageView iv_other;
	// 当前正在选择的图片
	private static int imageOrder = -1;
	// 正面图片,反面图片,教师认证,其他图片
	private Bitmap front = null;
	private Bitmap behind = null;
	private Bitmap teacher_authentication = null;
	private Bitmap other = null;
	// 头像框
	private SettingAvatarDialog avatarDialog;
	// 真实姓名
	private EditText et_realName;
	// 提交按钮
	private TextView tv_commit;
	// 相册,相机,裁剪
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Request codes matched in onActivityResult. They form a separate set from the image-order
	 * values above, even where the numbers coincide.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 从相机中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 剪裁
	// 库存图片的Map
	HashMap<String, Bitmap> bmps = new HashMap<String, Bitmap>();
	@Override
	public void actrueLoadData() {
		// Reports success at once. The screen needs no initial data.
		getDataSuccess();
	}
	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_certification);
	}
	@Override
	public void init() {
		initTitleBar();
		initView();
		ClickUtils.back(this);
		initOnclickListener();
		App.getInstance().addActivity(this);
		// 布局完成后按宽度设置图片框的高度
		ViewTreeObserver observer = iv_teacher_authentication
				.getViewTreeObserver();
		// Runs on every layout pass and sizes both boxes from the teacher box's width. For
		// example, a width of 500 px gives 500 / 1.67 = 299.4, so the height becomes 299 px.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int teacher_authentication_width = iv_teacher_authentication.getWidth();
				// 高度需要和宽度自适应
				int teacher_authentication_height = (int) (teacher_authentication_width/1.67);
				setHeight(iv_teacher_authentication, teacher_authentication_height);
				
					// 高度需要和宽度自适应
					int other_height = (int) (teacher_authentication_width/1.67);
					// The other box also uses the teacher box's width, so both boxes end up with
					// the same height.
					setHeight(iv_other, other_height);
			}
			public void setHeight(ImageView iv, int height) {
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				// The changed params only take effect once they are set back on the view.
				params.height = height;
				iv.setLayoutParams(params);
			}
		});
	}
	private void initOnclickListener() {
		iv_teacher_authentication.setOnClickListener(this);
		iv_other.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}
	private void initView() {
		iv_teacher_authentication = (ImageView) findViewById(R.id.iv_teacher_authentication);
		iv_other = (ImageView) findViewById(R.id.iv_other);
		et_realName = (EditText) findViewById(R.id.et_realName);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
	}
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("实名认证");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_teacher_authentication:
			// Remembered so that onActivityResult knows which box the cropped image belongs to.
			imageOrder = TEACHER_AUTHENTICATION3;
			showSettingAvatarDialog();
			break;
		case R.id.iv_other:
			imageOrder = OTHER4;
			showSettingAvatarDialog();
			break;
		case R.id.tv_commit:
			commit();
			break;
		default:
			break;
		}
	}
	// 提交真实姓名和证件图片
	private void commit() {
		String realName = et_realName.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			UiUtils.showToast("请填写您的真实姓名");
		} else {
			if(teacher_authentication == null){
				// Falls back to a bitmap already stored under job_cert, such as one put there by
				// an earlier commit in this activity.
				teacher_authentication = bmps.get("job_cert");
				if(teacher_authentication == null){
					UiUtils.showToast("请上传您的教师证");
					return;
				}
			}
			// 缩放后再提交
			teacher_authentication = rebuild(teacher_authentication);
			bmps.put("job_cert", teacher_authentication);
			// The other photo is optional and is added only once one has been chosen.
			if(other != null){
				bmps.put("other_cert", other);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("true_name", realName);
			NetWorkUtils.uploadMultiBitmapAndParamsKeys(
					CertificatitionActivity.this,"https://app.example/profile?f=update_identity",
					bmps,"update_identity",map,new NetWorkUtils.OnStringFinishListener() {
						@Override
						public void onSuccess(String result) {
							try {
								 JSONObject jsonObject = new JSONObject(result);
								 if(StatusUtils.SUCCESS.equals(jsonObject.getString("status"))){
									 UiUtils.showToast("提交认证成功");
									 // Marks certification as submitted in preferences before
									 // closing. A non-success status shows the server's msg
									 // instead.
									 PrefUtils.putString(UiUtils.getContext(), "is_certificate", "2");
									 finish();
								 }else{
									 UiUtils.showToast(jsonObject.getString("msg"));
								 }
							} catch (JSONException e) {
								e.printStackTrace();
								UiUtils.showToast("提交认证失败");
							}
						}
						@Override
						public void onFailure(VolleyError error) {
							 UiUtils.showToast("请检查您的网络");
						}
					}, true);
		}
	}
	// 从新生成图片
	public Bitmap rebuild(Bitmap bitMap) {
		int w = bitMap.getWidth();
		int h = bitMap.getHeight();
		int newWidth = UiUtils.dip2px(400);
		int newHeight = UiUtils.dip2px(200);

		// Scales each axis independently to a fixed box of 400 by 200 dp, ignoring the aspect
		// ratio. For example, a 250×250 crop at a density where dip2px gives 800 and 400 is scaled
		// by 3.2 horizontally and 1.6 vertically.
		float scaleWidth = ((float) newWidth) / w;
		float scaleHeight = ((float) newHeight) / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitMap, 0, 0, w, h, matrix,true);
	}
	private void showSettingAvatarDialog() {
		// A new dialog is created on each tap.
		avatarDialog = new SettingAvatarDialog(this);
		avatarDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The photo taken by the camera is read from temp.jpg in the external storage root and
		// passed to the crop step.
		case PHOTO_REQUEST_CAMERA:
			// 使用相机照相时，照片在这个指定位置
			File sdcard_temp = new File(
					Environment.getExternalStorageDirectory(), "temp.jpg");
			if (sdcard_temp != null) {
				Uri fromFile = Uri.fromFile(sdcard_temp);
				Crop(fromFile);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// A cancelled pick gives null data and is ignored.
			if (data != null) {
				Uri photo_uri = data.getData();
				if (photo_uri != null) {
					Crop(photo_uri);
				} else {
					UiUtils.showToast("无法加载图片");
				}
			}
			break;
		case PHOTO_REQUEST_CUT:
			// Because Crop sets return-data, the cropped bitmap arrives inline in the extras under
			// "data" rather than as a file.
			if (data != null) {
				Bundle extras = data.getExtras();
				if(extras != null){
				// 获取剪裁指定的图片信息后获取裁剪之后的图片
				Bitmap photo = extras.getParcelable("data");
				if(photo != null){
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					// Shows the new photo in its box and redraws the other box if it already holds
					// a bitmap.
					if (imageOrder == TEACHER_AUTHENTICATION3) {
						teacher_authentication = photo;
						iv_teacher_authentication.setImageBitmap(teacher_authentication);
						if(other != null){
							iv_other.setImageBitmap(other);
						}
					} else if (imageOrder == OTHER4) {
						other = photo;
						iv_other.setImageBitmap(other);
						if(teacher_authentication != null){
							iv_teacher_authentication.setImageBitmap(teacher_authentication);
						}
					}
				}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any upload still queued under the tag used by commit, so its callbacks do not run
		// after the screen is gone.
		App.getRequestQueen().cancelAll("update_identity");
	}
	public void Crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// Asks for a square 1:1 crop, 250×250 px JPEG output, with no face detection, returned as
		// inline data.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
