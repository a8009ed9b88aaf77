/*
 * Binds one row of added teachers. initView inflates item_teacher_list and keeps its views.
 * refreshView then fills those views from mData, fetches the teacher's grades and courses into a
 * horizontal list, and wires the add/remove icon. The icon's click handler checks the saved login
 * prefs, a limit of 10 selected teachers and a grade match, then calls update_teacher_cart. Its
 * success callback updates TeacherListFragment's count, the list entry, the is_in_cart field and
 * the icon together. initView must run before refreshView, since refreshView writes into the views
 * it keeps.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListView;
import com.melvebex.quanyoujiajiao.adapter.HorizontalTeachCourseListAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.fragment.TeacherListFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.SureToAddDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已添加教员列表的holder
 */

public class TeacherListHolder extends BaseHolder<AddedTeacher.Data> {

	private ImageView civ_avatar;
	private TextView tv_name, tv_school,
			tv_classNum, tv_motto, tv_major;
	private ImageView iv_state;
	private RatingBar rb_star;
	/**
	 * Shared row data; when a cart update succeeds, mPosition picks the entry in it to update.
	 */
	private ArrayList<AddedTeacher.Data> list;
	/**
	 * Cart state parsed from mData: 0 shows the add icon and 1 the remove icon, and the click
	 * handler reads it to choose between add and delete.
	 */
	private int is_in_cart;
	private Activity mActivity;
	private HorizontalListView hl_teach_course_list;
    /**
     * Grade ids of this teacher, split on commas and matched against the user's saved grade in
     * contins_Grade.
     */
    private String grade_id;
    private HorizontalTeachCourseListAdapter courseAdapter;
	/**
	 * Filled from the grade-course response; course_data feeds courseAdapter.
	 */
	private ArrayList<GradeBean.Course> course_data;
	private GradeBean.TeacherGradeCourse.GradeCourse grade_course_data;

