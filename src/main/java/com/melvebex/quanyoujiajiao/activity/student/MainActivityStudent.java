/*
 * Shows the student's home map with nearby teachers as avatar markers. onCreate tags the device
 * for push as "student", reads an optional course filter from the Intent, builds the views and the
 * location client, and checks for an app update. The first location fix centers the map, stores
 * city and area in preferences, and calls getData, which fetches up to 40 teachers. addOverLays
 * turns each teacher into a marker carrying its record, and tapping a marker fills the shared info
 * panel through moveTeacherInfoView. onStart and onStop start and stop location updates, onResume
 * refreshes the profile, and onClick sends logged-in-only buttons to login when the stored name or
 * type is empty.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherSetClassActivity;
import com.melvebex.quanyoujiajiao.bean.NewVersion;
import com.melvebex.quanyoujiajiao.bean.student.NearestTeacher;
import com.melvebex.quanyoujiajiao.bean.teacher.TeacherInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.manager.MyThreadPoolManager;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.BmpUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.ProfileJudge;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 学生端主界面，在地图上显示附近的老师
 */
public class MainActivityStudent extends BaseActivity implements View.OnClickListener {
	private List<TeacherInfo> infos;
	private Button btn_detail;
	private TextView tv_name, tv_college, tv_classNum;
	private ImageView teach_search;
	private RatingBar rb_star;
	private int targetSdkVersion;
	// 定位相关
	private LocationClient mLocationClient;
	private MyLocationListener mListener;
	private BitmapDescriptor mIconLocation;
	// 定位到的经纬度
	private double mLongtitude;
	private double mLatitude;

	private BitmapDescriptor mMaker;
	/**
	 * Replaced with the server's list on each successful getData call.
	 */
	private ArrayList<NearestTeacher.Data> datas;
	/**
	 * A single panel shared by all markers; moveTeacherInfoView refills and moves it for whichever
	 * marker was tapped.
	 */
	private View teacherInfoView;
	private BaiduMap mBaiduMap;
	/**
	 * Static so modifyAvatar can reach it without an instance; it holds the view of the most
	 * recently created instance of this screen.
	 */
	private static ImageView civ_avatar;
	private ImageView red_point;
	private final int ACCESS_COARSE_LOCATION_REQUEST_CODE = 110;

	@Override
	public void init() {
	}

	@Override
	public View actrueCreateSuccessView() {
		return null;
	}

	private MapView mMapView = null;
	private MediaPlayer mMediaPlayer;
	// 标记是不是第一次定位
	private boolean isFirstIn = true;

