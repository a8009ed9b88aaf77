/*
 * Lists all comments for one teacher, ten per page, with pull-to-refresh and load-more.
 * actrueLoadData reads the teacher id and sends the first request with show true. Its success
 * stores the reply in message and swaps in the reply's comment list. init then binds the views,
 * the total count and the adapter over data. onRefresh and onLoad set page and call getData with
 * show false, which edits data in place and stops the matching indicator on swipe_container, and
 * onDestroy cancels pending requests by the tag they all carry.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.TeacherComment;
import com.melvebex.quanyoujiajiao.bean.student.TeacherDetailInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.TeacherCommentHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	/**
	 * Read from the intent extra "teacher_id" and appended to every request URL, so it must be set
	 * before getUrl first runs.
	 */
	private String teacher_id;
	private ListView lv_comment;
	private TextView tv_commentNum;
	private ArrayList<TeacherDetailInfo.Comment> data = new ArrayList<TeacherDetailInfo.Comment>();
	private RefreshLayout swipe_container;
	/**
	 * Page size sent as limit. page is the 1-based page number: onLoad raises it, onRefresh resets
	 * it, and a failed load-more lowers it again.
	 */
	private int limit = 10;
	private int page = 1;
	private TeacherComment.Data message;
	private MyAdapter myAdapter;

	@Override
	public void actrueLoadData() {
		// Must run before getUrl below, which appends teacher_id to the query.
		teacher_id = getIntent().getStringExtra("teacher_id");
		getData(getUrl(),false, true);
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_more_comment);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		initView();
		// message is set only by a first load that returns status 1000. If it stays null, the count
		// is not set and the list starts empty.
		if(message != null){
		setCommentListData(message.comment_cnt);
		}
		initListViewContent();
	}

	public String getUrl() {
		String url = "https://tutoring.example/resource?f=get_all_comments&t_id="
				+ teacher_id;
		// For teacher id "42" on page 2 this ends in ...&t_id=42&limit=10&p=2.
		url = url + "&limit=" + limit +"&p=" + page;
		return url;
	}

	private void initListViewContent() {
		myAdapter = new MyAdapter(data);
		lv_comment.setAdapter(myAdapter);
	}

	public void getData(String url, final boolean isLoadMore, final boolean show) {
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				String jsonStr = result.toString();
				TeacherComment bean = GsonUtils.jsonToBean(jsonStr, TeacherComment.class);
				try {

					// The bean is parsed before this check. A reply without "status" throws
					// JSONException, which is only printed.
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						if (show) {
							message = bean.data;
							// The first load replaces the list object itself, so the adapter built
							// later in initListViewContent is given this list.
							data = message.comments;
							getDataIng(result);
						} else {
							
							if (!isLoadMore) {
								// Refresh clears and refills the same list object instead of
								// replacing it, so notifyDataSetChanged acts on the list the
								// adapter was given.
								data.clear();
								data.addAll(bean.data.comments);
								myAdapter.notifyDataSetChanged();
								swipe_container.setRefreshing(false);
							}else{
								// An empty page adds no rows, but the loading indicator is still
								// stopped below.
								if(bean.data.comments.size()>0){
									data.addAll(bean.data.comments);
									myAdapter.notifyDataSetChanged();
								}
								swipe_container.setLoading(false);
							}
						}

					} else if ("1008".equals(result.getString("status"))) {
						// For status 1008, the first load still passes its result to getDataIng.
						// Later requests only toast and end refreshing, and they also end loading
						// when this was a load-more.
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
						// onLoad already advanced page, so stepping back makes the next pull ask
						// for the same page again; for example, page 3 goes back to 2.
						page--;
						swipe_container.setLoading(false);
					} else {

						swipe_container.setRefreshing(false);
					}
				}
			}
		}, null, "get_all_comment", this, show);
	}

	private void setCommentListData(String mount) {
		// Shows the count inside 共…条, so "12" gives 共12条.
		tv_commentNum.setText("共" + mount + "条");
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("授课评价");
	}

	private void initView() {
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
		swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		swipe_container.setOnRefreshListener(MoreCommentActivity.this);
		swipe_container.setOnLoadListener(MoreCommentActivity.this);
	}

	/**
	 * Creates one TeacherCommentHolder per row over the comment list.
	 */
	private class MyAdapter extends MyBaseAdapter<TeacherDetailInfo.Comment> {

		public MyAdapter(ArrayList<TeacherDetailInfo.Comment> data) {
			super(data);
		}

		@Override
		public BaseHolder<TeacherDetailInfo.Comment> getHolder(int position) {
			return new TeacherCommentHolder();
		}

	}

	@Override
	public void onLoad() {
		page++;
		getData(getUrl(),true, false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(getUrl(),false, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tag matches the one passed in getData, so comment requests still pending are dropped
		// when the screen closes.
		App.getRequestQueen().cancelAll("get_all_comment");
	}
}
