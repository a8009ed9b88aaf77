/*
 * Builds a right-side drawer panel where the user picks teacher search filters, and hands them to
 * an OnConfirmListener when save is tapped. The four sort labels act as one single-choice group
 * that sets category_id. The category, grade and course lists load as a chain: the constructor
 * fetches categories, a category tap fetches that category's grades, a grade tap fetches that
 * grade's courses, and a course tap records course_id. On save, completed() builds a
 * SelectCondition from the sort choice, the address fields, the ids, the college text and the sex,
 * then clears the address and id state.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.SelectAddressActivity;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListView;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewAdapter;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewCourseAdapter;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewGradeAdapter;
import com.melvebex.quanyoujiajiao.bean.student.SelectCondition;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterView implements View.OnClickListener {
	/**
	 * Inflated in initView(). This class never attaches it to a parent, so the caller must place
	 * it in the drawer.
	 */
	public View rootView;// 侧滑布局的根view
	private Button bt_confirm;// 保存设置按钮
	private Button bt_cancel;// 取消设置按钮
	private View rl_setting_address;// 设置地址
	public TextView tv_address;// 地址textview
	private TextView tv_distance;// 距离
	private TextView tv_haoping;// 好评
	private TextView tv_peixunkeshi;// 培训课时
	private TextView tv_order;// 综合排序
	private TextView tv_subject;// 筛选科目
	private ArrayList<TextView> firstGroup;// 第一行的四个textView,保证每次只有一个处于选定状态
	private HorizontalListView hListView;
	private HorizontalListViewAdapter categoryAdapter;
	private HorizontalListViewGradeAdapter gradeAdapter;// 年级的adapter
	private HorizontalListViewCourseAdapter courseAdapter;// 课程adapter
	private HorizontalListView gradeListView;// 年级listview
	private HorizontalListView courseListView;// 课程列表
	private EditText et_college;// 输入大学名称的框框
	private RadioButton sex_man;// 性别为男
	private RadioButton sex_woman;// 性别为女
	private RadioGroup rdg_sex;// 性别选择
	private Activity mActivity;// 调用该view的Activity
	private DrawerLayout mDrawer;// 侧滑菜单
	private OnConfirmListener mListener;// 确定按钮点击的回调
	/**
	 * province, city and area are read only in completed() and written here only to reset them to
	 * "". Any address value therefore comes from code outside this class.
	 */
	public String area = "";// 选择地址时的地区
	public String province = "";// 选择地址时的省
	public String city = "";// 选择地址时的城市
	/**
	 * Values 1 to 4 map to the order strings in completed(). The default of 1 matches tv_distance
	 * being preselected in initView().
	 */
	private int category_id = 1;// 四类条件的id;
	private String user_id;// 用户id

	/**
	 * Each successful category response replaces this list as a whole rather than appending to it.
	 * Click positions index into it, so it has to stay the same list the adapter shows.
	 */
	private ArrayList<GradeBean.CategoryBean.Category> category_data = new ArrayList<GradeBean.CategoryBean.Category>();
	/**
	 * grade_id and course_id stay 0 until a grade or course is tapped, and go back to 0 after each
	 * confirm; a category tap resets both, a grade tap the course. 0 is still sent, as "0".
	 */
	private int grade_id;
	private int course_id;
	/**
	 * Like category_data, grade_data and course_data are swapped for the response's list on
	 * success and cleared before every status check.
	 */
	private ArrayList<GradeBean.Grade> grade_data = new ArrayList<GradeBean.Grade>();
	private ArrayList<GradeBean.Course> course_data = new ArrayList<GradeBean.Course>();

	public FilterView(Activity activity, DrawerLayout drawer,
			OnConfirmListener listener) {
		super();
		this.mActivity = activity;
		this.mDrawer = drawer;
		this.mListener = listener;
		// The views must exist before the listeners are attached. The item-click handlers are set
		// in the same main-thread pass, so they are in place before any Volley response can be
		// delivered.
		initView();
		initOnclickListener();
		// The category list stays empty until a response with status StatusUtils.SUCCESS arrives.
		getCategoryData("https://tutor.example/resource?f=get_mycategory","get_mycategory",true);
		dealCategoryToGrade();
		dealGradeToCourse();
		setTeacherCourse();
		
	}

	/**
	 * 点击事件
	 */
	private void initOnclickListener() {
		bt_confirm.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		tv_distance.setOnClickListener(this);
		tv_haoping.setOnClickListener(this);
		tv_peixunkeshi.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		rl_setting_address.setOnClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Inflated with no parent, so the layout's root layout params are not applied until the
		// caller attaches it.
		rootView = View.inflate(mActivity, R.layout.filter_view, null);
		bt_confirm = (Button) rootView.findViewById(R.id.btn_save);
		bt_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
		// Cast to RelativeLayout but kept as a plain View, because only its click listener is
		// used.
		rl_setting_address = (RelativeLayout) rootView
				.findViewById(R.id.rl_setting_address);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
		tv_distance.setSelected(true);
		tv_haoping = (TextView) rootView.findViewById(R.id.tv_haoping);
		tv_peixunkeshi = (TextView) rootView.findViewById(R.id.tv_peixunkeshi);
		tv_order = (TextView) rootView.findViewById(R.id.tv_order);
		firstGroup = new ArrayList<TextView>();
		firstGroup.add(tv_distance);
		firstGroup.add(tv_haoping);
		firstGroup.add(tv_peixunkeshi);
		firstGroup.add(tv_order);
		tv_subject = (TextView) rootView.findViewById(R.id.tv_subject);
		hListView = (HorizontalListView) rootView.findViewById(R.id.sx_category);
		gradeListView = (HorizontalListView) rootView.findViewById(R.id.sx_grade);
		courseListView = (HorizontalListView) rootView.findViewById(R.id.sx_course);
		et_college = (EditText) rootView.findViewById(R.id.et_college);
		sex_man = (RadioButton) rootView.findViewById(R.id.rb_man);
		sex_woman = (RadioButton) rootView.findViewById(R.id.rb_woman);
		rdg_sex = (RadioGroup) rootView.findViewById(R.id.rdg_sex);
	}

	/**
	 * 让第一排的四个按钮只有一个处于选定状态
	 * 
	 * @param tv
	 */
	private void setFirstGroupSelected(TextView tv) {
		// Compares by identity. Passing a view that is not in the group deselects all four labels.
		for (TextView textView : firstGroup) {
			if (textView == tv) {
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
		}
	}

	/**
	 * 设置课程
	 * 
	 * @param text
	 */
	private void setSubject(String text, int code) {
		tv_subject.setText(text);
		// Stores the code as a string tag; for example, code 5 becomes "5".
		tv_subject.setTag("" + code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_distance:
			setFirstGroupSelected(tv_distance);
			category_id = 1;
			break;
		case R.id.tv_haoping:
			setFirstGroupSelected(tv_haoping);
			category_id = 2;
			break;
		case R.id.tv_peixunkeshi:
			setFirstGroupSelected(tv_peixunkeshi);
			category_id = 3;
			break;
		case R.id.tv_order:
			setFirstGroupSelected(tv_order);
			category_id = 4;
			break;
		case R.id.rl_setting_address:
			// The result goes to mActivity's onActivityResult with request code 100, not to this
			// class.
			Intent intent = new Intent(mActivity, SelectAddressActivity.class);
			mActivity.startActivityForResult(intent, 100);
			break;
		case R.id.btn_cancel:
			mDrawer.closeDrawer(Gravity.RIGHT);
			break;
		case R.id.btn_save:
			// The drawer closes before the condition is built and delivered, so the listener runs
			// with the panel already closing.
			mDrawer.closeDrawer(Gravity.RIGHT);
			completed();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击ok以后回调
	 */
	private void completed() {
		// If category_id were ever outside 1 to 4, no branch below would assign order.
		SelectCondition condition = new SelectCondition();
		/*
		 * 将筛选条件实体类传递到接口;先判断选中条件的id,然后再加载对应的选项,如果都没有,则认为全部,不加这个条件;
		 */
		if (category_id==1) {
			condition.order = "distance";
		} else if (category_id==2) {
			condition.order = "rate";
		} else if (category_id==3) {
			condition.order = "teach_time";
		} else if (category_id==4) {
			condition.order = "all";
		}
		condition.province =province;
		condition.city = city;
		condition.district = area;
		System.out.println("省为："+province+"，城市为："+city+",地区为："+area);
		// An id that was never picked goes out as "0". For example, choosing a category without
		// tapping a grade sends g_id "0" and c_id "0".
		condition.g_id=grade_id+"";//传对应的id
		condition.c_id = course_id+"";//传课程的id
		// Trimmed; this is an empty string when nothing is typed.
		condition.college = et_college.getText().toString().trim();
		// Inside the RadioGroup at most one button is checked. With neither checked, sex is sent
		// as "".
		if (sex_man.isChecked()) {
			condition.sex = "男";
		} else if (sex_woman.isChecked()) {
			condition.sex = "女";
		} else {
			condition.sex = "";
		}
			

		// The reset below happens only when a listener exists. Without one, the picked values
		// carry over to the next save.
		if (mListener != null) {
			mListener.confirm(condition);
			//调用completed()以后这些信息就清零
			province="";
			city="";
			area="";
			grade_id=0;
			course_id=0;
		}
	}

	/**
	 * 获取category的信息
	 * @param urlString
	 * @param tag
	 * @param isShowDialog
	 */
	public   void getCategoryData(String urlString,String tag,boolean isShowDialog){

        // The response is read twice: once by Gson into a bean for the list data, and once through
        // JSONObject for the status string.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, urlString, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String jsonString=response.toString();
                GradeBean.CategoryBean myCategory = GsonUtils.jsonToBean(jsonString,GradeBean.CategoryBean.class);
                try {
                String	status=	response.getString("status");
                    if(StatusUtils.SUCCESS.equals(status)){
                        category_data= myCategory.data;
                        categoryAdapter =new HorizontalListViewAdapter(mActivity,category_data);
                        hListView.setAdapter(categoryAdapter);
                    }else if("1001".equals(status)){
                      UiUtils.showToast("暂时没数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.showToast("网络错误，请重试");
            }
        });
        jsonObjectRequest.setTag(tag);
        // Volley uses a 5000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry
        // also waits 5000 ms. The error toast can therefore appear after about 10 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
        // Goes into the app-wide queue. The tag lets the queue cancel every request of this kind
        // together.
        App.getRequestQueen().add(jsonObjectRequest);
	}
	
	private void getGradeData(String urlString,String tag,boolean isShowDialog){
		// A new dialog is made for each call. Both callbacks dismiss it before parsing, so a
		// JSONException cannot leave it on screen.
		final RequestDialog  requestDialog=new RequestDialog(mActivity);
		if(isShowDialog){
			requestDialog.show();
		}
		JsonObjectRequest  jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, urlString, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                requestDialog.dismiss();
                String jsonString=response.toString();
                GradeBean.GradeBeans myGrade = GsonUtils.jsonToBean(jsonString,GradeBean.GradeBeans.class);
                // grade_data is emptied before the status is checked. For any status other than
                // StatusUtils.SUCCESS it stays empty, and grade taps then skip the course request.
                if(!grade_data.isEmpty()){
                    grade_data.clear();
                }
                try {
                    String	status=	response.getString("status");
                    if(StatusUtils.SUCCESS.equals(status)){
                        // Replaces the reference, so the list that was just cleared is dropped. A
                        // new adapter is built for every success.
                        grade_data= myGrade.data;
                        gradeAdapter =new HorizontalListViewGradeAdapter(mActivity,grade_data);
                        gradeListView.setAdapter(gradeAdapter);

                    }else if("1001".equals(status)){
                        // Tells the existing adapter, if one exists, to redraw after the backing
                        // data was cleared.
                        if(gradeAdapter!=null){
                            gradeAdapter.notifyDataSetInvalidated();
                        }
                        UiUtils.showToast("暂时没数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
	
	/**
	 * 获取course
	 */
	private void getCourseData(String urlString,String tag,boolean isShowDialog){
		final RequestDialog  requestDialog=new RequestDialog(mActivity);
		if(isShowDialog){
			requestDialog.show();
		}
		JsonObjectRequest  jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, urlString, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				
				requestDialog.dismiss();
				String jsonString=response.toString();
				// Prints the raw response to standard output on every success.
				System.out.println("成功获取数据"+response.toString());
				GradeBean.CourseBean myCourse = GsonUtils.jsonToBean(jsonString,GradeBean.CourseBean.class);
				// Emptied before the status check. For any status other than StatusUtils.SUCCESS, course taps
				// then do nothing.
				if(!course_data.isEmpty()){
					course_data.clear();
				}
				try {
					String	status=	response.getString("status");
					if(StatusUtils.SUCCESS.equals(status)){
						course_data= myCourse.data;
						courseAdapter =new HorizontalListViewCourseAdapter(mActivity,course_data);
						courseListView.setAdapter(courseAdapter);
						
					}else if("1001".equals(status)){
						if(courseAdapter!=null){
							courseAdapter.notifyDataSetInvalidated();
						}
						UiUtils.showToast("暂时没数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
	/**
	 * 选择category后获取grade数据
	 */
	public void dealCategoryToGrade() {
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped category, shows the grade row and hides the course row.
				// INVISIBLE keeps the course row's space in the layout.
				categoryAdapter.setSelectIndex(position);
				categoryAdapter.notifyDataSetInvalidated();
				gradeListView.setVisibility(View.VISIBLE);
				courseListView.setVisibility(View.INVISIBLE);
				// For example, tapping position 2 whose category_id is 7 clears both ids and
				// requests grades with category_id=7.
				int cate_id = category_data.get(position).category_id;
				grade_id=0;
				course_id=0;
				String urlString="https://tutor.example/resource?f=get_mygrade&category_id="+cate_id;
				getGradeData(urlString,"get_mygrade",true);

			}
		});
	}
	
	public void dealGradeToCourse() {
		gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The course row becomes visible as soon as a grade is tapped. Its contents change
				// only if a course response succeeds.
				gradeAdapter.setSelectIndex(position);
				gradeAdapter.notifyDataSetInvalidated();
				courseListView.setVisibility(View.VISIBLE);
				// grade_id is taken from grade_data at the tapped position, and course_id is
				// cleared because courses belong to the previous grade.
				if(!grade_data.isEmpty()){
					int g_id=grade_data.get(position).grade_id;
					grade_id=g_id;
					course_id=0;
					String urlString="https://tutor.example/resource?f=get_mycourse&grade_id="+g_id;
					getCourseData(urlString,"get_mycourse",true);
				}
			}
		});
	}
	/**
	 * 这是选择course后,进行的一些操作
	 */
	public void setTeacherCourse(){
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only records course_id and highlights the row. Nothing is sent until save calls
				// completed().
				if(!course_data.isEmpty()){
					int c_id = course_data.get(position).course_id;
					course_id=c_id;
				
					courseAdapter.setSelectIndex(position);
					courseAdapter.notifyDataSetInvalidated();
				}
			}

		});

	}
	

	/**
	 * 接口回调,用来回传用户在侧滑界面点击ok的时候传递给activity一些参数;
	 * 
	 */
	public interface OnConfirmListener {
		/**
		 * Called from completed() with the assembled condition, only when a listener was passed to
		 * the constructor.
		 */
		public void confirm(SelectCondition condition);
	}

}