	private GoogleApiClient client;
	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	private String cateory_type;
	/**
	 * Stays "" unless the Intent category matches below, so the course parameter is sent empty by
	 * default.
	 */
	private String course_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化地图SDK，必须在加载UI之前
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main_student);
		// 添加学生端标签
		HashSet<String> tagSet = new HashSet<String>();
		// The alias is passed as null and the callback ignores its result, so only the "student"
		// tag is set.
		tagSet.add("student");
		JPushInterface.setAliasAndTags(this, null, tagSet, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
		cateory_type = getIntent().getStringExtra("category");
		// The course id is read only for this one category; any other or missing category keeps
		// the empty default.
		if ("mainactivitystudent".equals(cateory_type)) {
			course_id = getIntent().getStringExtra("course_id");
		}
		// initView must run before the listeners below, because mBaiduMap is assigned inside it.
		initView();
		initLocation();
		initMaker();
		// marker单击事件监听，显示老师信息
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				moveTeacherInfoView(marker);
				// Returning true consumes the tap so the map does not handle it any further.
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Returning false leaves taps on points of interest unhandled here.
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map hides the teacher panel opened by a marker tap.
				teacherInfoView.setVisibility(View.INVISIBLE);
			}
		});
		checkVersion();
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * 检查版本号
	 */
	public void checkVersion() {
		String url = "https://tutoring.example/resource?f=get_version";
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject jsonResult) {
				try {
					if (StatusUtils.SUCCESS.equals(jsonResult.getString("status"))) {
						final String jsonStr = jsonResult.toString();
						NewVersion newVersion = GsonUtils.jsonToBean(jsonStr, NewVersion.class);
						final String message = "有新版本发布了，请更新！";
						int cureentVersion = getVersionCode();
						// If getVersionCode fell back to 0, any positive server code will trigger
						// the dialog.
						if (cureentVersion < newVersion.data.versioncode) {
							showUodateDialog(message, "https://" + newVersion.data.down_url);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError volleyError) {
				UiUtils.showToast("请检查您的网络");
			}
		}, null, "get_version", this, true);
	}

	/**
	 * Returns 0 when the package lookup throws NameNotFoundException.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void showUodateDialog(String str, String updateUrl) {
		new UpdateVersionDialog(MainActivityStudent.this, str, updateUrl).show();
	}

	/**
	 * 获取个人资料并保存，未登录时跳转到登录界面
	 */
	private void getMyProfile() {
		String url = "https://tutoring.example/resource?f=get_myprofile";
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject jsonResult) {
				try {
					Log.i("login", "获取个人资料返回");
					if (StatusUtils.SUCCESS.equals(jsonResult.getString("status"))) {
						JSONObject dataObject = jsonResult.getJSONObject("data");
						// The first three keys are read before any write. The province, city_id
						// and district reads happen inside the puts, so a missing one stops the
						// later writes only after the earlier values are saved.
						String grade_ids = dataObject.getString("grade_ids");
						String user_name = dataObject.getString("user_name");
						String user_type = dataObject.getString("user_type");
						PrefUtils.putString(UiUtils.getContext(), "user_name", user_name);
						PrefUtils.putString(UiUtils.getContext(), "user_type", user_type);
						PrefUtils.putString(UiUtils.getContext(), "student_profile", jsonResult.toString());
						PrefUtils.putString(UiUtils.getContext(), "grade_id", grade_ids);
						
						PrefUtils.putString(UiUtils.getContext(), "province", dataObject.getString("province"));
						PrefUtils.putString(UiUtils.getContext(), "city_id", dataObject.getString("city_id"));
						PrefUtils.putString(UiUtils.getContext(), "district", dataObject.getString("district"));
					} else if (StatusUtils.UNLOGIN.equals(jsonResult.getString("status"))) {// 需要登录，提示用户登录
						startActivity(new Intent(MainActivityStudent.this, LoginActivity.class));
						App.getInstance().activityexit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError volleyError) {
				UiUtils.showToast("请检查您的网络");
			}
		}, null, "get_myprofile", MainActivityStudent.this, false);
	}

	// 将字符串按utf-8进行URL编码，用于传到服务端
	public String gbkToUtf8(String string) {
		String utf8String = null;
		try {
			utf8String = URLEncoder.encode(new String(string.getBytes("utf-8")), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return utf8String;
	}

	// 获取附近的老师
	public void getData() {
		String city = PrefUtils.getString(UiUtils.getContext(), "city", null);
		String url = "https://tutoring.example/resource?f=get_nearest_teacher" + "&limit=40" + "&lat=" + mLatitude + "&lng="
				+ mLongtitude + "&course=" + course_id + "&city=" + city;
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject jsonResult) {
				try {
					if (StatusUtils.SUCCESS.equals(jsonResult.getString("status"))) {
						String jsonStr = jsonResult.toString();
						NearestTeacher teacherInfos = GsonUtils.jsonToBean(jsonStr, NearestTeacher.class);
						datas = teacherInfos.data;
						// A msg of "1" shows the red dot on the invite entry; any other value
						// hides it.
						if ("1".equals(teacherInfos.msg)) {// 有新人邀请我
							red_point.setVisibility(View.VISIBLE);
						} else {
							red_point.setVisibility(View.GONE);
						}
						addOverLays(datas);
					} else if (StatusUtils.UNLOGIN.equals(jsonResult.getString("status"))) {// 上次登录信息无效，提示用户登录
						UiUtils.showToast(jsonResult.getString("msg"));
						startActivity(new Intent(MainActivityStudent.this, LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError volleyError) {
				UiUtils.showToast("请检查您的网络");
			}
		}, null, "get_nearest_teacher", MainActivityStudent.this, false);
	}

	/**
	 * 创建marker
	 * 
	 * @param datas
	 */
	private void addOverLays(final List<NearestTeacher.Data> datas) {
		// 清空地图
		mBaiduMap.clear();
		if (datas != null) {
			for (final NearestTeacher.Data data : datas) {
				MyThreadPoolManager.getInstance().execute(new Runnable() {
					public void run() {
						try {
							// Non-numeric lat or lng throws NumberFormatException, which the catch
							// below absorbs, so only that teacher is skipped.
							Double long1 = Double.valueOf(data.lng);
							Double lat1 = Double.valueOf(data.lat);
							LatLng p = new LatLng(lat1, long1);
							URL myFileUrl = new URL("https://tutoring.example/" + data.avatar);
							HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
							conn.setConnectTimeout(3000);
							conn.setRequestMethod("GET");
							conn.connect();
							int code = conn.getResponseCode();
							Bitmap bitmap = null;
							// A non-200 response or a stream that cannot be decoded both fall back
							// to the bundled native_avatar image.
							if (code == HttpURLConnection.HTTP_OK) {
								InputStream is = conn.getInputStream();
								bitmap = BitmapFactory.decodeStream(is);
								if (bitmap == null) {
									bitmap = BitmapFactory.decodeResource(MainActivityStudent.this.getResources(),
											R.drawable.native_avatar);
								}
							} else {
								bitmap = BitmapFactory.decodeResource(MainActivityStudent.this.getResources(),
										R.drawable.native_avatar);
							}
							// Shrinks and rounds the bitmap before it becomes a marker icon.
							bitmap = rebuild(bitmap);
							OverlayOptions option = new MarkerOptions().position(p)
									.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).zIndex(5);
							// The record is attached under "nearestTeacher" and read back by
							// moveTeacherInfoView when the marker is tapped.
							Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
							Bundle bundle = new Bundle();
							bundle.putSerializable("nearestTeacher", data);
							mMarker.setExtraInfo(bundle);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/*
	 * 将网络下载的头像缩放到30dp并裁成圆形，用作Marker图标
	 */
	public Bitmap rebuild(Bitmap bm) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		int mWidth = UiUtils.dip2px(30);
		int mHeight = UiUtils.dip2px(30);
		// 设置想要的大小
		int newWidth = mWidth;
		int newHeight = mHeight;
		// 计算缩放比例
		float scaleWidth = newWidth / (float) width;
		float scaleHeight = newHeight / (float) height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		bm = BmpUtils.toRoundBitmap(bm);
		return bm;
	}

	private void initMaker() {
		mMaker = BitmapDescriptorFactory.fromResource(R.drawable.native_avatar);
	}

	/**
	 * 初始化定位相关代码
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(this);
		mListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mListener);
		// 请求定位
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		option.setScanSpan(1000);// 设置定位间隔
		mLocationClient.setLocOption(option);
		// 设置定位图标
		mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.wodeweizhi);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		teacherInfoView = UiUtils.inflateView(R.layout.show_teacher_detail_info);
		tv_name = (TextView) teacherInfoView.findViewById(R.id.tv_name);
		rb_star = (RatingBar) teacherInfoView.findViewById(R.id.rb_star);
		tv_college = (TextView) teacherInfoView.findViewById(R.id.tv_college);
		tv_classNum = (TextView) teacherInfoView.findViewById(R.id.tv_classNum);
		btn_detail = (Button) teacherInfoView.findViewById(R.id.btn_detail);
		teach_search = (ImageView) findViewById(R.id.teach_search);
		teach_search.setOnClickListener(this);
		teacherInfoView.setVisibility(View.INVISIBLE);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.addView(teacherInfoView);
		mMapView.showZoomControls(false);
		// 移除地图自带的子控件
		mMapView.removeViewAt(1);
		mMapView.removeViewAt(2);
		// Fixed starting zoom of 15; the first fix only moves the center, not the zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(msu);
		// 左上角头像
		civ_avatar = (ImageView) findViewById(R.id.avatar);
		civ_avatar.setOnClickListener(this);
		// 头像地址来自Intent
		String avatarUrl = "https://tutoring.example/" + getIntent().getStringExtra("avatarPath");
		NetWorkUtils.requestBitmap(avatarUrl, civ_avatar);
		// 左下角列表图标
		Button btn_teahcer_list = (Button) findViewById(R.id.btn_teahcer_list);
		btn_teahcer_list.setOnClickListener(this);
		// 定位图标
		ImageView iv_back_myLocation = (ImageView) findViewById(R.id.iv_back_myLocation);
		iv_back_myLocation.setOnClickListener(this);
		// 发起招聘
		Button btn_recentInvite = (Button) findViewById(R.id.btn_recentInvite);
		btn_recentInvite.setOnClickListener(this);
		// 邀请入口
		ImageView tv_right = (ImageView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		red_point = (ImageView) findViewById(R.id.red_point);
	}

	/**
	 * Sizes the panel to 180x110 dp and anchors it in mapMode to the marker's coordinates, so it
	 * moves with the map.
	 */
	public void moveTeacherInfoView(Marker marker) {
		// 把老师信息窗口移到marker所在位置
		MapViewLayoutParams lp = new MapViewLayoutParams.Builder().width(UiUtils.dip2px(180)).height(UiUtils.dip2px(110))
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(marker.getPosition())
				.build();
		// 老师信息
		final NearestTeacher.Data data = (NearestTeacher.Data) marker.getExtraInfo().getSerializable("nearestTeacher");
		tv_name.setText(data.user_name);
		tv_college.setText(data.college);
		// An avg_star of "4.5" gives 4.5; null or non-numeric text leaves 0.
		Float rating = 0f;
		try {
			rating = Float.valueOf(data.avg_star);
		} catch (Exception e) {
			// 评分无法解析时按0处理
		}
		rb_star.setRating(rating);
		// For example, a teach_time of 12 shows "12课时".
		tv_classNum.setText(data.teach_time + "课时");
		// The listener is replaced on each call, so the button always opens the teacher shown
		// last.
		btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityStudent.this, TeacherDetailInfoActivity.class);
				intent.putExtra("teacher_id", data.user_id);
				startActivity(intent);
			}
		});
		mMapView.updateViewLayout(teacherInfoView, lp);
		teacherInfoView.setVisibility(View.VISIBLE);
	}

	/**
	 * 在使用地图之前调用，生命周期开始
	 */
	@Override
	protected void onStart() {
		super.onStart();
		client.connect();
		// Covers the case where the map reference is null before location display is enabled.
		if (mBaiduMap == null) {
			mBaiduMap = mMapView.getMap();
		}
		mBaiduMap.setMyLocationEnabled(true);
		// The isStarted check avoids starting twice when the screen comes back; onStop stops it in
		// the same guarded way.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		Action viewAction = Action.newAction("http://schema.org/ViewAction", "MainActivityStudent Page",
				Uri.parse("http://host/path"), Uri.parse("android-app://com.melvebex.quanyoujiajiao/http/host/path")); 
		AppIndex.AppIndexApi.start(client, viewAction); 
	}

	/**
	 * 在重新获得焦点的时候，调用，生命周期开始
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The map view needs the activity's resume and pause forwarded to it.
		mMapView.onResume();
		getMyProfile();
	}

	/**
	 * 在失去焦点时调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 在activity不可见时调用，停止定位
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Action viewAction = Action.newAction("http://schema.org/ViewAction", "MainActivityStudent Page",
				Uri.parse("http://host/path"), Uri.parse("android-app://com.melvebex.quanyoujiajiao/http/host/path")); 
		AppIndex.AppIndexApi.end(client, viewAction);
		mBaiduMap.setMyLocationEnabled(false);
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		client.disconnect();
	}

	/**
	 * 在activity销毁时调用 百度地图生命周期结束
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer = null;
		}
		// Cancels pending nearest-teacher requests by tag, so their callbacks no longer arrive
		// after destroy.
		App.getRequestQueen().cancelAll("get_nearest_teacher");
	}

	/**
	 * Login is checked through the "userName" and "user_type" preferences. The invite, avatar and
	 * recruit buttons need both to be non-empty; search, teacher list and recenter do not.
	 */
	@Override
	public void onClick(View v) {
		String name = PrefUtils.getString(UiUtils.getContext(), "userName", null);
		String password = PrefUtils.getString(UiUtils.getContext(), "password", null);
		String type = PrefUtils.getString(UiUtils.getContext(), "user_type", null);
		switch (v.getId()) {
		case R.id.tv_right:// 邀请
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
				Intent intent = new Intent(UiUtils.getContext(), InviteActivity.class);
				startActivity(intent);
				red_point.setVisibility(View.GONE);
			} else {
				startActivity(new Intent(MainActivityStudent.this, LoginActivity.class));
			}
			break;
		case R.id.avatar:// 头像
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
				Intent intent = new Intent(UiUtils.getContext(), PersonMyActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(MainActivityStudent.this, LoginActivity.class));
			}
			break;
		case R.id.teach_search:// 搜索
			Intent intent = new Intent(UiUtils.getContext(), TeacherSetClassActivity.class);
			intent.putExtra("category", "teach_search");
			startActivity(intent);
			break;
		case R.id.iv_back_myLocation:// 定位图标
			// Recenters on the last stored fix, which is 0,0 before any fix arrives.
			LatLng latlng = new LatLng(mLatitude, mLongtitude);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latlng);
			mBaiduMap.animateMapStatus(msu);
			break;
		case R.id.btn_recentInvite:// 选老师
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
				playSound();
				if (ProfileJudge.judge()) {//检测是否填写年级等选老师资料
					Intent intent1 = new Intent(UiUtils.getContext(), LaunchClassInformationActivity.class);
					intent1.putExtra("category", "near");
					// Coordinates are passed as strings under "latitude" and "lontitude"; the
					// teacher list below uses the same keys.
					intent1.putExtra("latitude", "" + mLatitude);
					intent1.putExtra("lontitude", "" + mLongtitude);
					startActivity(intent1);
				}else {
					 ProfileJudge.showSetProfileDialog(this);
				}

			} else {
				startActivity(new Intent(MainActivityStudent.this, LoginActivity.class));
			}
			break;
		case R.id.btn_teahcer_list:// 老师列表
			Intent intent2 = new Intent(UiUtils.getContext(), TeacherListActivity.class);
			intent2.putExtra("latitude", mLatitude + "");
			intent2.putExtra("lontitude", mLongtitude + "");
			startActivity(intent2);
			break;
		}
	}

	// 百度地图定位监听器（：定位过程中该回调函数会被调用。）
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 固定写法
			MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(data);
			// 获取经纬度
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			// 设置用户在地图上面的显示样式
			MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
					true, mIconLocation);
			mBaiduMap.setMyLocationConfigeration(config);
			// 首次定位时把地图移到定位点，保存城市信息并获取附近老师
			if (isFirstIn) {
				LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latlng);
				mBaiduMap.animateMapStatus(msu);
				isFirstIn = false;
				String tmpcode = location.getCityCode();
				System.out.println("城市号码为：" + tmpcode);
				String tmpname = gbkToUtf8(location.getCityCode());
				String tmparea = gbkToUtf8(location.getDistrict());
				String tmpprovince = gbkToUtf8(location.getProvince());
				String city_name = PrefUtils.getString(UiUtils.getContext(), "city", null);
				String area_name = PrefUtils.getString(UiUtils.getContext(), "area", null);
				System.out.println("临时名称=" + location.getProvince());
				// The "city" preference holds the encoded city code, and getData sends it as the
				// city parameter. City and province are written only when the code changes; area
				// is compared and written on its own.
				if (!tmpname.equals(city_name)) {
					PrefUtils.putString(UiUtils.getContext(), "city", tmpname);
					PrefUtils.putString(UiUtils.getContext(), "province", tmpprovince);
				}
				if (!tmparea.equals(area_name)) {
					PrefUtils.putString(UiUtils.getContext(), "area", tmparea);
				}
				// 去拿数据
				getData();
			}
		}
	}

	/**
	 * Starting at 0 makes the first Back press always show the toast.
	 */
	long exitTime = 0;// 用于存放第一次按下Back键时的时间

	/**
	 * 连续两次按back键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 3000) {
				UiUtils.showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				MobclickAgent.onKillProcess(MainActivityStudent.this);
				App.globalActivityExit();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 播放声音特效
	 */
	private void playSound() {
		// 播放声音
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer = MediaPlayer.create(this, R.raw.getteacher);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setLooping(false);
		mMediaPlayer.start();
	}

	/**
	 * 修改头像icon
	 */
	public static void modifyAvatar(final Bitmap bitmap) {
		civ_avatar.setImageBitmap(bitmap);
	}
}
