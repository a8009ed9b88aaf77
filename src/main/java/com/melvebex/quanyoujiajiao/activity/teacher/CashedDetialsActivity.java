/*
 * Lists the user's withdrawal records in a pull-to-refresh list that also loads further pages when
 * scrolled. actrueCreateSuccessView inflates the ListView. init wires the RefreshLayout to this
 * class's onRefresh and onLoad. onStart attaches an adapter over the shared list. onRefresh resets
 * page to 1 and onLoad increments it. Both set isloading and call getData, which posts limit and
 * page, then replaces or appends the returned records depending on isloading. onResume triggers a
 * refresh, so the list reloads each time the screen comes back to the foreground.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.CashDetialAdapter;
import com.melvebex.quanyoujiajiao.bean.CashedDetialBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：提现详情界面
 */
public class CashedDetialsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	ListView lv_cash_detials;
	private CashDetialAdapter detialAdapter;
	private RefreshLayout swipe_container;
	/**
	 * Backing list shared with the adapter. getData changes it in place and then notifies the
	 * adapter.
	 */
	ArrayList<CashedDetialBean.CashBean> list=new ArrayList<CashedDetialBean.CashBean>();
	/**
	 * page starts at 1 and only onRefresh resets it. limit is the page size sent with every
	 * request.
	 */
	int page=1;
	int limit=10;
	/**
	 * True while the pending request is a load-more. getData reads it to choose between appending
	 * and replacing.
	 */
	boolean isloading;
	@Override 
	public void actrueLoadData() {
		// Reports success right away without fetching. The records themselves are fetched by the
		// refresh that onResume starts.
		getDataSuccess();
	}
	@Override
	public View actrueCreateSuccessView() {
		View view=UiUtils.inflateView(R.layout.activity_cashed_detials);
		lv_cash_detials = (ListView) view.findViewById(R.id.lv_cash_detials);
		return view;
	}
	@Override
	public void init() {
		ClickUtils.back(this);
		App.getInstance().addActivity(this);
		swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
		initTitleBar();
	}
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("提现明细");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Wraps the same list instance that getData fills, so notifyDataSetChanged there shows
		// appended or cleared rows.
		detialAdapter = new CashDetialAdapter(list, this);
		lv_cash_detials.setAdapter(detialAdapter);
	}
	private void getData(){
	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("limit", ""+limit);
		map.put("page", ""+page);
		
		String url = "https://app.example/teach?f=postdetail";
		NetWorkUtils.requestJsonObject(Request.Method.POST,url,new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				// Both indicators are stopped before the status is checked, so a non-success
				// status or a parse error does not leave a spinner running.
				swipe_container.setLoading(false);
				swipe_container.setRefreshing(false);
				
				String status;
				try {
					
					status = result.getString("status");
					if (StatusUtils.SUCCESS.equals(status)) {
						String jsonStr = result.toString();
						CashedDetialBean bean = GsonUtils.jsonToBean(jsonStr, CashedDetialBean.class);
						if(isloading){//加载更多
							// Appends only when rows already exist. A load-more result that
							// arrives while the list is empty is not added.
							if(list.size()>0){
								list.addAll(bean.getData().list);
								detialAdapter.notifyDataSetChanged();
								swipe_container.setLoading(false);
							}
						}else{///刷新
							list.clear();
							list.addAll(bean.getData().list);
							detialAdapter.notifyDataSetChanged();
							swipe_container.setRefreshing(false);
						}
						// The empty-data toast appears only after a refresh, for example when page
						// 1 returns zero records. An empty extra page stays silent.
						if(!isloading&&list.size()==0){
							Toast.makeText(CashedDetialsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				
			}
			@Override
			public void onFailure(VolleyError error) {
				getDataFailer();
			}
		}, map, "get_mycert", this, true);
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		// Refreshing here resets page to 1, so returning to the screen reloads from the first
		// page.
		onRefresh();
	}
	@Override
	public void onLoad() {
		isloading=true;
		// Advances the page before the request, for example from 1 to 2 on the first load-more.
		page++;
		getData();
	}
	@Override
	public void onRefresh() {
		isloading=false;
		page=1;
		getData();
		
	}
	
}
