/*
 * Lists invitation messages as a paged list with pull-to-refresh and load-more, using the same
 * page counter and callback flow as ClassFragment. The list and its adapter are static, so they
 * outlive any one fragment instance and are shared by all of them. This lets the static updateUi
 * remove a row by teach_id without a fragment reference. The request tag is cancelled in
 * onDestroy.
 */
package com.melvebex.quanyoujiajiao.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.teacher.InviteInfoList;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.InviteMessageTeacherHolder;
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
 * 邀请消息fragment
 * 
 */
public class MainFragment extends Fragment implements OnRefreshListener,
		OnLoadListener {
	private View view;
	private ListView lv_inviteMessage;
	private Button b;
	/**
	 * Static, so it is shared by every MainFragment and set by the most recent initListView. It
	 * stays null until the first successful fresh load.
	 */
	private static MyAdapter myAdapter = null;
 
	/**
	 * Starts as an empty list, so updateUi finds nothing before the first load. A fresh load
	 * replaces it with the parsed list.
	 */
	private static ArrayList<InviteInfoList.Data> dataList = new ArrayList<InviteInfoList.Data>();
	private RefreshLayout swipe_container;
	/**
	 * Page size and 1-based page number for getUrl. page belongs to each instance, while the list
	 * is static.
	 */
	private int limit = 10;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = UiUtils.inflateView(R.layout.fragment_main);
		initView();
		return view;
	}

	private void initView() {
		lv_inviteMessage = (ListView) view.findViewById(R.id.lv_inviteMessage);
		swipe_container = (RefreshLayout) view
				.findViewById(R.id.swipe_container);
		// Setup refresh listener which triggers new data loading
		swipe_container.setColorSchemeResources(R.color.color_bule2,
				R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getData(getUrl(), false, true); // isloadmore=false, show=true
	}

	public String getUrl() {
		String url = "https://tutoring.example/resource?f=get_teach_request";
		url = url + "&limit=" + limit + "&p=" + page;
		return url;
	}

	public void getData(String url, final boolean isLoadMore, final boolean show) {
		// 网络请求
		NetWorkUtils.requestJsonObject(Method.GET, url,
				new OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {

						String jsonStr = result.toString();
						// Parsing happens outside the try, before the status is checked.
						InviteInfoList infoList = GsonUtils
								.jsonToBean(jsonStr, InviteInfoList.class);
						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								if (!isLoadMore) { // 不是加载更多
									// Replaces the static list, so earlier pages are dropped and
									// updateUi works on the new list.
									dataList = infoList.data;
									initListView(dataList);
									swipe_container.setRefreshing(false);
								} else {
									if (infoList.data.size() > 0) {
										dataList.addAll(infoList.data);
										myAdapter.notifyDataSetChanged();

									}
									swipe_container.setLoading(false);
								}
							} else if ("1008".equals(result.getString("status"))) { // 没有更多数据了
								// On a refresh that already shows a list, the list is emptied.
								// Both spinners stop in either mode.
								if (!isLoadMore && myAdapter != null) {
									dataList.clear();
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
						// show is true only for the first load from onCreate, which only shows a
						// toast.
						if (show) {
							UiUtils.showToast("请检查您的网络");
						} else if (isLoadMore) {
							// Steps back onLoad's increment, so the next load-more retries the
							// same page.
							page--;
							swipe_container.setLoading(false);
						} else {

							swipe_container.setRefreshing(false);
						}
					}
				}, null, "get_teach_request", getActivity(), show);
	}
 

	private void initListView(ArrayList<InviteInfoList.Data> dataList) {

		// The adapter keeps the host activity and passes it to every holder it builds.
		myAdapter = new MyAdapter(dataList, getActivity());
		lv_inviteMessage.setAdapter(myAdapter);
	}

	// 适配器
	private class MyAdapter extends MyBaseAdapter<InviteInfoList.Data> {
		Activity act;

		public MyAdapter(ArrayList<InviteInfoList.Data> data, Activity act) {
			super(data);
			this.act = act;
		}

		@Override
		public BaseHolder<InviteInfoList.Data> getHolder(int position) {
			// 创建ViewHolder
			return new InviteMessageTeacherHolder(act);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消请求
		App.getRequestQueen().cancelAll("get_teach_request");
	}

	@Override
	public void onLoad() {
		page++;
		getData(getUrl(), true, false); // 加载更多
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(getUrl(), false, false); // 下拉刷新
	}

	public static void updateUi(String id) {

		// temp is the same list object as dataList, not a copy.
		ArrayList<InviteInfoList.Data> temp = dataList;
		for (int i = 0; i < temp.size(); i++) {
			InviteInfoList.Data data = temp.get(i);
			if (data.teach_id.equals(id)) {
				// Removes only the first row whose teach_id equals id. The break right after
				// remove keeps the loop from reading shifted indexes. For example, with rows A, B,
				// C and id matching B, index 1 is removed and A, C remain.
				dataList.remove(i);
				myAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets paging when the fragment is being removed; the static list is kept.
		if (isRemoving()) {
			page = 1;
		}
	}

}
