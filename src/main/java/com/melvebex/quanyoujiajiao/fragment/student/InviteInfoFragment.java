/*
 * Pages through the teacher responses served by get_teach_response and shows them in a list with
 * pull-to-refresh and load-more. Page 1 is requested in onCreate and again in every onResume.
 * onRefresh resets the page to 1 and replaces the list, while onLoad moves to the next page and
 * appends. Because getUrl reads the page field at call time, each caller sets page before building
 * the URL.
 */
package com.melvebex.quanyoujiajiao.fragment.student;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.InvitionInfoBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.InviteInfoHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.NoOnitemClickListView;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师应答消息Fragment
 */
public class InviteInfoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	private View view;
	private RefreshLayout swipe_container;
	private NoOnitemClickListView exlist;
	private MyAdapter myAdapter;
	private ArrayList<InvitionInfoBean.InviteInfo> datas;
	/**
	 * Page size sent as the limit parameter: 10 items per request.
	 */
	private int limit = 10;
	/**
	 * Starts at 1; a failed load-more steps it back down.
	 */
	private int page = 1; // 当前页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = UiUtils.inflateView(R.layout.fragment_inviteinfo);
		initView();
		return view;
	}

	private void initView() {
		exlist = (NoOnitemClickListView) view.findViewById(R.id.lv_whole);
		swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(R.color.color_bule2,
				R.color.color_bule,
				R.color.color_bule2,
				R.color.color_bule3);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
	}

	private void initListViewContent() {
		// A new adapter is built over the replaced list on each full load.
		myAdapter = new MyAdapter(datas, getActivity());
		exlist.setAdapter(myAdapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = 1;
		getList(getUrl(), false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads page 1 with show true, dropping any pages loaded
		// before.
		page = 1;
		getList(getUrl(), false, true);
	}

	public String getUrl(){
		String url = "https://tutor.example/resource?f=get_teach_response";
		// For example page 3 gives "...get_teach_response&limit=10&p=3".
		url += "&limit=" + limit + "&p=" + page;
		return url;
	}

	/**
	 * isLoadMore chooses between appending and replacing; show decides whether a failure only
	 * shows a toast or resets the indicators.
	 */
	private void getList(String url,final boolean isLoadMore, final boolean show) {
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
					String status = result.getString("status");
					Log.i("invate",result.toString());
					// The bean is parsed before the status check.
					InvitionInfoBean bean  = GsonUtils.jsonToBean(result.toString(), InvitionInfoBean.class);
					if (StatusUtils.SUCCESS.equals(status)){
						if(!isLoadMore){
							datas = bean.getData().getResponseList();
							initListViewContent();
							swipe_container.setRefreshing(false);
						}else{
							// An empty page leaves the list and adapter untouched and only stops
							// the loading indicator.
							if (bean.getData().getResponseList().size() > 0){
								datas.addAll(bean.getData().getResponseList());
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
				// With show true only the toast appears, and page is not rolled back. With show
				// false, a failed load-more undoes onLoad's increment, so page 2 becomes 3 and
				// then returns to 2, and the next onLoad retries page 3.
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
        }, null, "getrespones", getActivity(), show);
	}


	private class MyAdapter extends MyBaseAdapter<InvitionInfoBean.InviteInfo> {
		private Activity ac;

		public MyAdapter(ArrayList<InvitionInfoBean.InviteInfo> data,Activity act) {
			super(data);
			ac = act;
		}

		@Override
		public BaseHolder getHolder(int position) {
			return new InviteInfoHolder(ac);
		}
	}

	@Override
	public void onLoad() {
		// Incremented before getUrl so the request asks for the next page.
		page++;
		getList(getUrl(), true, false);
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1 and passes show false, so failures only stop the
		// spinner.
		page = 1;
		getList(getUrl(), false, false);
	}
}
