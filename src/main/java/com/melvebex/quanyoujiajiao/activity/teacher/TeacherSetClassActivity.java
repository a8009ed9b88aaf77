/*
 * A three-level subject picker in which categories load when init runs, tapping a category
 * requests its grades, tapping a grade requests its courses, and tapping a course opens another
 * screen. The three request methods follow one Volley pattern: show a RequestDialog, GET JSON,
 * parse it with GsonUtils, and on a success status replace the backing list and install a new
 * adapter. The click listeners read those lists by position, so each list must match what its
 * ListView shows. The grade tapped last is stored in fields and passed on when a course is tapped,
 * and the intent's "category" extra decides which screen a course tap opens.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.melvebex.quanyoujiajiao.activity.student.LaunchClassInformationActivity;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.adapter.CategoryAdapter;
import com.melvebex.quanyoujiajiao.adapter.CourseAdapter;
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

/**
 * 描述 : 教师课表设计设置
 */

public class TeacherSetClassActivity extends BaseActivity {
    /**
     * The category list, its adapter and its backing list. category_data is replaced as a whole on
     * each successful fetch, and the category click handler indexes it by the tapped position.
     */
    private ListView lv_category;
    private CategoryAdapter categoryAdapter;
    ArrayList<GradeBean.CategoryBean.Category> category_data;

    private ListView lv_grade;
    private GradeAdapter gradeAdapter;
    ArrayList<GradeBean.Grade> grade_data;

    private ListView lv_course;
    private CourseAdapter courseAdapter;
    ArrayList<GradeBean.Course> course_data;
    /**
     * Hold the id and name of the grade tapped last. A course tap forwards them to
     * LaunchClassInformationActivity.
     */
    private int back_grade_id;
    private String back_grade_name;
    /**
     * The "category" extra from the starting intent. Only "teach_search" sends course taps to
     * MainActivityStudent; any other value, including a missing extra (null), sends them to
     * LaunchClassInformationActivity.
     */
    private String category_type;
    @Override
    public void actrueLoadData() {
        // Loads nothing itself and only calls getDataSuccess; the category request is sent from
        // init.
        getDataSuccess();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate and used only inside the course click handler, so it is set
        // before a user can tap a course.
        category_type = getIntent().getStringExtra("category");
    }
    @Override
    public View actrueCreateSuccessView() {
        // This layout must contain tv_middle and the three ListView ids that initView looks up.
        return UiUtils.inflateView(R.layout.activity_teacher_set_class);
    }

