/*
 * Shows the teacher's class list as a paged list with pull-to-refresh and load-more. onCreate,
 * onRefresh and onLoad each build a URL from the shared page counter and call getClassList. Its
 * asynchronous callback either replaces datas and rebuilds the adapter, or appends to datas and
 * notifies the adapter. The request tag set here is cancelled in onDestroy. Tapping a row opens
 * the class detail screen with that row's teach_id.
 */
package com.melvebex.quanyoujiajiao.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherClassDetailActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.teacher.ClassListInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.ClassListTeacherHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils.OnJsonObjectFinishListener;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;
import com.melvebex.quanyoujiajiao.view.RefreshLayout.OnLoadListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上课列表Fragment
 * 
 */
public class ClassFragment extends Fragment implements OnRefreshListener,OnLoadListener {
	private View view;
	private ListView lv_classList;
	private ArrayList<ClassListInfo.Data> datas;
	private MyAdapter myAdapter;

	/**
	 * Page size and 1-based page number sent with every request. onLoad moves page forward,
	 * onRefresh resets it to 1, and a failed load-more steps it back.
	 */
	private int limit = 10;
	private int page = 1;
	private RefreshLayout swipe_container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = UiUtils.inflateView(R.layout.fragment_class);
		initView();
		return view;
	}

	private void initView() {
		lv_classList = (ListView) view.findViewById(R.id.lv_classList);
		swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
		// Setup refresh listener which triggers new data loading
		swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
				R.color.color_bule2, R.color.color_bule3);

		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, so the list is filled only when the asynchronous
		// reply arrives.
		getClassList(getUrl(), false, true); // isloadmore=false, show=true
	}

	/**
	 * 获得上课列表url
	 * 
	 * @return
	 */
	public String getUrl() {
		String url = "https://tutoring.example/resource?f=get_my_teach_list";
		// With limit 10 and page 2, the query ends in &limit=10&p=2.
		url = url + "&limit=" + limit + "&p=" + page;
		return url;
	}

	/**
	 * 
	 * 获取上课列表数据
	 * @param url
	 * @param isLoadMore
	 * @param show
	 */
	public void getClassList(String url, final boolean isLoadMore,
			final boolean show) {
		// 网络请求
		NetWorkUtils.requestJsonObject(Method.GET, url,
				new OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							// getString throws JSONException when status is absent; the catch
							// below only prints the trace.
							String status = result.getString("status");
							String jsonStr = result.toString();
							ClassListInfo info = GsonUtils
									.jsonToBean(jsonStr, ClassListInfo.class);
							// Any status other than success or 1008 leaves the list and both
							// indicators as they are.
							if (StatusUtils.SUCCESS.equals(status)) {
								if (!isLoadMore) { // 不是加载更多
									// A fresh load or refresh swaps in the new list and a new
									// adapter, which drops any pages loaded earlier.
									datas = info.data;
									initListviewContent();

									swipe_container.setRefreshing(false);
								} else {
									if (info.data.size() > 0 ) {
										// Appending to datas and then only notifying relies on the
										// adapter reading this same list instance.
										datas.addAll(info.data);
										myAdapter.notifyDataSetChanged();

									} 
									swipe_container.setLoading(false);
								}
							} else if ("1008".equals(result.getString("status"))) { // 没有更多数据了
									if (!isLoadMore && myAdapter != null) {
										datas.clear();
										myAdapter.notifyDataSetChanged();
									}
									UiUtils.showToast("没有更多数据了");
									swipe_container.setLoading(false);
									swipe_container.setRefreshing(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						// show is true only for the initial load from onCreate, and that case just
						// shows a toast.
						if (show) {
							UiUtils.showToast("请检查您的网络");
						} else if (isLoadMore) {
							// Undoes onLoad's increment, so the next load-more asks for the same
							// page again.
							page--;
							swipe_container.setLoading(false);
						} else {

							swipe_container.setRefreshing(false);
						}
					}
				}, null, "get_learning_list", getActivity(), show);
	}



	// 生成数据
	private void initListviewContent() {

		myAdapter = new MyAdapter(datas);
		lv_classList.setAdapter(myAdapter);
		lv_classList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(UiUtils.getContext(), TeacherClassDetailActivity.class);
				// Reads datas at click time, so positions follow whatever list the last load
				// produced.
				intent.putExtra("teach_id", datas.get(position).teach_id);
				startActivity(intent);                                                                                                                    
			}
		});
	}

	// 适配器
	private class MyAdapter extends MyBaseAdapter<ClassListInfo.Data> {

		public MyAdapter(ArrayList<ClassListInfo.Data> data) {
			super(data);
		}

		@Override
		public BaseHolder<ClassListInfo.Data> getHolder(int position) {
			// 创建ViewHolder
			return new ClassListTeacherHolder();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消请求
		App.getRequestQueen().cancelAll("get_learning_list");
	}

	@Override
	public void onLoad() {
		// Incremented before the request is sent; onFailure decrements it if the request fails.
		page++;
		getClassList(getUrl(), true, false); 
	}

	@Override
	public void onRefresh() {
		page = 1;
		getClassList(getUrl(), false, false); 
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets paging when the tab is left; onCreate loads the first page when it is shown again.
		if (isRemoving()) {
			page = 1;
		}
	}
}
