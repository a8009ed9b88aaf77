/*
 * Shows teachers' positions on a Baidu map next to the user's own location. onCreate initialises
 * the map SDK, builds the map view, location client and marker icon, then draws either the one
 * teacher passed in the intent or every teacher fetched from the cart endpoint. Each teacher's
 * avatar is downloaded on a pool thread, shrunk and rounded by rebuild, and added as a marker that
 * carries the teacher object. Location updates recentre the map once and keep mLatitude and
 * mLongtitude current for the onClick buttons, while onStart and onStop start and stop the
 * location client.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.bean.student.TeacherDetailInfo;
import com.melvebex.quanyoujiajiao.bean.teacher.TeacherInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.manager.MyThreadPoolManager;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.BmpUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLocationAcitivty extends BaseActivity implements
		View.OnClickListener {

	// 定位
	private BitmapDescriptor mIconLocation;
	/**
	 * Set by MyLocationListener; both stay 0.0 until the first fix arrives, so the buttons that
	 * use them send 0,0 before then.
	 */
	private double mLatitude;
	private double mLongtitude;
	/**
	 * Cleared after the first fix so later updates, sent every second, no longer move the map.
	 */
	private boolean isFirstIn = true;
	private LocationClient mLocationClient;
	private MyLocationListener mListener;
	public String lat;
	public String lng;

	private ArrayList<AddedTeacher.Data> datas;
	private List<TeacherInfo> infos;
	private BitmapDescriptor mMaker;

	@Override
	public View actrueCreateSuccessView() {
		// The content view is set directly in onCreate instead.
		return null;
	}

	@Override
	public void actrueLoadData() {
	}

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_teacher_location);
		ClickUtils.back(this);
		initTitleBar();
		// initView sets mBaiduMap, which the location listener and both overlay methods use, so it
		// has to run before them.
		initView();
		initLocation();
		initMaker();
		String category = getIntent().getStringExtra("category");
		// The caller picks the mode: "single" expects a serialized TeacherDetailInfo.Data under
		// "data", "multi" loads the cart from the server, and any other value draws no teacher.
		if ("single".equals(category)) {
			TeacherDetailInfo.Data data = (TeacherDetailInfo.Data) getIntent()
					.getSerializableExtra("data");
			addOverLaysSingle(data);
		} else if ("multi".equals(category)) {
			getAddedTeacherData();
		}
	}

	public void getAddedTeacherData() {
		String url = "https://tutor-service.example/resource?f=get_teacher_cart";
		// The request is tagged get_teahcer_cart, the tag onDestroy cancels, so Volley drops a
		// reply that arrives after the activity is destroyed.
		NetWorkUtils.requestJsonObject(Request.Method.GET, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							String state = result.getString("status");
							// StatusUtils.SUCCESS draws the markers and StatusUtils.UNLOGIN opens login. Any other status is
							// ignored.
							if (StatusUtils.SUCCESS.equals(state)) {
								String jsonStr = result.toString();
								AddedTeacher teachers = GsonUtils
										.jsonToBean(jsonStr, AddedTeacher.class);
								datas = teachers.data;
								addOverLaysMulti();
							} else if(StatusUtils.UNLOGIN.equals(state)){ //用户未登陆
								startActivity(new Intent(TeacherLocationAcitivty.this, LoginActivity.class));
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(VolleyError error) {
						getDataFailer();
					}
				}, null, "get_teahcer_cart", this,false);
	}

	private void addOverLaysMulti() {
		// Old markers are cleared first; each teacher then gets its own pool task, so markers
		// appear in whatever order the avatar downloads finish.
		mBaiduMap.clear();
		for (final AddedTeacher.Data data : datas) {
			MyThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						String strlat = data.lat;
						String strlng = data.lng;
						// A missing or non-numeric coordinate throws here, and the catch below
						// skips just this teacher's marker.
						double lat = Double.valueOf(strlat);
						double lng = Double.valueOf(strlng);

						LatLng point = new LatLng(lat, lng);
						Bitmap bitmap;

						String url = "https://tutor-service.example/" + data.avatar;
						URL myFileUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) myFileUrl
								.openConnection();
						// The connection waits at most 3000 ms; a timeout also lands in the catch
						// and drops this marker.
						conn.setConnectTimeout(3000);
						conn.setRequestMethod("GET");
						conn.connect();
						int code = conn.getResponseCode();
						if (code == HttpURLConnection.HTTP_OK) {
							// 网络连接成功
							InputStream is = conn.getInputStream();
							bitmap = BitmapFactory.decodeStream(is);
							is.close();
							// A 200 reply that does not decode as an image falls back to the
							// bundled native_avatar, as does any non-200 status.
							if (bitmap == null) {
								bitmap = BitmapFactory.decodeResource(
										getResources(),
										R.drawable.native_avatar);
							}
						} else {
							bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.native_avatar);
						}
						conn.disconnect();
						bitmap = rebuild(bitmap);

						OverlayOptions option = new MarkerOptions()
								.position(point)
								.icon(BitmapDescriptorFactory
										.fromBitmap(bitmap)).zIndex(5);
						Marker marker = (Marker) mBaiduMap.addOverlay(option);
						Bundle bundle = new Bundle();
						// Stored under nearestTeacher so whoever reads the marker's extra info can
						// get the teacher back.
						bundle.putSerializable("nearestTeacher", data);
						marker.setExtraInfo(bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	private void addOverLaysSingle(final TeacherDetailInfo.Data data) {
		// Same flow as addOverLaysMulti for a single teacher, using the detail object and the same
		// nearestTeacher key.
		mBaiduMap.clear();
		MyThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String strlng = data.lng;
					String strlat = data.lat;
					double lng = Double.valueOf(strlng);
					double lat = Double.valueOf(strlat);

					LatLng point = new LatLng(lat, lng);
					Bitmap bitmap;

					String url = "https://tutor-service.example/" + data.avatar;
					URL myFileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setConnectTimeout(3000);
					conn.setRequestMethod("GET");
					conn.connect();
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						// 网络连接成功
						InputStream is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.native_avatar);
						}
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.native_avatar);
					}
					conn.disconnect();
					bitmap = rebuild(bitmap);
					OverlayOptions option = new MarkerOptions()
							.position(point)
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
							.zIndex(5);
					Marker marker = (Marker) mBaiduMap.addOverlay(option);
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearestTeacher", data);
					marker.setExtraInfo(bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Scales the bitmap to a square 30 dp on each side, stretching it if the source is not square,
	 * then rounds it with BmpUtils. For example, a 120x90 avatar where dip2px(30) gives 60 scales
	 * by 0.5 and about 0.667, and both sides end at 60 px.
	 */
	public Bitmap rebuild(Bitmap bitMap) {
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		int newWidth = UiUtils.dip2px(30);
		int newHeight = UiUtils.dip2px(30);
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		bitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		bitMap = BmpUtils.toRoundBitmap(bitMap);

		return bitMap;
	}

	private void initMaker() {
		mMaker = BitmapDescriptorFactory.fromResource(R.drawable.native_avatar);
	}

	private void initLocation() {
		mLocationClient = new LocationClient(this);
		// 注册监听
		mListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mListener);
		LocationClientOption option = new LocationClientOption();
		// bd09ll is the map's own coordinate system, so each fix can be passed straight to the
		// map; once started, updates come every 1000 ms.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		// 自定义我的位置图标
		mIconLocation = BitmapDescriptorFactory
				.fromResource(R.drawable.wodeweizhi);

	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix updates the location layer with its accuracy radius and stores the
			// coordinates for the buttons in onClick.
			MyLocationData data = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(data);
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();

			// 定位图层配置
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, mIconLocation);
			mBaiduMap.setMyLocationConfigeration(config);

			// 第一次定位，将定位的点设置为地图中心
			if (isFirstIn) {
				LatLng latlng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newLatLng(latlng);
				mBaiduMap.animateMapStatus(msu);
				isFirstIn = false;
			}
		}
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("教员位置");

	}

	private void initView() {
		// 百度地图
		mMapView = (MapView) findViewById(R.id.bmapView);

		mMapView.showZoomControls(false);
		// Indices shift after the first removal, so this call removes the child that was
		// originally at index 3.
		mMapView.removeViewAt(1);
		mMapView.removeViewAt(2);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(msu);

		// 定位自己位置
		ImageView iv_back_myLocation = (ImageView) findViewById(R.id.iv_back_myLocation);
		iv_back_myLocation.setOnClickListener(this);
	}

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	@Override
	protected void onStart() {
		super.onStart();
		// Guarded because mBaiduMap is only set once initView has run; the client is started only
		// if it is not already running, since onStop stops it.
		if (mBaiduMap != null) {
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 开启定位
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Cancels the cart request by the same tag used in getAddedTeacherData.
		App.getRequestQueen().cancelAll("get_teahcer_cart");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:// 邀请
			Intent intent = new Intent(UiUtils.getContext(),
					InviteActivity.class);
			startActivity(intent);
			break;
		case R.id.avatar:// 我的界面
			Intent intent2 = new Intent(UiUtils.getContext(),
					PersonMyActivity.class);
			startActivity(intent2);
			break;

		case R.id.iv_back_myLocation: // 定位到自己的位置
			// Recentres on the last stored fix, which is 0,0 if none has arrived yet.
			LatLng latlng = new LatLng(mLatitude, mLongtitude);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latlng);
			mBaiduMap.animateMapStatus(msu);
			break;

		case R.id.btn_recentInvite:// 查询班级
			Intent intent3 = new Intent(UiUtils.getContext(),
					LaunchClassInformationActivity.class);

			startActivity(intent3);
			break;

		case R.id.btn_teahcer_list:// 教员列表
			Intent intent4 = new Intent(UiUtils.getContext(),
					TeacherListActivity.class);
			// Coordinates go as strings under the keys TeacherListActivity reads, latitude and
			// lontitude.
			intent4.putExtra("latitude", mLatitude + "");
			intent4.putExtra("lontitude", mLongtitude + "");
			startActivity(intent4);
			break;

		default:
			break;
		}
	}

}
