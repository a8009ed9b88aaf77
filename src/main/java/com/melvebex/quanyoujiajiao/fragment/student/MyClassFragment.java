/*
 * Pages through the classes returned by get_my_teach_list and shows them with pull-to-refresh and
 * load-more. Page 1 is requested on every onResume. onRefresh resets the page to 1 and replaces
 * the list, while onLoad advances the page and appends. The page field is read by getUrl at call
 * time, so callers change page before building the URL.
 */
package com.melvebex.quanyoujiajiao.fragment.student;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.MyLearningClassBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.ClassListTeacherLearningHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的班级
 */
public class MyClassFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	private View view;
	private RefreshLayout swipe_container;
	private ListView lv_class;
	private ArrayList<MyLearningClassBean.ClassInfo> datas;
	private MyAdapter myAdapter;
	/**
	 * Page size sent as the limit parameter: 10 classes per request.
	 */
	private int limit = 10;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = UiUtils.inflateView(R.layout.fragment_myclass);
		initView();
		return view;
	}

	public String getUrl(){
		String url = "https://tutor.example/resource?f=get_my_teach_list";
		// For example page 2 gives "...get_my_teach_list&limit=10&p=2".
		url+="&limit="+limit+"&p="+page;
		return url;
	}

	private void initListviewContent() {
		// Each full load attaches a fresh adapter over the replaced list.
		myAdapter = new MyAdapter(datas, getActivity());
		lv_class.setAdapter(myAdapter);
	}

	private void initView() {
		lv_class = (ListView) view.findViewById(R.id.lv_class);
		swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(R.color.color_bule2,
				R.color.color_bule,
				R.color.color_bule2,
				R.color.color_bule3);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment always reloads page 1 with show true, dropping pages loaded
		// earlier.
		page = 1;
		getMyLearningClass(getUrl(), false, true);
	}

	private void getMyLearningClass(String url, final boolean isLoadMore,final boolean show) {
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// Parsed before the status check; the class list is read straight from the
					// bean's data field.
					MyLearningClassBean info = GsonUtils.jsonToBean(result.toString(), MyLearningClassBean.class);
					if (StatusUtils.SUCCESS.equals(result.getString("status"))){
						if(!isLoadMore){
							datas = info.data;
							initListviewContent();
							swipe_container.setRefreshing(false);
						}else{
							// An empty page leaves the list and adapter untouched and only stops
							// the loading indicator.
							if (info.data.size() > 0){
								datas.addAll(info.data);
								myAdapter.notifyDataSetChanged();
							}
							swipe_container.setLoading(false);
						}
					}else if("1008".equals(result.getString("status"))){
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
				// With show true only the toast appears. Otherwise a failed load-more undoes
				// onLoad's increment, so page 3 returns to 2 and the next onLoad asks for page 3
				// again.
				if (show)
					UiUtils.showToast("请检查您的网络");
				else{
					if (isLoadMore) {
						page--;
						swipe_container.setLoading(false);
					}
					else
						swipe_container.setRefreshing(false);
				}
			}
		}, null, "send_code", getActivity(), show);
	}

	private class MyAdapter extends MyBaseAdapter<MyLearningClassBean.ClassInfo> {
		private Activity ac;

		public MyAdapter(ArrayList<MyLearningClassBean.ClassInfo> data, Activity act) {
			super(data);
			ac = act;
		}

		@Override
		public BaseHolder getHolder(int position) {
			// Each row's view comes from a ClassListTeacherLearningHolder bound to the host
			// activity.
			return new ClassListTeacherLearningHolder(ac);
		}
	}

	@Override
	public void onLoad() {
		// Incremented before getUrl so the request asks for the next page.
		page++;
		getMyLearningClass(getUrl(), true, false);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from page 1 with show false, so a failure only stops the spinner.
		page = 1;
		getMyLearningClass(getUrl(), false, false);
	}
}
