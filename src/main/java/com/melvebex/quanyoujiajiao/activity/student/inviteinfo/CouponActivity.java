/*
 * Shows the user's coupons in a pull-to-refresh list fetched page by page from the server, and
 * hands the chosen coupon back to the screen that started it. The selection state lives in static
 * fields (coupon_id, coupon_cnt, value, isUseCoupon, data, myAdapter), so it outlasts a single
 * instance and can be written from outside this class. The first load comes through
 * actrueLoadData, pull-down through onRefresh and scrolling to the end through onLoad. All three
 * reach getMyCouponList, which branches on show and isLoadMore. The submit button copies the
 * static selection into the result intent and finishes.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.MycouponBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.CouponHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
		public ListView lv_couponList;
		private Button btn_submit;
		private Intent intent;
		/**
		 * Shared across instances; onDestroy clears it so the next visit does not start with this
		 * screen's list.
		 */
		public static ArrayList<MycouponBean.CouponBean> data = new ArrayList<MycouponBean.CouponBean>();
		public static MyAdapter myAdapter;
		/**
		 * Id of the selected coupon; initListViewContent compares it with each entry's getId to
		 * mark the selection again.
		 */
		public static String coupon_id = "";
		public static boolean isUseCoupon = false;//确定是否使用了优惠券
		public static TextView tv_reduce;
		public static String coupon_cnt = "1";
		public static String value;
		private RefreshLayout swipe_container;
		private int limit=10;//每个界面10条
		private int page=1;//第几页
		@Override
		public void actrueLoadData() {
			// Initial fetch: show=true takes the first-entry branches of getMyCouponList.
			getMyCouponList(getUrl(), false, true);
		}

		@Override
		public View actrueCreateSuccessView() {
			return UiUtils.inflateView(R.layout.activity_coupon);
		}

		@Override
		public void init() {
			ClickUtils.back(this);
			App.getInstance().addPayActivity(this);
			initTitleBar();
			intent = getIntent();
			
			initView();
			initListener();
			initListViewContent();
		}
		public String getUrl(){
			// Built from the current limit and page on each call, so onLoad and onRefresh must set
			// page before calling; page 2 gives limit=10&p=2.
			String url="https://app.example/resource?f=get_mycoupon"+"&limit="+limit+"&p="+page;
			return url;
		}
		private void initView() {
			lv_couponList = (ListView) findViewById(R.id.lv_couponList);
			btn_submit = (Button) findViewById(R.id.btn_submit);
			tv_reduce = (TextView) findViewById(R.id.tv_reduce);
			swipe_container = (RefreshLayout)findViewById(R.id.swipe_container);
			swipe_container.setColorSchemeResources(R.color.color_bule2,
					R.color.color_bule, R.color.color_bule2,
					R.color.color_bule3);
			swipe_container.setOnRefreshListener(this);
			swipe_container.setOnLoadListener(this);
		}
		private void initListener() {
			btn_submit.setOnClickListener(this);
		}
		
		private void setListViewHeight(ListView listView, MyAdapter myAdapter) {
			// Sizes the list to the full height of its rows, each built and measured
			// unconstrained; for example, three 100px rows with a 2px divider give 300 + 2×2 =
			// 304px.
			int totalHeight = 0;
		    for (int i = 0; i < listView.getCount(); i++) {
		        View listItem = myAdapter.getView(i, null, listView);
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		    }
		    // The cast below needs these params to be MarginLayoutParams, or it throws
		    // ClassCastException; the margins are 10px on each side.
		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    params.height = totalHeight
		            + (listView.getDividerHeight() * (myAdapter
		                    .getCount() - 1));
		    ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		    listView.setLayoutParams(params);
		}
		private void initTitleBar() {
			TextView tv_middle = (TextView)findViewById(R.id.tv_middle);
			tv_middle.setText("优惠券");
			
		}

		private void initListViewContent() {
			// Entries are marked only when a coupon is in use, and only those whose id equals
			// coupon_id; with an empty list nothing changes.
			if(isUseCoupon&&!TextUtils.isEmpty(coupon_id)){
				for(int i=0;i<data.size();i++){
					if(coupon_id.equals(data.get(i).getId())){
						data.get(i).setState(true);
					}
				}
			}
			myAdapter = new MyAdapter(data);
			lv_couponList.setAdapter(myAdapter);
			setListViewHeight(lv_couponList, myAdapter);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit:
				// The launching intent is reused to carry the result, so the caller receives all
				// four selection values with result code 99.
				intent.putExtra("coupon_id", coupon_id);
				intent.putExtra("coupon_cnt", coupon_cnt);
				intent.putExtra("value", value);
				intent.putExtra("isUseCoupon", isUseCoupon);
				setResult(99, intent);
				finish();
				break;
			default:
				break;
			}
		}
		private void getMyCouponList(String url,final boolean isLoadMore,final boolean show) {
			// Tagged "coupon" so onDestroy can cancel pending requests by that tag.
			NetWorkUtils.requestJsonObject(
					Method.GET,
					url,
					new NetWorkUtils.OnJsonObjectFinishListener() {
						@Override
						public void onSuccess(JSONObject result) {
							// Parsed before the status check; message.data is read only in the
							// success branches.
							MycouponBean message=GsonUtils.jsonToBean(result.toString(),MycouponBean.class);
							try {
								if(StatusUtils.SUCCESS.equals(result.getString("status"))){//1000代表成功
									//判断是否是第一次进入
									if(show){
										// On first entry the static field is pointed at the parsed
										// list instead of copying into the existing one.
										data=message.data;
										getDataIng(result);
									}else if(!isLoadMore){
										// A refresh keeps the same list object and swaps its
										// contents, then stops the pull-down spinner.
										data.clear();
										data.addAll(message.data);
										myAdapter.notifyDataSetChanged();
										swipe_container.setRefreshing(false);
									}else{
										// An empty page adds nothing, but the loading footer is
										// still stopped.
										if(message.data.size()>0){
											data.addAll(message.data);
											myAdapter.notifyDataSetChanged();
										}
										swipe_container.setLoading(false);
									}
								}else if("1008".equals(result.getString("status"))){//1008代表没有数据
									if(show){
										UiUtils.showToast("您暂时还没有优惠券");
										getDataIng(result);
									}else{
										UiUtils.showToast("没有更多数据了");
										swipe_container.setRefreshing(false);
									}
									// A load-more with no data also stops the footer; the else
									// branch above only stops the refresh spinner.
									if(swipe_container!=null&&isLoadMore){
										swipe_container.setLoading(false);
									}
								}else if(StatusUtils.UNLOGIN.equals(result.getString("status"))){
									UiUtils.showToast(result.getString("msg"));
									// Opens the login screen on top of this one without finishing
									// it.
									startActivity(new Intent(CouponActivity.this,LoginActivity.class));
								}
							} catch (JSONException e) {
								// A missing status or msg field ends up here and is only printed.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(VolleyError error) {
							getDataIng(error);
							if(show){
								UiUtils.showToast("请检查您的网络");
							}else if(isLoadMore){
								// Undoes onLoad's increment so a retry asks for the same page: a
								// failure on page 3 sets page back to 2, and the next onLoad
								// requests 3 again.
								page--;
								swipe_container.setLoading(false);
							}else{
								swipe_container.setRefreshing(false);
							}
						}
					}, null, "coupon", this, show);
		}
		public class MyAdapter extends MyBaseAdapter<MycouponBean.CouponBean>{

			public MyAdapter(ArrayList<MycouponBean.CouponBean> data) {
				super(data);
			}
			@Override
			public BaseHolder getHolder(int position) {
				return new CouponHolder();
			}
		}
		/**************************下拉刷新相关*******************************/
		
				@Override
				public void onLoad() {
					// Advanced before getUrl reads it; onFailure decrements it again if this page
					// fails.
					page++;
					getMyCouponList(getUrl(), true, false);
				}

				@Override
				public void onRefresh() {
					// Resets paging so a refresh replaces the list with page 1.
					page=1;
					getMyCouponList(getUrl(), false, false);
				}
				@Override
				protected void onDestroy() {
					super.onDestroy();
					if(data!=null){
						// Empties the shared list so it does not outlive this screen; coupon_id
						// and isUseCoupon keep their values.
						data.clear();
					}
					// Cancels any request still in flight under the "coupon" tag, so its callback
					// does not act on this finished screen.
					App.getRequestQueen().cancelAll("coupon");
				}
}
