/*
 * Lets the user pick a category and then a grade from two linked lists, each filled by a GET
 * request that returns JSON. init looks up the views, reads the "category" extra, requests the
 * category list and attaches both click handlers. The category request is asynchronous, so the
 * handlers are attached before its reply arrives. A category click requests that category's grades
 * into the second list, and a grade click opens one of two activities chosen by the "category"
 * extra. The fields category_data and grade_data are replaced by successful replies and read back
 * by the click handlers by position.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.CategoryAdapter;
import com.melvebex.quanyoujiajiao.adapter.GradeAdapter;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RequestDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGradeActivity extends BaseActivity{
	/**
	 * Replaced whole by each successful category reply, and indexed by row position in the
	 * category click handler.
	 */
	ArrayList<GradeBean.CategoryBean.Category> category_data;
	/**
	 * Emptied at the start of every grade reply and replaced on success; the grade click handler
	 * reads grade_id and grade_name from it by position.
	 */
	ArrayList<GradeBean.Grade> grade_data;
	private ListView lv_category;
	private ListView lv_grade;
	private ListView lv_course;
	private TextView tv_course;
	private View v_course;

	private CategoryAdapter categoryAdapter;
	private GradeAdapter gradeAdapter;

	/**
	 * Value of the launching intent's "category" extra; only "student_get_grade" sends grade
	 * clicks to StudentInfoEditActivity, and any other value, null included, goes to
	 * LaunchClassInformationActivity.
	 */
	private String category;
	
	@Override
	public void actrueLoadData() {
		// Reports success straight away without fetching anything; the requests start from init
		// instead.
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_teacher_set_class);
	}

	@Override
	public void init() {
		category_data = new ArrayList<>();
		grade_data = new ArrayList<>();
		// The views must be looked up before the listeners below are set on them.
		initView();
		
		category = this.getIntent().getStringExtra("category");
		
		// Returns at once, so the listeners below are attached before the reply fills the category
		// list.
		getData("https://api.example/resource?f=get_mycategory","get_mycategory",this,true);
		
		dealCategoryToGrade();
		setStudentGrade();


		App.getInstance().addActivity(this);
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView)findViewById(R.id.tv_middle);
		tv_middle.setText("年级设置");
	}

	private void initView() {
		ClickUtils.back(this);
		initTitleBar();
		
		lv_category = (ListView) findViewById(R.id.listView);
		lv_grade = (ListView) findViewById(R.id.gradelistView);
		lv_course = (ListView) findViewById(R.id.courselistView);
		tv_course = (TextView) findViewById(R.id.coursetitle);
		// The course list, its title and course_view start hidden; a grade click shows the course
		// list and a category click hides it again.
		tv_course.setVisibility(View.INVISIBLE);
		v_course = findViewById(R.id.course_view);
		v_course.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Fetches the category list from url into the first list; the dialog is dismissed on both the
	 * reply and the error path.
	 */
	public void getData(String url,String tag,Activity activity,boolean isShowDialog) {
		final RequestDialog requestDialog = new RequestDialog(activity);
		if(isShowDialog){
			requestDialog.show();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						requestDialog.dismiss();
						String result = response.toString();
						System.out.println("成功获取数据"+ response.toString());
						// Parsed before the status check; the parsed bean is used only when status
						// is StatusUtils.SUCCESS.
						GradeBean.CategoryBean myCategory = GsonUtils.jsonToBean(result, GradeBean.CategoryBean.class);
						System.out.println("myCategory:"+myCategory);
						try {
							// StatusUtils.SUCCESS carries data and "1001" means none; any other status leaves
							// the list unchanged without a message.
							if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
								category_data = myCategory.data;
								categoryAdapter = new CategoryAdapter(GetGradeActivity.this,category_data);
								lv_category.setAdapter(categoryAdapter);
							} else if ("1001".equals(response.getString("status"))) {
								UiUtils.showToast("暂时没数据");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						requestDialog.dismiss();
						UiUtils.showToast("网络错误，请重试");
					}
				});
		// The tag lets the shared queue identify this request by name.
		jsonObjectRequest.setTag(tag);
		// 5000 ms timeout and one retry with multiplier 1.0, so the retry also waits 5000 ms: at
		// most two attempts before the error listener runs.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
		App.getRequestQueen().add(jsonObjectRequest);
	}

	/**
	 * Same flow as getData but for the grade list, always bound to this activity.
	 */
	private void getGradeData(String url, String tag,boolean isShowDialog) {

		final RequestDialog requestDialog = new RequestDialog(this);
		if(isShowDialog){
			requestDialog.show();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						requestDialog.dismiss();
						String result = response.toString();
						System.out.println("成功获取数据"+ response.toString());
						GradeBean.GradeBeans myGrade = GsonUtils.jsonToBean(result, GradeBean.GradeBeans.class);
						// The list is emptied before the status is known, so a "1001" reply
						// refreshes the existing adapter after this emptying, and an unknown
						// status leaves the list empty.
						if (!grade_data.isEmpty()) {
							grade_data.clear();
						}
						
						try {
							if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
								grade_data = myGrade.data;
								gradeAdapter = new GradeAdapter(GetGradeActivity.this,grade_data);
								lv_grade.setAdapter(gradeAdapter);
							} else if ("1001".equals(response.getString("status"))) {
								// Null until a first StatusUtils.SUCCESS reply has created the adapter.
								if (gradeAdapter != null) {
									gradeAdapter.notifyDataSetInvalidated();
								}
								UiUtils.showToast("暂时没数据");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						requestDialog.dismiss();
						UiUtils.showToast("网络错误，请重试");
					}
				});
		jsonObjectRequest.setTag(tag);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
		App.getRequestQueen().add(jsonObjectRequest);
	}



	public void dealCategoryToGrade() {
		// categoryAdapter is set whenever this fires, since category rows exist only after a
		// successful category reply created it.
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				categoryAdapter.setSelectedPosition(position);
				categoryAdapter.notifyDataSetInvalidated();
				lv_grade.setVisibility(View.VISIBLE);
				// Hides the course list left from an earlier grade click while the new grades
				// load.
				lv_course.setVisibility(View.INVISIBLE);
				
				int cate_id = category_data.get(position).category_id;
				// For a category_id of 3 the query ends in category_id=3.
				String url = "https://api.example/resource?f=get_mygrade&category_id=" + cate_id;
				getGradeData(url,"get_mygrade",true);
			}
		});
	}
	public void setStudentGrade() {

		lv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// gradeAdapter is set here because grade rows appear only after a successful grade
				// reply.
				gradeAdapter.setSelectedPosition(position);
				gradeAdapter.notifyDataSetInvalidated();
				lv_course.setVisibility(View.VISIBLE);
				
				//判断请求哪个Activity
				if("student_get_grade".equals(category)){
					Intent intent = new Intent(UiUtils.getContext(),StudentInfoEditActivity.class);
					intent.putExtra("category", "gradeset");
					// In both branches grade_id is sent as a String and the name goes under the
					// key "grad_name".
					intent.putExtra("grade_id", String.valueOf(grade_data.get(position).grade_id));
					intent.putExtra("grad_name", grade_data.get(position).grade_name);
					startActivity(intent);
				}else{
					Intent intent = new Intent(UiUtils.getContext(),LaunchClassInformationActivity.class);
					intent.putExtra("category", "gradeset");
					intent.putExtra("grade_id", String.valueOf(grade_data.get(position).grade_id));
					intent.putExtra("grad_name", grade_data.get(position).grade_name);
					startActivity(intent);
				}
			}
		});
	}


}
