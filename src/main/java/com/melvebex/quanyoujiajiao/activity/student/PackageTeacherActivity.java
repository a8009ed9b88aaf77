/*
 * Shows the student's pocket teachers in a ListView stretched to the full height of its rows.
 * actrueLoadData starts getTeacherList, whose callback fills packageTeachers and reports the
 * outcome to the base class. init names the title bar, wires back navigation and gives
 * packageTeachers to MyAdapter, so the list shows whatever that field holds when init runs.
 * onDestroy cancels requests tagged "package", the same tag passed to the load call.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.PackageTeacherBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.PackageTeacherHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every teacher in the student's pocket. getTeacherList fills packageTeachers, and the base
 * class is told the load result through getDataIng.
 */
public class PackageTeacherActivity extends BaseActivity {
	/**
	 * 口袋里所有的老師的數據
	 */
	ArrayList<PackageTeacherBean.PackageTeacher> packageTeachers;
	/**
	 * Bound in actrueCreateSuccessView from the inflated layout; initListViewContent and
	 * setListViewHeight need it set first.
	 */
	private ListView lv_packageteacher;
	private MyAdapter myAdapter;
	@Override
	public void actrueLoadData() {
		getTeacherList();
	}

	@Override
	public View actrueCreateSuccessView() {
		View view = UiUtils.inflateView(R.layout.activity_student_packageteacher);
		lv_packageteacher = (ListView) view.findViewById(R.id.lv_packageteacher);
		return view;
	}

	@Override
	public void init() {
		initTitleBar();
		ClickUtils.back(this);
		initListViewContent();
	}

	public void initListViewContent() {
		myAdapter = new MyAdapter(packageTeachers, this);
		lv_packageteacher.setAdapter(myAdapter);
		setListViewHeight();
	}

	/**
	 * Makes the list as tall as all its rows so it does not scroll on its own. Each row is built
	 * through the adapter with no recycled view and measured with unspecified size (0, 0), and the
	 * heights are summed plus one divider per gap. For 3 rows of 80 px and a 2 px divider, the
	 * height is 240 + 2 × 2 = 244 px.
	 */
	private void setListViewHeight() {

		int totalHeight = 0;

		for (int i = 0; i < lv_packageteacher.getCount(); i++) {// lv_packageteacher.getCount()返回数据项的数目
			View listItem = myAdapter.getView(i, null, lv_packageteacher);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv_packageteacher.getLayoutParams();
		params.height = totalHeight + (lv_packageteacher.getDividerHeight() * (myAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		// 设置边距
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		lv_packageteacher.setLayoutParams(params);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("口袋老师");
	}

	/**
	 * Each row gets a new PackageTeacherHolder built with the activity; position is not used to
	 * pick the holder.
	 */
	private class MyAdapter extends MyBaseAdapter<PackageTeacherBean.PackageTeacher> {
		private Activity ac;

		public MyAdapter(ArrayList<PackageTeacherBean.PackageTeacher> data, Activity act) {
			super(data);
			ac = act;
		}

		@Override
		public BaseHolder getHolder(int position) {
			return new PackageTeacherHolder(ac);
		}
	}
	/****************
	 * 口袋老师仓库的数据
	 */
	private void getTeacherList() {
		String url = "https://tutoring.example/resource?f=get_mypocket";
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				System.out.println(result.toString());

				try {
					String status = result.getString("status");
					// StatusUtils.SUCCESS carries data and "1008" means there is none. Any other status leaves
					// packageTeachers unchanged.
					if (StatusUtils.SUCCESS.equals(status)) {
						String jsonStr = result.toString();
						PackageTeacherBean bean = GsonUtils.jsonToBean(jsonStr, PackageTeacherBean.class);
						packageTeachers = bean.data;
					}else if("1008".equals(result.getString("status"))){
						UiUtils.showToast("暂时没有数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Runs for every success callback whatever the status, even after a JSONException,
				// so the base class hears about each reply.
				getDataIng(result);

			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
				getDataIng(error);
			}
		}, null, "package", PackageTeacherActivity.this,true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getRequestQueen().cancelAll("package");
	}
}
