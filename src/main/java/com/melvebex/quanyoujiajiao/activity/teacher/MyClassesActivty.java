/*
 * Lists the classes a teacher gives, ten per page, with pull-to-refresh and load-more at the
 * bottom of the list. All three paths go through getData, which puts the current page number in
 * the URL. The first load replaces the list, a refresh resets to page one and refills the same
 * list, and load-more appends the next page. Tapping a row opens the class detail screen with that
 * row's teach_id.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.content.Intent;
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
import com.melvebex.quanyoujiajiao.holder.teacer.TeacherClassesHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassesActivty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	private RefreshLayout swipe_container;
	private ListView lv_classes;
	/**
	 * Page number sent as p. It starts at 1, is raised before each load-more, is set back to 1 on
	 * refresh and is lowered again when a load-more fails.
	 */
	private int page;
	private int limit;
	/**
	 * Backing list of the adapter. Refresh and load-more change this list in place, so the adapter
	 * built from it sees their rows.
	 */
	private ArrayList<MyLearningClassBean.ClassInfo> data;
	private MyAdapter myAdapter;


	public MyClassesActivty() {
		limit = 10;
		page = 1;
		data = new ArrayList<MyLearningClassBean.ClassInfo>();
	}

	@Override
	public void actrueLoadData() {
		// show=true marks the first load, which reports through the base class instead of the
		// swipe layout's refresh and loading states.
		getData(getUrl(), false, true);
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_my_classes);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initView();
		initTitleBar();
		App.getInstance().addActivity(this);
	}

	public String getUrl() {
		String url = "https://tutoring.example/resource?f=get_myteach";
		// With limit 10 and page 2, the query ends in &limit=10&p=2.
		url += "&limit=" + limit + "&p=" + page;
		return url;
	}

	public void getData(String url, final boolean isLoadMore, final boolean show) {
		NetWorkUtils.requestJsonObject(
                Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {

                String jsonStr = result.toString();
                System.out.println(jsonStr);
                final MyLearningClassBean bean = GsonUtils.jsonToBean(jsonStr, MyLearningClassBean.class);
                try {
                    if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                        if(show) {
                            // The first load swaps in the reply's list instead of copying it into
                            // the old one, so the adapter has to be created from data after this
                            // point to show these rows.
                            data = bean.data;
                            getDataIng(result);
                        } else if(!isLoadMore){
                            // Refresh clears and refills the same list so the adapter bound to it
                            // stays valid, then stops the pull spinner.
                            data.clear();
                            data.addAll(bean.data);
                            myAdapter.notifyDataSetChanged();
                            swipe_container.setRefreshing(false);
                        } else {
                            // On load-more an empty page adds nothing, but the loading state is
                            // released either way.
                            if(bean.data.size()>0) {
                                data.addAll(bean.data);
                                myAdapter.notifyDataSetChanged();
                            }
                            swipe_container.setLoading(false);
                        }
                    }else if("1008".equals(result.getString("status"))){
                        // Status 1008 is answered with a no-data toast on the first load and a
                        // no-more-data toast otherwise.
                        if(show) {
                            UiUtils.showToast("暂时没数据");
                            getDataIng(result);
                        } else {
                            UiUtils.showToast("没有更多数据了");
                            swipe_container.setRefreshing(false);
                        }
                        // Load-more also needs its loading state released here, because the branch
                        // above only stops the refresh spinner.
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
                if(show) {
                    UiUtils.showToast("请检查您的网络");
                } else if (isLoadMore) {
                    // A failed load-more steps the page back so the next pull asks for the same
                    // page again. For example, if page 2 fails, page returns to 1 and the next
                    // onLoad requests 2 again.
                    page--;
                    swipe_container.setLoading(false);
                }else{
                    swipe_container.setRefreshing(false);
                }

            }
        }, null, "get_mytech", this, show);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("我的课程");
	}

	private void initView() {
		swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
		lv_classes = (ListView) findViewById(R.id.lv_classes);
		initListViewContent();
	}

	private void initListViewContent() {
        myAdapter = new MyAdapter(data);
        lv_classes.setAdapter(myAdapter);
        lv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UiUtils.getContext(), TeacherInviteDetailActivity.class);
                intent.putExtra("category", "1");
                // position indexes data directly, so the adapter has to hold the same rows in the
                // same order as data.
                intent.putExtra("teach_id", data.get(position).teach_id);
                startActivity(intent);
            }
        });
	}

	@Override
	public void onLoad() {
		// The page is raised before the request so that getUrl builds the next page; getData
		// lowers it again on a network failure.
		page++;
		getData(getUrl(), true,false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(getUrl(), false,false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged get_mytech, the tag that every getData call uses, so a late
		// reply is not delivered to this closed screen.
		App.getRequestQueen().cancelAll("get_mytech");
	}

	private class MyAdapter extends MyBaseAdapter<MyLearningClassBean.ClassInfo> {

		public MyAdapter(ArrayList<MyLearningClassBean.ClassInfo> data) {
			super(data);
		}

		@Override
		public BaseHolder<MyLearningClassBean.ClassInfo> getHolder(int position) {
			return new TeacherClassesHolder();
		}
	}
}
