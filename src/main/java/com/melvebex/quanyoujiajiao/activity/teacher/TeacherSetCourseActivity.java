/*
 * Lets a teacher choose subjects through three linked horizontal lists and manage the list of
 * courses they teach. Tapping a category loads its grades, tapping a grade loads its courses, and
 * tapping a course sends a set request; on success the teacher's course list is reloaded.
 * Long-pressing an entry in that list stores its course id in a field, asks for confirmation, then
 * posts a removal, again followed by a reload. Each request is tagged, added to the shared Volley
 * queue from App, and uses a 5 s timeout with one retry. The user id comes from the cached teacher
 * profile read in onResume.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.melvebex.quanyoujiajiao.adapter.HorizontalListView;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewAdapter;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewCourseAdapter;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewGradeAdapter;
import com.melvebex.quanyoujiajiao.adapter.TeacherCoursesListViewAdapter;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.bean.teacher.SelfInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RequestDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSetCourseActivity extends BaseActivity {
	
	/**
	 * Category row; its item clicks start the grade request and control which of the other two
	 * rows are visible.
	 */
	private HorizontalListView hListView;
	/**
	 * Grade row, made visible when a category is tapped; its clicks start the course request.
	 */
	private HorizontalListView gradeListView;
	/**
	 * Course row, hidden whenever a new category is tapped and shown again once a grade is tapped,
	 * so courses from an earlier grade are not left on screen.
	 */
	private HorizontalListView courseListView;

	/**
	 * Vertical list of the courses already set for this teacher; long-pressing an item starts the
	 * removal flow.
	 */
	private ListView teacherCourseListView;
	
	/**
	 * The adapters stay null until their first successful response, which builds a new one. Item
	 * clicks can only arrive after that, because a row has no items until an adapter is set.
	 */
	private HorizontalListViewAdapter categoryAdapter;
	private HorizontalListViewGradeAdapter gradeAdapter;
	private HorizontalListViewCourseAdapter courseAdapter;
	
	private TeacherCoursesListViewAdapter teachCourseAdapter;
	
	/**
	 * Each list is replaced by the response's own list on success rather than filled in place, so
	 * each adapter is built over the newest list object.
	 */
	private ArrayList<GradeBean.Grade> grade_data;  //年级数据源
	private ArrayList<GradeBean.Course> course_data; //课程数据源
	private ArrayList<GradeBean.CategoryBean.Category> category_data; //分类数据源
	private ArrayList<GradeBean.TeacherCourseBean.TeacherCourse> teach_course_data; //老师课程数据源
	
	/**
	 * Filled in onResume from the cached profile and concatenated into the set, fetch and removal
	 * URLs.
	 */
	private String user_id; //用户ID
	/**
	 * Written by the long-press handler and read later by deleCourse, once the confirmation
	 * dialog's positive button is pressed.
	 */
	private int course_id;//课程ID,用于选择删除
	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}
	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_teacher_set_course);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The profile is stored as JSON under "teacher_profile". With the empty default, the parse
		// is skipped and user_id keeps whatever value it already had.
		String profile = PrefUtils.getString(UiUtils.getContext(), "teacher_profile", "");
		if(!"".equals(profile)){
			SelfInfo bean = GsonUtils.jsonToBean(profile, SelfInfo.class);
			user_id = bean.data.user_id;
		}
		// Runs on every resume, so the teacher's course list is fetched again, with a loading
		// dialog, whenever the screen comes back to the front.
		getTeacherCourses("https://backend.example/resource?f=get_teacher_courses&user_id=" + user_id,"get_teacher_courses", this, true);

	}
	
	@Override
	public void init() {
		//准备数据源
		grade_data = new ArrayList<GradeBean.Grade>();
		// The grade and course lists must start non-null because their response handlers call
		// size() on them before the first replacement.
		course_data = new ArrayList<GradeBean.Course>();
		category_data = new ArrayList<GradeBean.CategoryBean.Category>();
		teach_course_data = new ArrayList<GradeBean.TeacherCourseBean.TeacherCourse>();
		
		//初始化控件
		initView();
		
		//加载类别数据
		getCategoryData("https://backend.example/resource?f=get_mycategory", "get_mycategory", this, true);
		
        //处理类别点击事件
		dealCategoryToGrade();
        
		//处理年级点击事件
		dealGradeToCourse();
        
		//老师课程点击设置
		setTeacherCourse();
        
	}
	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("科目设置");
	}
	
	/**
	 * Looks up every view that the request callbacks and click handlers use, so it must run before
	 * those are wired up in init.
	 */
	private void initView() {
		ClickUtils.back(this);
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		gradeListView = (HorizontalListView) findViewById(R.id.horizon_grade_listview);
		courseListView = (HorizontalListView) findViewById(R.id.horizon_course_listview);
		teacherCourseListView = (ListView) findViewById(R.id.teacherCourselistView);
		initTitleBar();
	}
	  /**
     * 获取类别列表内容
     * url：本次请求的地址
     * tag：本次请求的取消的标志
     * isShowDialog：网络连接对话框是否显示
     */
	   public void getCategoryData(String url, final String tag, Activity activity ,boolean isShowDialog) {
		   // Declared final so the callbacks can dismiss it. Either the success path or the error
		   // path closes it.
		   final RequestDialog requestDialog = new RequestDialog(activity);
		   if (isShowDialog) {
			   requestDialog.show();
		   }
		   //发送新的Request请求
		   JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				   url, null, new Response.Listener<JSONObject>() {
			
			public void onResponse(JSONObject response) {
				requestDialog.dismiss();

				String jsonString = response.toString();
				// Parsed before the status is checked; when the status is not success, the parsed
				// bean is simply not used.
				GradeBean.CategoryBean myCategory = GsonUtils.jsonToBean(jsonString, GradeBean.CategoryBean.class);
				
				//接口返回状态码
				try {
					// Only the success status binds data. 1001 shows a toast, and any other
					// status, like a JSONException, leaves the row unchanged without a message.
					if(StatusUtils.SUCCESS.equals(response.getString("status"))){//请求到类别列表数据
						category_data = myCategory.data;
						categoryAdapter = new HorizontalListViewAdapter(TeacherSetCourseActivity.this, category_data);
						hListView.setAdapter(categoryAdapter);
					}else if ("1001".equals(response.getString("status"))) {//暂时没类别列表数据
						UiUtils.showToast("暂时没数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				requestDialog.dismiss();
				UiUtils.showToast("网络错误，请重试");
			}
		});
		   // The tag lets queued requests of this kind be cancelled together through the queue.
		   jsonObjectRequest.setTag(tag);
			//设置请求失败重连的次数,超时的时间间隔
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
					5 * 1000, 1, 1.0f));
		   // With DefaultRetryPolicy(5000, 1, 1.0f), Volley first waits 5000 ms, then retries once
		   // with the timeout grown by 5000 × 1.0 to 10000 ms, and only then calls
		   // onErrorResponse.
		   App.getRequestQueen().add(jsonObjectRequest);
	   }
	
	/**
     * 获取年级列表内容
     * url：本次请求的地址
     * tag：本次请求的取消的标志
     * isShowDialog：网络连接对话框是否显示
     */
	   private void getGradeData(String url, String tag, boolean isShowDialog) {
		   RequestDialog requestDialog = new RequestDialog(this);
		   if (isShowDialog) {
			   requestDialog.show();
		   }
			//发送新的Request请求
		   JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				   url, null, new Response.Listener<JSONObject>() {
			
			public void onResponse(JSONObject response) {
				requestDialog.dismiss();
				
				String jsonString = response.toString();
				System.out.println("成功获取数据" + response.toString());
				GradeBean.GradeBeans myGrade = GsonUtils.jsonToBean(jsonString, GradeBean.GradeBeans.class);
				// The old grades are cleared and their adapter invalidated before the status is
				// read, so on 1001 or an unknown status the row shows empty instead of the
				// previous category's grades. gradeAdapter is non-null here because grade_data
				// only becomes non-empty in the success branch that creates it.
				if (grade_data.size() > 0) {
					grade_data.clear();
					gradeAdapter.notifyDataSetInvalidated();
				}
				//接口返回状态码
				try {
					if(StatusUtils.SUCCESS.equals(response.getString("status"))){//请求到年级列表数据
						// The response list replaces the cleared one, and a new adapter is bound
						// to it so the row shows the new grades.
						grade_data = myGrade.data;
						gradeAdapter = new HorizontalListViewGradeAdapter(TeacherSetCourseActivity.this, grade_data);
						gradeListView.setAdapter(gradeAdapter);
					}else if ("1001".equals(response.getString("status"))) {//暂时没年级列表数据
						UiUtils.showToast("暂时没数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				requestDialog.dismiss();
				UiUtils.showToast("网络错误，请重试");
			}
		});
		   jsonObjectRequest.setTag(tag);
		   //设置请求失败重连的次数,超时的时间间隔
		   jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				   5 * 1000, 1, 1.0f));
		   App.getRequestQueen().add(jsonObjectRequest);
	   }
	/**
     * 获取课程列表内容
     * url：本次请求的地址
     * tag：本次请求的取消的标志
     * isShowDialog：网络连接对话框是否显示
     */
	private void getCourseData(String url, String tag, boolean isShowDialog) {
		RequestDialog requestDialog = new RequestDialog(this);
		if (isShowDialog) {
			requestDialog.show();
		}
		//发送新的Request请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					
					public void onResponse(JSONObject response) {
						requestDialog.dismiss();
						
						String jsonString = response.toString();
						System.out.println("成功获取数据" + response.toString());
						GradeBean.CourseBean myCourse = GsonUtils.jsonToBean(jsonString, GradeBean.CourseBean.class);
						// Same clearing as for grades: the previous grade's courses are removed
						// before the status is known, and courseAdapter exists whenever
						// course_data has items.
						if (course_data.size() > 0) {
							course_data.clear();
							courseAdapter.notifyDataSetInvalidated();
						}
						//接口返回状态码
						try {
							if(StatusUtils.SUCCESS.equals(response.getString("status"))){//请求到课程列表数据
								course_data = myCourse.data;
								courseAdapter = new HorizontalListViewCourseAdapter(TeacherSetCourseActivity.this, course_data);
								courseListView.setAdapter(courseAdapter);
							}else if ("1001".equals(response.getString("status"))) {//暂时没课程列表数据
								UiUtils.showToast("暂时没有课程数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						requestDialog.dismiss();
						UiUtils.showToast("网络错误，请重试");
					}
				});
		jsonObjectRequest.setTag(tag);
		//设置请求失败重连的次数,超时的时间间隔
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				5 * 1000, 1, 1.0f));
		App.getRequestQueen().add(jsonObjectRequest);
	}
	   
	   //处理分类到年级的点击事件 横向排列
	   public void dealCategoryToGrade(){
		   hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped category. Showing the grade row and hiding the course row
				// resets the chain to the grade step.
				categoryAdapter.setSelectIndex(position);
				categoryAdapter.notifyDataSetInvalidated();
				gradeListView.setVisibility(View.VISIBLE);
				courseListView.setVisibility(View.INVISIBLE);
				// For example, tapping position 2 reads category_data.get(2).category_id; if that
				// is 7, the request URL ends in category_id=7.
				int cate_id = category_data.get(position).category_id;
				String url = "https://backend.example/resource?f=get_mygrade&category_id="+cate_id;
				getGradeData(url,"get_mygrade",true);
				
			}
		});
	   }
	   
	   //处理年级到课程的点击事件
	   public void dealGradeToCourse(){
		   gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gradeAdapter.setSelectIndex(position);
				gradeAdapter.notifyDataSetInvalidated();
				courseListView.setVisibility(View.VISIBLE);
				
				// Guards the lookup so a tap is ignored while the grade list is empty.
				if (grade_data.size() > 0) {
					int g_id = grade_data.get(position).grade_id;
					String url = "https://backend.example/resource?f=get_mycourse&grade_id=" + g_id;
					getCourseData(url,"get_mycourse", true);
				}
				
			}
		});
	   }
	   
	   public void showRequestDialog(){
		   RequestDialog requestDialog = new RequestDialog(this);
		   requestDialog.show();
	   }
	   
		//设置课程选择
		public void setTeacherCourse(){
			courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				// With user_id "15" and course_id 3, for instance, the URL ends in
				// user_id=15&course_id=3.
				int c_id = course_data.get(position).course_id;
				String teach_course_url = "https://backend.example/resource?f=set_teacher_courses&user_id="+user_id+"&course_id="+ c_id;
				courseAdapter.setSelectIndex(position);
				courseAdapter.notifyDataSetInvalidated();
				// Unlike the list requests, this one shows no loading dialog.
				JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET,
						teach_course_url, null, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("成功获取数据" + response.toString());
						
						//接口返回状态码
						try {
							if(StatusUtils.SUCCESS.equals(response.getString("status"))){//设置成功
								UiUtils.showToast("设置成功");
								// Success refreshes the teacher's list through the no-argument
								// overload, which shows no dialog.
								getTeacherCourses();
							}else if ("1001".equals(response.getString("status"))) {//暂时没数据
								UiUtils.showToast("暂时没数据");
							}else if ("1002".equals(response.getString("status"))) {//科目已设置
								// Status 1002 shows the "already set" message, and the list is not
								// reloaded.
								UiUtils.showToast("科目已经设置");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						UiUtils.showToast("网络错误，请重试");
					}
				});
				jsonObjectRequest1.setTag("set_teacher_courses");
				//设置请求失败重连的次数,超时的时间间隔
				jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(
						5 * 1000, 1, 1.0f));
				App.getRequestQueen().add(jsonObjectRequest1);
				}
			});
		}
		
		/**
		 * The dialog-showing fetch used from onResume; it shares its success handling with the
		 * no-argument overload below.
		 */
		public void getTeacherCourses(String url, final String tag, Activity activity ,boolean isShowDialog){
			final RequestDialog requestDialog = new RequestDialog(activity);
			if (isShowDialog) {
				requestDialog.show();
			}
			JsonObjectRequest jsonObjectRequestGetAllcourse = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {

						public void onResponse(JSONObject response) {
							requestDialog.dismiss();
							
							String jsonString = response.toString();
							GradeBean.TeacherCourseBean myTeacherCourse = GsonUtils.jsonToBean(jsonString, GradeBean.TeacherCourseBean.class);

							//接口返回状态码
							try {
								if(StatusUtils.SUCCESS.equals(response.getString("status"))){//获取到老师课程
									 teach_course_data = myTeacherCourse.data;
									 teachCourseAdapter = new TeacherCoursesListViewAdapter(TeacherSetCourseActivity.this, teach_course_data);
									 // The long-press listener is attached after every successful
									 // load. setOnItemLongClickListener replaces any earlier
									 // listener, so only one stays attached.
									 teacherCourseListView.setAdapter(teachCourseAdapter);
									 
									 //长按点击设置
									 deleTeacherCourse();
								}
								else if ("1001".equals(response.getString("status"))) {//暂时没老师课程数据
									UiUtils.showToast("暂时没数据");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							requestDialog.dismiss();
							UiUtils.showToast("网络错误，请重试");
						}
					});
			jsonObjectRequestGetAllcourse.setTag(tag);
			//设置请求失败重连的次数,超时的时间间隔
			jsonObjectRequestGetAllcourse.setRetryPolicy(new DefaultRetryPolicy(
					5 * 1000, 1, 1.0f));
			App.getRequestQueen().add(jsonObjectRequestGetAllcourse);
		}
		
		/**
		 * Silent refresh used after a course is set or removed. It builds its URL from the current
		 * user_id and uses the fixed tag "get_teacher_courses".
		 */
		public void getTeacherCourses(){
			String teach_course_url = "https://backend.example/resource?f=get_teacher_courses&user_id="+ user_id;
			JsonObjectRequest jsonObjectRequestGetAllcourse = new JsonObjectRequest(Request.Method.GET,
					teach_course_url, null, new Response.Listener<JSONObject>() {

						public void onResponse(JSONObject response) {
						
							String jsonString = response.toString();
							final GradeBean.TeacherCourseBean myTeacherCourse = GsonUtils.jsonToBean(jsonString, GradeBean.TeacherCourseBean.class);

							//接口返回状态码
							try {
								if(StatusUtils.SUCCESS.equals(response.getString("status"))){//获取到老师课程
									 teach_course_data = myTeacherCourse.data;
									 teachCourseAdapter = new TeacherCoursesListViewAdapter(TeacherSetCourseActivity.this, teach_course_data);
									 teacherCourseListView.setAdapter(teachCourseAdapter);
								
									 //长按点击设置
									 deleTeacherCourse();
								}else if ("1001".equals(response.getString("status"))) {//暂时没老师课程数据
									UiUtils.showToast("暂时没数据");
									// When the server reports no courses and the response carries
									// no data, an existing adapter means a list is on screen, so
									// the list is cleared and rebound. This is how removing the
									// last course empties the view. If no adapter was ever bound,
									// there is nothing to clear.
									if (teachCourseAdapter != null) {
										if (myTeacherCourse.data == null) {
											//清空数据源
											teach_course_data.clear();
											teachCourseAdapter = new TeacherCoursesListViewAdapter(TeacherSetCourseActivity.this, teach_course_data);
											 teacherCourseListView.setAdapter(teachCourseAdapter);
											 teachCourseAdapter.notifyDataSetInvalidated();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							UiUtils.showToast("网络错误，请重试");
						}
					});
			jsonObjectRequestGetAllcourse.setTag("get_teacher_courses");
			//设置请求失败重连的次数,超时的时间间隔
			jsonObjectRequestGetAllcourse.setRetryPolicy(new DefaultRetryPolicy(
					5 * 1000, 1, 1.0f));
			App.getRequestQueen().add(jsonObjectRequestGetAllcourse);
		}
		
		/**
		 * Removes the course whose id the last long press stored in course_id. The parameters
		 * travel in the query string of a POST with a null body.
		 */
		public void deleCourse(){
			String url = "https://backend.example/profile?f=update_teach_course&course_id="+ course_id +"&user_id="+user_id;
			JsonObjectRequest jsonObjectRequestDele = new JsonObjectRequest(Request.Method.POST,
					url, null, new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							String jsonString = response.toString();
							try {
								if(StatusUtils.SUCCESS.equals(response.getString("status"))){//删除成功
									 UiUtils.showToast("删除数据成功");
									 // Reloads the list so the removed course disappears; with no
									 // courses left, the reload goes through the 1001 branch that
									 // clears the view.
									 getTeacherCourses();
								}else if ("1001".equals(response.getString("status"))) {
									UiUtils.showToast("删除数据失败");
								}else if ("1002".equals(response.getString("status"))) {
									UiUtils.showToast("无数据");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							//无网络或超时时没有响应体
							if (error.networkResponse != null && error.networkResponse.data != null) {
								 // When a response body exists, it is printed together with the
								 // error for diagnosis.
								 byte[] htmlBodyBytes = error.networkResponse.data;
						            System.out.println(new String(htmlBodyBytes)+","+error);
							}
							// The toast shows Volley's message and the error object, not a fixed
							// text.
							UiUtils.showToast("失败："+ error.getMessage()+"," + error);
						}
					});
			jsonObjectRequestDele.setTag("update_teach_course");
			//设置请求失败重连的次数,超时的时间间隔
			jsonObjectRequestDele.setRetryPolicy(new DefaultRetryPolicy(
					5 * 1000, 1, 1.0f));
			App.getRequestQueen().add(jsonObjectRequestDele);
		}
		
 	   /*
 	    * 弹出对话框，确定删除此数据
 	    */
 	   protected void showAlterDialog(){
 		   // Only the positive button calls deleCourse. Cancelling leaves course_id set, but it is
 		   // not read again until the next long press overwrites it.
 		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		   builder.setMessage("确认删除该数据吗？");
 		   builder.setTitle("提示");
 		   builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
 		       @Override
 		       public void onClick(DialogInterface dialog, int which) {
 			   dialog.dismiss();
 			   deleCourse();//删除课程
 		       }
 		   });
 		   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
 		       @Override
 		       public void onClick(DialogInterface dialog, int which) {
 			   dialog.dismiss();
 		       }
 		   });
 		   AlertDialog alertDialog = builder.create();
 		   alertDialog.show();
 	   }
	   
		//删除老师课程
		public void deleTeacherCourse(){
			teacherCourseListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					 // The position indexes teach_course_data, the same list the current adapter
					 // was built on, so the stored id matches the pressed row.
					 course_id = teach_course_data.get(position).course_id;
					showAlterDialog();
					// Returning false reports the long press as not consumed by this listener.
					return false;
				}
			});
		}
	   
}
