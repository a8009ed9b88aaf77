/*
 * Shows system messages in a list fetched a page at a time. The first load runs with `show` true.
 * Pull-to-refresh resets `page` to 1 and replaces the list contents, while load-more raises `page`
 * and appends. `getData` handles all three: status "1000"-style success fills or updates `data`,
 * and "1008" means no messages. Both the status and the load kind decide which indicator is
 * stopped. Tapping a row opens a web view or a cancellation screen depending on the message's
 * `sn`. `onDestroy` cancels any request tagged "get_sys_msg".
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.SystemMessage;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.SystemMessageHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息中心：分页获取系统消息，支持下拉刷新和加载更多
 * 
 * 		status：1000 成功 1008 暂无数据
 */
public class SystemMessageCenterActivity extends BaseActivity implements
		RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	private RefreshLayout swipe_container;
	private ListView lv_system_message;
	private ArrayList<SystemMessage.Data> data;
	private MyAdapter myAdapter;

	/**
	 * Page size sent to the server; each request asks for up to 10 messages.
	 */
	private int limit = 10;
	/**
	 * Pages are 1-based; `onRefresh` sets this back to 1 and `onLoad` increments it before
	 * requesting.
	 */
	private int page = 1;

	@Override
	public void actrueLoadData() {
		// `isLoadMore` false and `show` true mark this as the initial load.
		getData(getUrl(), false, true);
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_system_message_center);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initView();
		initTitleBar();
		initListViewContent();
		// 添加activity
		App.getInstance().addActivity(SystemMessageCenterActivity.this);
	}

	private void initListViewContent() {
		myAdapter = new MyAdapter(data);
		lv_system_message.setAdapter(myAdapter);
		lv_system_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// An `sn` of "0", null or "" opens the web view; any other value opens
				// `MessageCancleActivity`. Both receive the message ID.
				if ("0".equals(data.get(position).sn) || TextUtils.isEmpty(data.get(position).sn) ) {
					intent = new Intent(SystemMessageCenterActivity.this,
							WebViewActivity.class);
					intent.putExtra("category", "system_message");
					intent.putExtra("message_id", data.get(position).id);
				}else{
					intent = new Intent(SystemMessageCenterActivity.this,
							MessageCancleActivity.class);
					intent.putExtra("category", "system_message");
					intent.putExtra("message_id", data.get(position).id);
				}
				startActivity(intent);
			}
		});
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("消息中心");
	}

	public String getUrl() {
		String url = "https://api.example/resource?f=get_sys_msg";
		// With `limit` 10 and `page` 2 this appends "&limit=10&p=2".
		url += "&limit=" + limit + "&p=" + page;
		return url;
	}

	/**
	 * 打开Activity就获取数据
	 */
	private void getData(String url, final boolean isLoadMore,
			final boolean show) {
		NetWorkUtils.requestJsonObject(Request.Method.GET, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						String jsonString = result.toString();
						// The whole reply is mapped with Gson before the status is read, so
						// `message.data` is available in every branch below.
						SystemMessage message = GsonUtils
								.jsonToBean(jsonString, SystemMessage.class);

						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								// 用来第一次加载指定的布局
								if (show) {
									// The first load replaces the list reference with the parsed
									// list rather than copying into it.
									data = message.data;
									getDataIng(result);
								} else if (data != null) {
									// 下拉刷新,且不是加载更多
									if (!isLoadMore) {
										// 清除原有数据
										data.clear();
										// 重新添加数据
										data.addAll(message.data);
										myAdapter.notifyDataSetChanged();
										// 结束下拉刷新
										swipe_container.setRefreshing(false);
									}
									// 加载更多
									else {
										// An empty page adds nothing, but the loading indicator is
										// still stopped below.
										if (message.data.size() > 0) {
											data.addAll(message.data);
											myAdapter.notifyDataSetChanged();
										}
										swipe_container.setLoading(false);
									}
								}
							} else if ("1008".equals(result.getString("status"))) {
								// 暂时没有数据
								if (show) {
									UiUtils.showToast("暂时没数据");
									getDataIng(result);
								} else {
									UiUtils.showToast("没有更多数据了");
									// This also runs for load-more, where refreshing is stopped
									// and loading is then stopped just below.
									swipe_container.setRefreshing(false);
								}

								if (swipe_container != null && isLoadMore) {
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
						}
						// 加载更多的时候
						else if (isLoadMore) {
							// The failed page is taken back, so the next `onLoad` asks for the
							// same page again. For example, if page 3 fails, `page` returns to 2
							// and the next load-more requests 3 again.
							page--;
							swipe_container.setLoading(false);
						} else {
							swipe_container.setRefreshing(false);
						}
					}
				}, null, "get_sys_msg", this, show);
	}

	private void initView() {
		lv_system_message = (ListView) findViewById(R.id.lv_system_message);
		swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
		// 开启下拉刷新
		swipe_container.setColorSchemeResources(R.color.color_bule2,
				R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		swipe_container.setOnRefreshListener(this);
		// 开启加载更多
		swipe_container.setOnLoadListener(this);
	}

	// 加载更多
	@Override
	public void onLoad() {
		// `page` is raised before the URL is built, so the request asks for the next page.
		page++;
		getData(getUrl(), true, false);

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		page = 1;
		getData(getUrl(), false, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getRequestQueen().cancelAll("get_sys_msg");
	}

	private class MyAdapter extends MyBaseAdapter<SystemMessage.Data> {

		public MyAdapter(ArrayList<SystemMessage.Data> data) {
			super(data);
		}

		@Override
		public BaseHolder<SystemMessage.Data> getHolder(int position) {
			// A new holder is made on every call.
			return new SystemMessageHolder();
		}

	}

}