    @Override
    public void init() {
        // The lists start empty and not null, so the first grade or course response can call
        // size() safely and skip the clearing branch.
        category_data = new ArrayList<>();
        grade_data = new ArrayList<>();
        course_data = new ArrayList<>();
        initView();
        // Sends the category request with a dialog. The click listeners below are attached before
        // the response arrives, but the category list has no rows to tap until its adapter is set.
        getData("https://tutor.example/resource?f=get_mycategory", "get_mycategory",this,true);
        dealCategoryToGrade();
        dealGradeToCourse();
        getCourse();
        App.getInstance().addActivity(this);
    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.tv_middle);
        titleTv.setText("科目设计");
    }

    private void initView() {
        ClickUtils.back(this);
        initTitleBar();
        lv_category = (ListView) findViewById(R.id.listView);
        lv_grade = (ListView) findViewById(R.id.gradelistView);
        lv_course = (ListView) findViewById(R.id.courselistView);
    }
    /**
     * Whatever url is passed, the response is always parsed as a CategoryBean and shown in
     * lv_category. The activity argument is used only to build the dialog.
     */
    public void getData(String url, String tag, Activity activity, boolean isShowDialog) {
        final RequestDialog requestDialog = new RequestDialog(activity);
        if (isShowDialog) {
            requestDialog.show();
        }
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The dialog is dismissed first on both the success and error
                                // paths, so it never stays on screen after a reply.
                                requestDialog.dismiss();
                                String result = response.toString();
                                System.out.println("成功获取数据" + response.toString());
                                // Parsing happens before the status check. myCategory is used only
                                // on the success branch.
                                GradeBean.CategoryBean myCategory = GsonUtils.jsonToBean(result, GradeBean.CategoryBean.class);
                                System.out.println("myCategory:" + myCategory);
                                try {
                                    // StatusUtils.SUCCESS replaces the list and builds a new adapter. "1001"
                                    // only shows a toast. Any other status leaves the current list
                                    // unchanged.
                                    if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
                                        category_data = myCategory.data;
                                        categoryAdapter = new CategoryAdapter(TeacherSetClassActivity.this, category_data);
                                        lv_category.setAdapter(categoryAdapter);
                                    } else if ("1001".equals(response.getString("status"))) {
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

        // The tag lets the queue cancel this request as a group through cancelAll.
        jsonObjectRequest.setTag(tag);
        // Gives a 5000 ms timeout, one retry and a backoff multiplier of 1.0. The retry's timeout
        // grows by 5000 × 1.0 to 10000 ms, so about 15 s can pass before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000, 1, 1.0f));
        App.getRequestQueen().add(jsonObjectRequest);
    }

    private void getGradeData(String url, String tag, boolean isShowDialog) {
        final RequestDialog requestDialog = new RequestDialog(this);
        if (isShowDialog) {
            requestDialog.show();
        }
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                requestDialog.dismiss();
                                String result = response.toString();
                                System.out.println("成功获取数据" + response.toString());
                                GradeBean.GradeBeans myGrade = GsonUtils.jsonToBean(result, GradeBean.GradeBeans.class);
                                // Old grades are cleared before the status check. A "1001" reply
                                // or another failing status therefore leaves the grade list empty
                                // instead of showing the previous category's grades. A non-empty
                                // grade_data only exists after gradeAdapter was set on the same
                                // path, so the adapter is non-null here.
                                if (grade_data.size()>0){
                                    grade_data.clear();
                                    gradeAdapter.notifyDataSetInvalidated();
                                }
                                try {
                                    if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
                                        //成功获取数据,把解析出来的grade_bean给grade_data
                                        grade_data = myGrade.data;
                                        gradeAdapter = new GradeAdapter(TeacherSetClassActivity.this, grade_data);
                                        lv_grade.setAdapter(gradeAdapter);

                                    } else if ("1001".equals(response.getString("status"))) {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000, 1, 1.0f));
        App.getRequestQueen().add(jsonObjectRequest);
    }

    private void getCourseData(String url, String tag, boolean isShowDialog) {
        final RequestDialog requestDialog = new RequestDialog(this);
        if (isShowDialog) {
            requestDialog.show();
        }
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                requestDialog.dismiss();
                                String result = response.toString();
                                System.out.println("成功获取数据" + response.toString());
                                GradeBean.CourseBean myCourse = GsonUtils.jsonToBean(result, GradeBean.CourseBean.class);
                                // Works like the grade branch. Previous courses are cleared
                                // whatever the status, and a non-empty course_data means
                                // courseAdapter was already created.
                                if (course_data.size()>0){
                                    course_data.clear();
                                    courseAdapter.notifyDataSetInvalidated();
                                }
                                try {
                                    if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
                                        //成功获取数据,把解析出来的course_bean给course_data
                                        course_data = myCourse.data;
                                        courseAdapter = new CourseAdapter(TeacherSetClassActivity.this, course_data);
                                        lv_course.setAdapter(courseAdapter);
                                    } else if ("1001".equals(response.getString("status"))) {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5*1000, 1, 1.0f));
        App.getRequestQueen().add(jsonObjectRequest);
    }
    public void dealCategoryToGrade(){
        // Each category tap marks the row as selected, then fetches that category's grades.
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.setSelectedPosition(position);
                categoryAdapter.notifyDataSetInvalidated();
                lv_grade.setVisibility(View.VISIBLE);
                // The course list is hidden until a grade in the new category is tapped, so it
                // does not show courses from the last grade picked.
                lv_course.setVisibility(View.INVISIBLE);
                //请求分类数据---年级
                int cate_id = category_data.get(position).category_id;
                String url = "https://tutor.example/resource?f=get_mygrade&category_id=" + cate_id;
                getGradeData(url, "get_mygrade", true);
            }
        });
    }
    public void dealGradeToCourse(){
        lv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gradeAdapter.setSelectedPosition(position);
                gradeAdapter.notifyDataSetInvalidated();
                lv_course.setVisibility(View.VISIBLE);
                // Guards get(position) against an empty grade_data, which a reply that cleared the
                // list can leave behind.
                if (grade_data.size()>0){
                    int g_id = grade_data.get(position).grade_id;
                    // Saved here because the course tap needs the grade, but position then refers
                    // to the course list.
                    back_grade_id = g_id;
                    back_grade_name = grade_data.get(position).grade_name;
                    // Asks for the courses of the tapped grade, with the grade id in the query
                    // string.
                    String url = "https://tutor.example/resource?f=get_mycourse&grade_id=" + g_id ;
                    getCourseData(url, "get_mycourse", true);
                }
            }
        });
    }
    /**
     * Only attaches the course click listener. Courses are fetched in dealGradeToCourse.
     */
    public void getCourse(){
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                courseAdapter.setSelectedPosition(position);
                courseAdapter.notifyDataSetInvalidated();
                // Sends course taps to one of two screens, chosen by the extra read in onCreate.
                if ("teach_search".equals(category_type)){
                    Intent intent = new Intent(UiUtils.getContext(), MainActivityStudent.class);
                    intent.putExtra("category","mainactivitystudent");
                    // course_id is passed as a String; an id of 12 becomes "12".
                    intent.putExtra("course_id",String.valueOf(course_data.get(position).course_id));
                    startActivity(intent);
                } else {
                    // For every other category value, the course id, name and remembered grade go
                    // to LaunchClassInformationActivity.
                    Intent intent = new Intent(UiUtils.getContext(), LaunchClassInformationActivity.class);
                    intent.putExtra("category","courseset");
                    intent.putExtra("course_id",String.valueOf(course_data.get(position).course_id));
                    intent.putExtra("course_name",course_data.get(position).course_name);
                    // The grade id is also passed as a String. If no grade had been tapped it
                    // would be "0", but courses only load after a grade tap.
                    intent.putExtra("back_grade_id",String.valueOf(back_grade_id));
                    intent.putExtra("back_grade_name",back_grade_name);
                    startActivity(intent);
                }

            }
        });
    }
}
