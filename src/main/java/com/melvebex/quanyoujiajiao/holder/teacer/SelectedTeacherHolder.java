/*
 * Binds one selected-teacher entry into a list row and lets the user remove it. initView inflates
 * the row and caches its views, so it has to run before refreshView. refreshView fills name,
 * school, rating, lesson count, motto and major from mData, loads the avatar, clears the course
 * strip and asks the server for that teacher's grades and courses. The response fills the strip
 * only if the row still shows the same teacher. Tapping the state icon posts a delete, and on
 * success the entry is marked, passed to TeacherListFragment and removed from the list shared with
 * the activity's adapter, after which the adapter and the selection count are refreshed.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.app.Activity;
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
import com.melvebex.quanyoujiajiao.activity.student.SelectedTeacherActivity;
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
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedTeacherHolder extends BaseHolder<AddedTeacher.Data> {
    private Activity mActivity;
    private ImageView civ_avatar;
    private TextView tv_name;
    private TextView tv_major;
    private RatingBar rb_star;
    private TextView tv_school;
    private TextView tv_classNum;
    private TextView tv_motto;
    private ImageView iv_state;
    private HorizontalTeachCourseListAdapter courseAdapter;
    private ArrayList<GradeBean.Course> course_data;
    private HorizontalListView hl_teach_course_list;
    private GradeBean.TeacherGradeCourse.GradeCourse grade_course_data;
    private int is_in_cart;
    private ArrayList<AddedTeacher.Data> list;
    private SelectedTeacherActivity.MyAdapter mAdapter;

    /**
     * list is the list the adapter displays; update_teacher_cart removes entries from it directly
     * and then notifies mAdapter.
     */
    public SelectedTeacherHolder(Activity mActivity, SelectedTeacherActivity.MyAdapter adapter, ArrayList<AddedTeacher.Data> list) {
        this.list = list;
        this.mAdapter = adapter;
        this.mActivity = mActivity;
    }

    @Override
    public View initView() {
        View view = UiUtils.inflateView(R.layout.item_selected_teacher);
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
        //是否收藏
        is_in_cart = Integer.valueOf(mData.is_in_cart);
        //头像
        String url = "https://tutoring.example/" + mData.avatar;
        // The avatar field is a path appended to the fixed host.
        NetWorkUtils.requestBitmap(url, civ_avatar);
        //姓名
        tv_name.setText("教员：" + mData.user_name);
        //星级
        String star = mData.avg_star;
        if (star != null) {
            // A string such as "4.5" shows four and a half stars; text that is not a number throws
            // NumberFormatException.
            Float avg_star = Float.valueOf(star);
            rb_star.setRating(avg_star);
        } else {
            rb_star.setRating((float) 0.0);
        }
        //学校
        tv_school.setText("学校：" + mData.college);
        //课时
        String teach_time = mData.teach_time;
        if (teach_time != null) {
            // teach_time must be an integer string: "12" shows 授课：12课时, while "12.5" throws.
            tv_classNum.setText("授课：" + Integer.valueOf(teach_time) + "课时");
        } else {
            tv_classNum.setText("授课：0课时");
        }
        //格言
        tv_motto.setText("座右铭：" + mData.motto);
        //专业
        if (mData.major == null){
            // Without this, string concatenation would print the word null; the empty value is
            // also written back into the entry itself.
            mData.major = "";
        }
        tv_major.setText("专业：" + mData.major);
        //年级科目
        hl_teach_course_list.setAdapter(null);
        getTeacherGradeAndCourse("get_teacher_grade_course");
        //取消选中教员
        iv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag "delete" asks the server to drop this teacher from the selection.
                update_teacher_cart(mData.user_id, "delete");
            }
        });
    }

    public void getTeacherGradeAndCourse(String tag) {
        // Captured at send time so the response can be matched against whatever entry the row
        // holds when it arrives.
        String teacher_id = mData.user_id;
        System.out.println("用户id:" + teacher_id);
        String url = "https://tutoring.example/resource?f=get_teacher_grade_course" + "&t_id" + "=" + teacher_id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only status StatusUtils.SUCCESS for the teacher this row still shows fills the strip, which
                    // refreshView has emptied. "1001" and any other status leave it empty.
                    if (StatusUtils.SUCCESS.equals(response.getString("status")) && teacher_id.equals(mData.user_id)) {
                        String jsonString = response.toString();
                        //解析数据
                        GradeBean.TeacherGradeCourse tGradeCourse = GsonUtils.jsonToBean(jsonString, GradeBean.TeacherGradeCourse.class);
                        grade_course_data = tGradeCourse.data;

                        //年级科目数据
                        if (grade_course_data.course != null) {
                            course_data = grade_course_data.course;
                            courseAdapter = new HorizontalTeachCourseListAdapter(mActivity, course_data);
                            hl_teach_course_list.setAdapter(courseAdapter);
                        }
                    }else if ("1001".equals(response.getString("status"))){
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast; the strip stays empty.
                UiUtils.showToast("网络错误，请重试");
            }
        });
        // The tag lets the Volley queue cancel this request by name with cancelAll.
        jsonObjectRequest.setTag(tag);
        // The first attempt times out after 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getRequestQueen().add(jsonObjectRequest);
    }
    public  void  update_teacher_cart(String teacher_id,String category){
        String url = "https://tutoring.example/teach?f=update_teacher_cart";
        String flag =category;
        final AddedTeacher.Data teacher = mData;
        // POST 更新选中的教员
        HashMap<String, String> map = new HashMap<>();
        // t_id identifies the teacher and flag carries the operation passed in by the caller.
        map.put("t_id", teacher_id);
        map.put("flag", flag);
        NetWorkUtils.requestJsonObject(Request.Method.POST, url,
                new NetWorkUtils.OnJsonObjectFinishListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            if (result.getString("status").equals(StatusUtils.SUCCESS)) {
                                // The entry this row showed when tapped, even if the row has been
                                // rebound since, is marked, handed to TeacherListFragment and removed.
                                teacher.is_in_cart="0";
                                TeacherListFragment.updateList(teacher);
                                list.remove(teacher);
                                // Refreshed after the removal so the count reflects the shortened
                                // list.
                                SelectedTeacherActivity.updateSelectNumber();
                                mAdapter.notifyDataSetChanged();
                            }else{
                                // Any status other than success leaves the list untouched.
                                UiUtils.showToast("操作失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body without a status field is treated as a failure as well.
                            UiUtils.showToast("操作失败");

                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        UiUtils.showToast("操作失败");
                    }
                }, map, "update_teacher_cart", mActivity, true);
    }
}
