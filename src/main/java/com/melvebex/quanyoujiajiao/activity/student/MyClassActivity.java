/*
 * Shows the student's course list from the get_myteach query, ten items per page, with
 * pull-to-refresh and load-more. actrueLoadData sends the first request with show true, and on
 * success the reply's list replaces data. init wires the list view and an adapter over data.
 * onRefresh resets page to 1 and onLoad advances it, and both call getMyClassList with show false,
 * which updates data in place and stops the matching indicator on swipe_container. Every request
 * uses the tag "myclass", which onDestroy cancels.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.MyLearningClassBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.ClassListHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	private ListView lv_classList;
	private MyAdapter myAdapter;
	private int limit = 10;
	/**
	 * 1-based page number read by getUrl. onLoad raises it, onRefresh resets it to 1, and a failed
	 * load-more lowers it back.
	 */
	private int page = 1;
	private RefreshLayout swipe_container;
	private ArrayList<MyLearningClassBean.ClassInfo> data = new ArrayList<MyLearningClassBean.ClassInfo>();

	@Override
	public void actrueLoadData() {
		getMyClassList(getUrl(),false, true);
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_student_myclass);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		initView();
		initListViewContent();
	}

	private void initView() {
		lv_classList = (ListView) findViewById(R.id.lv_classList);
		swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		swipe_container.setOnRefreshListener(MyClassActivity.this);
		swipe_container.setOnLoadListener(MyClassActivity.this);
	}

	public String getUrl() {
		String myClassUrl = "https://tutoring.example/resource" + "?" + "f=get_myteach";
		// On page 3 this gives ...f=get_myteach&limit=10&p=3.
		myClassUrl = myClassUrl  + "&limit=" + limit + "&p=" + page;
		return myClassUrl;
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("我的课程");
	}

	private void initListViewContent() {
		// The adapter is given whatever list data holds at this moment, so the first load's
		// replacement of data must happen before this runs.
		myAdapter = new MyAdapter(data, MyClassActivity.this);
		lv_classList.setAdapter(myAdapter);
		lv_classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private void getMyClassList(String url, final boolean isLoadMore, final boolean show) {
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				MyLearningClassBean message = GsonUtils.jsonToBean(result.toString(),
						MyLearningClassBean.class);
				try {
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						if (show) {
							// Replaces the list reference rather than filling the old one. Later
							// refreshes and loads fill this new list.
							data = message.data;
							getDataIng(result);
						} else {
							if (!isLoadMore) {
								// The list is cleared and refilled in place, so the list the
								// adapter was given is the one that changes before
								// notifyDataSetChanged.
								data.clear();
								data.addAll(message.data);
								myAdapter.notifyDataSetChanged();
								swipe_container.setRefreshing(false);
							}else{
								// An empty page adds no rows, yet setLoading(false) still runs, so
								// a further pull can try again.
								if(message.data.size()>0){
									data.addAll(message.data);
									myAdapter.notifyDataSetChanged();
								}
								swipe_container.setLoading(false);
							}
						}

					} else if ("1008".equals(result.getString("status"))) {
						// For status 1008, the first load still goes through getDataIng. For later
						// requests it toasts and ends refreshing, and also ends loading when this
						// was a load-more.
						if (show) {
							UiUtils.showToast("暂时没数据");
							getDataIng(result);
						} else {
							UiUtils.showToast("没有更多数据了");
							swipe_container.setRefreshing(false);
						}
						if(swipe_container!=null && isLoadMore){
							swipe_container.setLoading(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				getDataIng(error);
				if (show) {
					UiUtils.showToast("请检查您的网络");
				} else {
					if (isLoadMore) {
						// Undoes the increment made in onLoad. If the request for page 3 fails,
						// page returns to 2, so the next pull asks for page 3 again.
						page--;
						swipe_container.setLoading(false);
					} else {
						swipe_container.setRefreshing(false);
					}
				}
			}
		}, null, "myclass", MyClassActivity.this, show);
	}

	private class MyAdapter extends MyBaseAdapter<MyLearningClassBean.ClassInfo> {
		/**
		 * The activity handed to every ClassListHolder the adapter creates.
		 */
		private Activity ac;

		public MyAdapter(ArrayList<MyLearningClassBean.ClassInfo> data, Activity act) {
			super(data);
			ac = act;
		}

		@Override
		public BaseHolder getHolder(int position) {
			return new ClassListHolder(ac);
		}
	}

	@Override
	public void onLoad() {
		page++;
		getMyClassList(getUrl(), true, false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getMyClassList(getUrl(), false, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same tag as the one passed to the request in getMyClassList.
		App.getRequestQueen().cancelAll("myclass");
	}
}
