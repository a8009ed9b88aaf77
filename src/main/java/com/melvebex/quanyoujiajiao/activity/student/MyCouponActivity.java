/*
 * Shows the student's coupons from the get_mycoupon query, ten per page, with pull-to-refresh and
 * load-more. The first request, sent from actrueLoadData with show true, replaces data on success.
 * init then attaches an adapter over data to the list view. Later requests come from onRefresh and
 * onLoad with show false. They adjust page, refill or extend data in place, and stop the matching
 * indicator on swipe_container. All requests share the "coupon" tag that onDestroy cancels.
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
import com.melvebex.quanyoujiajiao.bean.student.MycouponBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.MyCouponHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	private ListView lv_CouponList;
	private MyAdapter myAdapter;
	private ArrayList<MycouponBean.CouponBean> data = new ArrayList<MycouponBean.CouponBean>();
	private int limit = 10;
	/**
	 * 1-based page number used in getUrl. It goes up in onLoad, resets in onRefresh, and steps
	 * back when a load-more fails.
	 */
	private int page = 1;
	private RefreshLayout swipe_container;

	@Override
	public void actrueLoadData() {
		getMyCouponList(getUrl(),false, true);
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_student_mycoupon);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		initView();
		initListViewContent();
	}

	public String getUrl() {
		String myCouponUrl = "https://tutoring.example/resource" + "?" + "f=get_mycoupon";
		// On page 1 this ends in f=get_mycoupon&limit=10&p=1.
		myCouponUrl = myCouponUrl  + "&limit=" + limit + "&p=" + page;
		return myCouponUrl;
	}

	private void initView() {
		// The list view is looked up under the id lv_classList inside activity_student_mycoupon.
		lv_CouponList = (ListView) findViewById(R.id.lv_classList);
		swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		swipe_container.setOnRefreshListener(MyCouponActivity.this);
		swipe_container.setOnLoadListener(MyCouponActivity.this);
	}

	private void initListViewContent() {
		// Binds to the list data holds now, which is the list set by the first successful load.
		myAdapter = new MyAdapter(data);
		lv_CouponList.setAdapter(myAdapter);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("我的优惠券");
	}

	private void getMyCouponList(String url, final boolean isLoadMore, final boolean show) {
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				MycouponBean message = GsonUtils.jsonToBean(result.toString(), MycouponBean.class);
				try {
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						if (show) {
							// The first load swaps the list reference. From then on, the refresh
							// and load branches change this list.
							data = message.data;
							getDataIng(result);
						} else {
							if (!isLoadMore) {
								// Refresh refills the existing list instead of assigning a new
								// one, so the adapter's list is what notifyDataSetChanged reports.
								data.clear();
								data.addAll(message.data);
								myAdapter.notifyDataSetChanged();
								swipe_container.setRefreshing(false);
							}else{
								// When the page has no coupons, nothing is appended, but loading
								// is still turned off so the user can pull again.
								if(message.data.size()>0){
									data.addAll(message.data);
									myAdapter.notifyDataSetChanged();
								}
								swipe_container.setLoading(false);
							}
						}

					} else if ("1008".equals(result.getString("status"))) {
						// For status 1008, the first load hands the result to getDataIng. Later
						// calls toast, end refreshing, and end loading if this was a load-more.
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
						// Reverses onLoad's increment, so a failed fetch of page 2 leaves page at
						// 1 and the next pull requests page 2 again.
						page--;
						swipe_container.setLoading(false);
					} else {

						swipe_container.setRefreshing(false);
					}
				}
			}
		}, null, "coupon", MyCouponActivity.this, show);
	}

	private class MyAdapter extends MyBaseAdapter<MycouponBean.CouponBean> {
		public MyAdapter(ArrayList<MycouponBean.CouponBean> data) {
			super(data);
		}

		@Override
		public BaseHolder getHolder(int position) {
			return new MyCouponHolder();
		}
	}

	@Override
	public void onLoad() {
		page++;
		getMyCouponList(getUrl(), true,false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getMyCouponList(getUrl(), false,false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tag matches the one given to the request in getMyCouponList.
		App.getRequestQueen().cancelAll("coupon");
	}

}
