/*
 * Shows one teacher's profile, whose id arrives as the "teacher_id" intent extra. actrueLoadData
 * calls getData, which requests the detail by that id. On a success status it keeps the parsed
 * record in data, and then it passes the reply to getDataIng; a network failure shows a toast and
 * calls getDataFailer. init sets up the title bar, a fixed header and the content view bindings in
 * that order. initContentData, initTopData and the comment and other-list setters turn data or
 * their list argument into texts, icons and visibilities, each falling back to a default label
 * when a field is empty.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.bean.student.TeacherDetailInfo;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.TempHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageTeacherDetialActivity extends BaseActivity {

	private ImageView iv_right;
	private ListView lv_comment;
	private TextView tv_moreComment;
	private TextView tv_teacherNum;
	private MyAdapter myAdapter;
	private LinearLayout ll_bottom;
	private TextView tv_invite;
	private TextView tv_quickInvite;
	private int size;
	private TextView tv_school;
	private TextView tv_motto;
	private TextView oprate_category;
	private TextView tv_smallSchool;
	private TextView tv_middleSchool;
	private TextView tv_highSchool;
	private TextView tv_highSchoolRun;
	private TextView tv_class1;
	private TextView tv_class2;
	private TextView tv_class3;
	private TextView tv_class4;
	private TextView tv_class5;
	private TextView tv_class6;
	private TextView tv_teach_age;
	private TextView tv_student_number;
	private TextView tv_class_number;
	private TextView tv_commputer;
	private TextView tv_english;
	private CircleImageView civ_avatar;
	private TextView tv_name;
	private ImageView iv_gender;
	private TextView tv_age;
	private ListView lv_other;
	private TextView tv_address;
	private View v_divider;
	private TextView tv_comment;
	private TextView commentNum;
	private ImageView iv_unspecific;
	/**
	 * Parsed from data.is_in_cart in initContentData; 0 labels the action 添加 and 1 labels it 移除.
	 */
	private int is_in_cart;
	private ArrayList<AddedTeacher.Data>  dataAdded;
	private String fromCategory;
	/**
	 * Detail record from the last reply with a success status; it stays null until one arrives,
	 * and initContentData and initTopData dereference it, so they need a loaded record.
	 */
	private TeacherDetailInfo.Data data;
	private String teacher_id;

	@Override
	public void actrueLoadData() {
		getData();
	}
	private void getData() {
		// Read each time getData runs and concatenated into the query, so a missing extra makes
		// the id part of the URL the text "null".
		teacher_id = getIntent().getStringExtra("teacher_id");
		String url = "https://tutoring.example/resource?f=get_teacher_detail&t_id="+teacher_id;
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					System.out.println(result.toString());
					String status = result.getString("status");
					if (StatusUtils.SUCCESS.equals(status)) {
						String jsonStr = result.toString();
						TeacherDetailInfo info = GsonUtils.jsonToBean(jsonStr, TeacherDetailInfo.class);
						data = info.data;
					}
					// Sits inside the try, after the status read, so a reply without a status
					// field goes to printStackTrace and never reaches getDataIng.
					getDataIng(result);
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
				// Unlike PackageTeacherActivity, failures go to getDataFailer rather than to
				// getDataIng with the error.
				getDataFailer();
			}
		},null, "get_teacher_detail", PackageTeacherDetialActivity.this,true);
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_student_packagedetial);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		// initTopView fills the header with fixed drawables and text looked up by id, before
		// initView binds the content fields.
		initTopView();
		initView();
	}

	private void initTopView() {
		((ImageView)findViewById(R.id.iv_unspecific)).setImageResource(R.drawable.chakanweizhi);
		((CircleImageView)findViewById(R.id.civ_avatar)).setImageResource(R.drawable.native_avatar);
		((TextView)findViewById(R.id.tv_name)).setText("刘德华");
		((ImageView)findViewById(R.id.iv_gender)).setImageResource(R.drawable.nvsheng);
		((TextView)findViewById(R.id.tv_age)).setText("1992-2-20");
	}

	/**
	 * Sizes lv_comment to show every row at once. It builds each row through myAdapter, measures
	 * it unconstrained and adds one divider height per gap, so 2 rows of 100 px with a 1 px
	 * divider give 201 px. The margin cast needs margin-capable params from the parent.
	 */
	private void setListViewHeight() {

		int totalHeight = 0;

		for (int i = 0; i < lv_comment.getCount(); i++) {// lv_comment.getCount()返回数据项的数目
			View listItem = myAdapter.getView(i, null, lv_comment);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv_comment.getLayoutParams();
		params.height = totalHeight + (lv_comment.getDividerHeight() * (myAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		// 设置边距
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		lv_comment.setLayoutParams(params);
	}

	/**
	 * Rows are plain strings, each drawn by a new TempHolder regardless of position.
	 */
	private class MyAdapter extends MyBaseAdapter<String> {
		public MyAdapter(ArrayList<String> data) {
			super(data);
		}

		@Override
		public BaseHolder<String> getHolder(int position) {
			return new TempHolder();
		}
	}

	private void setCommentListViewData(ArrayList<TeacherDetailInfo.Comment> commentList) {
		// An empty list shows only the tv_comment placeholder and hides the count, the list and
		// the more link.
		if (commentList.size() == 0) {
			tv_comment.setVisibility(View.VISIBLE);
			tv_moreComment.setVisibility(View.GONE);
			lv_comment.setVisibility(View.GONE);
			commentNum.setVisibility(View.GONE);
		} else {
			tv_comment.setVisibility(View.GONE);
			tv_moreComment.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.VISIBLE);
			commentNum.setVisibility(View.VISIBLE);
			// With 5 comments the label reads 共5条 and showList collects comments 0 and 1; with 1
			// or 2 comments showList stays empty.
			commentNum.setText("共" + commentList.size() + "条");
			ArrayList<TeacherDetailInfo.Comment> showList = new ArrayList<TeacherDetailInfo.Comment>();
			if (commentList.size() > 2) {
				showList.add(commentList.get(0));
				showList.add(commentList.get(1));
			}
		}
	}

	public void setOtherListViewData(ArrayList<TeacherDetailInfo.Other> otherList) {
		// The divider is shown exactly when at least one other entry exists.
		if (otherList.size() != 0) {
			v_divider.setVisibility(View.VISIBLE);
		} else {
			v_divider.setVisibility(View.GONE);
		}
	}

	
	public void initContentData() {
		
		// A null or empty college falls back to 未知, and a null or empty motto falls back to 未设置.
		tv_school.setText((data.college != null && !"".equals(data.college))? data.college : "未知");
		tv_motto.setText((data.motto!=null && !"".equals(data.motto))? data.motto : "未设置");
		String grade_ids = data.grade_ids;

		// Each grade and course label is a substring test on the id string. grade_ids "1,3" shows
		// tv_smallSchool and tv_highSchool and hides the other two, and a multi-digit id such as
		// "12" would also match "1" and "2".
		tv_smallSchool.setVisibility(grade_ids.contains("1") ? View.VISIBLE : View.GONE);
		tv_middleSchool.setVisibility(grade_ids.contains("2") ? View.VISIBLE : View.GONE);
		tv_highSchool.setVisibility(grade_ids.contains("3") ? View.VISIBLE : View.GONE);
		tv_highSchoolRun.setVisibility(grade_ids.contains("4") ? View.VISIBLE : View.GONE);
		
		String course_ids = data.course_ids;
		tv_class1.setVisibility(course_ids.contains("1") ? View.VISIBLE : View.GONE);
		tv_class2.setVisibility(course_ids.contains("2") ? View.VISIBLE : View.GONE);
		tv_class3.setVisibility(course_ids.contains("3") ? View.VISIBLE : View.GONE);
		tv_class4.setVisibility(course_ids.contains("4") ? View.VISIBLE : View.GONE);
		tv_class5.setVisibility(course_ids.contains("5") ? View.VISIBLE : View.GONE);
		tv_class6.setVisibility(course_ids.contains("6") ? View.VISIBLE : View.GONE);
		
		String teach_age = data.teach_age;
		// Teaching years, student count and lesson count each append their unit to the server
		// string, or show 0 with the unit when the string is null or empty.
		if (teach_age != null && !"".equals(teach_age)) {
			tv_teach_age.setText(teach_age+"年");
		} else {
			tv_teach_age.setText("0年");
		}
		String stu_cnt = data.stu_cnt;
		if (stu_cnt != null && !"".equals(stu_cnt)) {
			tv_student_number.setText(stu_cnt+"人");
		} else {
			tv_student_number.setText("0人");
		}
		String teach_time = data.teach_time;
		if (teach_time != null && !"".equals(teach_time)) {
			tv_class_number.setText(teach_time+"个");
		} else {
			tv_class_number.setText("0个");
		}
		// Only the first certificate of each kind is shown, as its level plus 级. A missing certs
		// object, an empty list or a blank level gives 未知.
		if (data.certs != null) {
			if (data.certs.computer!= null && data.certs.computer.size() > 0) {
				String computer_level = data.certs.computer.get(0).cert_level;
				if (computer_level != null && !"".equals(computer_level)) {
					tv_commputer.setText(computer_level + "级");
				}else{
					tv_commputer.setText("未知");
				}
			}else{
				tv_commputer.setText("未知");
			}
			if (data.certs.english!= null  && data.certs.english.size()>0) {
				String english_level = data.certs.english.get(0).cert_level;
				if (english_level != null && !"".equals(english_level)) {
					tv_english.setText(english_level + "级");
				}else{
					tv_english.setText("未知");
				}
			}else{
				tv_english.setText("未知");
			}
		}else{
			tv_commputer.setText("未知");
			tv_english.setText("未知");
		}
		// Integer.valueOf throws NumberFormatException on a null or non-numeric flag; values other
		// than 0 and 1 leave oprate_category unchanged.
		is_in_cart = Integer.valueOf(data.is_in_cart);
		if (is_in_cart == 0) {
			oprate_category.setText("添加");
		}else if (is_in_cart == 1) {
			oprate_category.setText("移除");
		}
		
	}

	/**
	 * Binds the content views by id. It must run before initContentData or the list setters, which
	 * write to these fields.
	 */
	private void initView() {
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		tv_moreComment = (TextView) findViewById(R.id.tv_moreComment);
		tv_teacherNum = (TextView) findViewById(R.id.tv_teacherNum);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_invite = (TextView) findViewById(R.id.tv_invite);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_quickInvite = (TextView) findViewById(R.id.tv_quickInvite);
		tv_motto = (TextView) findViewById(R.id.tv_motto);
		oprate_category = (TextView) findViewById(R.id.oprate_category);
		tv_smallSchool = (TextView) findViewById(R.id.tv_smallSchool);
		tv_middleSchool = (TextView) findViewById(R.id.tv_middleSchool);
		tv_highSchool = (TextView) findViewById(R.id.tv_highSchool);
		tv_highSchoolRun = (TextView) findViewById(R.id.tv_highSchoolRun);
		
		tv_class1 = (TextView) findViewById(R.id.tv_class1);
		tv_class2 = (TextView) findViewById(R.id.tv_class2);
		tv_class3 = (TextView) findViewById(R.id.tv_class3);
		tv_class4 = (TextView) findViewById(R.id.tv_class4);
		tv_class5 = (TextView) findViewById(R.id.tv_class5);
		tv_class6 = (TextView) findViewById(R.id.tv_class6);
		
		tv_teach_age = (TextView) findViewById(R.id.tv_teach_age);
		tv_student_number = (TextView) findViewById(R.id.tv_student_number);
		tv_class_number = (TextView) findViewById(R.id.tv_class_number);
		
		tv_commputer = (TextView) findViewById(R.id.tv_commputer);
		tv_english = (TextView) findViewById(R.id.tv_english);
		lv_other = (ListView) findViewById(R.id.lv_other);
		v_divider = findViewById(R.id.v_divider);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		commentNum = (TextView) findViewById(R.id.commentNum);
	}

	public void initTopData() {
		// The avatar path from data is appended to the site root and loaded into civ_avatar; any
		// sex other than 男 gets the nvsheng icon.
		NetWorkUtils.requestBitmap("https://tutoring.example/" + data.avatar, civ_avatar);
		tv_name.setText(data.user_name);
		if ("男".equals(data.sex)) {
			iv_gender.setImageResource(R.drawable.nansheng);
		}else{
			iv_gender.setImageResource(R.drawable.nvsheng);
		}
		tv_age.setText(data.birthday);
	}

	/**
	 * Titles the screen 教员详情 and swaps the right-hand text button for the diandian icon.
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("教员详情");
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.diandian);
	}
}