	/**
	 * position is kept in mPosition so that cart callbacks update the matching entry of data.
	 */
	public TeacherListHolder(Activity activity,
			ArrayList<AddedTeacher.Data> data, int position) {
		mPosition = position;
		list = data;
		mActivity = activity;
	}

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_teacher_list);

		civ_avatar = (ImageView) view.findViewById(R.id.civ_avatar);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		rb_star = (RatingBar) view.findViewById(R.id.rb_star);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_classNum = (TextView) view.findViewById(R.id.tv_classNum);
		tv_motto = (TextView) view.findViewById(R.id.tv_motto);
		iv_state = (ImageView) view.findViewById(R.id.iv_state);
		tv_major = (TextView) view.findViewById(R.id.tv_major);
		hl_teach_course_list = (HorizontalListView) view.findViewById(R.id.horizon_teach_course_listview);

		return view;
	}

	@Override
	public void refreshView() {

		// Login values saved in prefs; all three must be non-null for a click to change the cart,
		// otherwise the click opens the login screen.
		final String userName = PrefUtils.getString(UiUtils.getContext(), "userName",
				null);
		final String password = PrefUtils.getString(UiUtils.getContext(),
				"password", null);
		final String user_type = PrefUtils.getString(UiUtils.getContext(),
				"user_type", null);

		is_in_cart = Integer.valueOf(mData.is_in_cart);

		// The avatar path is appended to the host and the bitmap is loaded into civ_avatar.
		String url = "https://tutoring.example/" + mData.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);

		tv_name.setText("教员：" + mData.user_name);

		// A missing average shows zero stars; a value such as "4.5" fills four and a half stars.
		String star = mData.avg_star;
		if (star != null) {
			Float avg_star = Float.valueOf(star);
			rb_star.setRating(avg_star);
		} else {
			rb_star.setRating(0);
		}

		tv_school.setText("学校：" + mData.college);

		String teach_time = mData.teach_time;
		if (teach_time != null) {
			tv_classNum.setText("授课：" + Integer.valueOf(teach_time) + "课时");
		} else {
			tv_classNum.setText("授课：0课时");
		}

		tv_motto.setText("座右铭：" + mData.motto);
		if (mData.major == null) {
			mData.major = "";
		}
		tv_major.setText("专业：" + mData.major);
		
		// Values other than 0 and 1 leave the icon as it was.
		if (is_in_cart == 0) {
			iv_state.setImageResource(R.drawable.tianjia);
		}else if(is_in_cart == 1){
			iv_state.setImageResource(R.drawable.yichu);
		}
		grade_id = mData.getGrade_ids();



		// The course list is requested again on each bind; the tag names the request so it can be
		// cancelled by tag.
		getTeacherGradeAndCourse("get_teacher_grade_course");







		iv_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (userName != null && password != null && user_type != null) {
					if (is_in_cart == 0) {

						// Limit of 10: with 9 already selected, one more can be added; at 10 a
						// toast is shown instead.
						if (TeacherListFragment.getSelectNumber() < 10) {
							// update state
							if (contins_Grade(grade_id)){
								update_teacher_cart(mData.user_id, "add");
							}else {
								new SureToAddDialog(mActivity, new SureToAddDialog.OnConfirmListener() {
									@Override
									public void onConfirm() {
										update_teacher_cart(mData.user_id, "add");
									}
								}).show();
							}

						} else {
							UiUtils.showToast("您添加的教员已经达到了10名，没办法继续添加啦");
						}

					} else if (is_in_cart == 1) {
						// Removing skips the limit and grade checks.
						update_teacher_cart(mData.user_id, "delete");
					}
				} else {
					mActivity.startActivity(new Intent(mActivity,
							LoginActivity.class));
				}
			}
		});
	}
    /**
     * Fetches the teacher's grades and courses with a GET keyed by user_id. On a success status,
     * Gson maps the whole response to TeacherGradeCourse, and any courses are shown through a new
     * adapter. Any other status leaves the list unchanged, and a network error shows a toast.
     */
    public void getTeacherGradeAndCourse(String tag){

        String teacher_id = mData.user_id;
        System.out.println("用户id:"+teacher_id);
        String url = "https://tutoring.example/resource?f=get_teacher_grade_course&t_id="
                +teacher_id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url,
                null,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    String status = response.getString("status");
                    if (StatusUtils.SUCCESS.equals(status)){
                        String jsonString = response.toString();
                        GradeBean.TeacherGradeCourse tGradeCourse = GsonUtils.jsonToBean(jsonString, GradeBean.TeacherGradeCourse.class);
                        grade_course_data = tGradeCourse.data;
                        // Without a course list, the previous adapter stays in place.
                        if (grade_course_data.course != null){
                            course_data = grade_course_data.course;
                            //显示教员课程名称
                            courseAdapter = new HorizontalTeachCourseListAdapter(mActivity,course_data);
                            hl_teach_course_list.setAdapter(courseAdapter);

                        }
                    }else if ("1001".equals(status)) {

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.showToast("网络错误，请重试");
            }
        });
        jsonObjectRequest.setTag(tag);
        // 5-second timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getRequestQueen().add(jsonObjectRequest);
    }

	/* 添加和删除按钮 */
	public void update_teacher_cart(String teacher_id, final String category) {
		// category is sent as flag, either "add" or "delete"; t_id is the teacher's user id.
		String url = "https://tutoring.example/teach?f=update_teacher_cart";
		String flag = category;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("t_id", teacher_id);
		map.put("flag", flag);

		// Only a success status changes state: the fragment's selected count, the list entry,
		// is_in_cart and the icon change together, so the next click picks the opposite action.
		// Any other status shows the server's msg, and a parse or network failure shows a generic
		// toast.
		NetWorkUtils.OnJsonObjectFinishListener listener = new NetWorkUtils.OnJsonObjectFinishListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if (result.getString("status").equals(StatusUtils.SUCCESS)) {
						if (category.equals("add")) {
							// 通知fragment更新..

							TeacherListFragment.updateSelectNumber(true,
									list.get(mPosition));

							// Stored as a string, matching the bean field that refreshView parses.
							list.get(mPosition).is_in_cart = "1";
							is_in_cart = 1;
							iv_state.setImageResource(R.drawable.yichu);

						} else if (category.equals("delete")) {

							TeacherListFragment.updateSelectNumber(false,
									list.get(mPosition));

							list.get(mPosition).is_in_cart = "0";
							is_in_cart = 0;
							iv_state.setImageResource(R.drawable.tianjia);
						}
					} else {
						UiUtils.showToast(result.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.showToast("操作失败");
				}

			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("操作失败");
			}
		};

		NetWorkUtils.requestJsonObject(Request.Method.POST, url, listener, map,
				"update_teacher_cart", mActivity, true);
	}


    /**
     * Returns true when the single saved grade id equals any comma-separated id of the teacher;
     * for example, saved "3" and teacher "1,3,5" match at the second element.
     */
    private boolean contins_Grade(String grade_id) {
        String grades_id = PrefUtils.getString(mActivity, "grade_id", "");
        // An empty or missing saved grade means no match, so the caller shows the confirm dialog.
        if (!TextUtils.isEmpty(grades_id)) {
            String [] strs = grade_id.split(",");
            List<String> arrayList = new ArrayList<>(Arrays.asList(strs));
            for (int si = 0; si < arrayList.size(); si++) {
                if (grades_id.equals(arrayList.get(si))){
                    return true;
                }
            }
        }
        return false;
    }


}
