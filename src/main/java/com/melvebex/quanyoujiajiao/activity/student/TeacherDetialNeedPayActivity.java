/*
 * Shows a teacher's profile to a student before payment, and lets the student pick a coupon, pay,
 * share the profile or save the teacher. Loading starts in actrueLoadData: getInfo reads the
 * intent extras into fields and fetches the teacher detail, and a success status stores the parsed
 * result in the data field. init then fills the header, stats, certificates, album and comments
 * from data, and starts two more requests, one for the grades and courses taught and one for the
 * weekly teaching times, which fill their views when they answer. The isnum and isReceive extras
 * decide whether the phone number, coupon row and pay controls appear, so getInfo must have read
 * them before init runs. A coupon chosen in CouponActivity comes back through onActivityResult,
 * which recomputes the shown price and stores the coupon id and count that the pay button forwards
 * to PayMethodActivity.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lidroid.xutils.BitmapUtils;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.CouponActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.PayMethodActivity;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListView;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewCourseAdapter;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewGradeAdapter;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.bean.student.TeacherDetailInfo;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.TeacherCommentHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;
import com.melvebex.quanyoujiajiao.view.ShareAndCollectPopup;
import com.melvebex.quanyoujiajiao.view.ShareDialog;
import com.melvebex.quanyoujiajiao.view.VerScollListView;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还未支付，显示老师具体详细的信息
 */
public class TeacherDetialNeedPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lists from the get_teacher_grade_course answer that back the two horizontal adapters built
     * in getTeacherGradeAndCourse. Each one stays null when the server sends no such list.
     */
    private ArrayList<GradeBean.Grade> grade_data;
    private ArrayList<GradeBean.Course> course_data;
    private TextView tv_name;
    private ImageView iv_gender;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_motto;
    private TextView tv_address;
    private TextView tv_school;
    private TextView tv_jiguan;
    private HorizontalListView gradeListView;
    private HorizontalListView courseListView;
    private TextView tv_teach_age;
    private TextView tv_student_number;
    private TextView tv_class_number;
    private TextView tv_commputer;
    private TextView tv_english;
    private TextView tv_coupon;
    private VerScollListView lv_other;
    private View v_divider;
    private TextView tv_classNumber;
    private TextView tv_comment;
    private TextView commentNum;
    private VerScollListView lv_comment;
    private TextView tv_moreComment;
    private CircleImageView civ_avatar;
    private TextView tv_invite;
    private HorizontalListViewGradeAdapter gradeAdapter;
    private HorizontalListViewCourseAdapter courseAdapter;
    private String t_id;// 老师id
    private MyAdapter myAdapter;
    private RatingBar rb_star;
    private ShareAndCollectPopup shareAndCollectPopup;
    /**
     * Teacher detail from get_teacher_detail, assigned only on a success status. init, the click
     * handlers and lookTeacherLocation all read it, so they depend on that request having
     * succeeded.
     */
    private TeacherDetailInfo.Data data;
    /**
     * Read from the intent and forwarded unchanged to PayMethodActivity by the pay button; nothing
     * else here reads it.
     */
    private String teach_id;
    private ArrayList<AddedTeacher.Data> dataAdded;
    private TextView tv_realpay;
    /**
     * Price extra kept as a string. initContentData and onActivityResult both divide it by 100
     * before showing it, so "12050" is shown as 120.5.
     */
    private String amount;
    private ImageView iv_album1;
    private ImageView iv_album2;
    private ImageView iv_album3;
    private ImageView iv_album4;
    private ImageView iv_album5;
    private ImageView iv_album6;
    private LinearLayout ll_album2;
    private View v_album1;
    private TextView tv_remark;
    private CheckBox cb_morning1;
    private CheckBox cb_afternoon1;
    private CheckBox cb_night1;
    private CheckBox cb_morning2;
    private CheckBox cb_afternoon2;
    private CheckBox cb_night2;
    private CheckBox cb_morning3;
    private CheckBox cb_afternoon3;
    private CheckBox cb_night3;
    private CheckBox cb_morning4;
    private CheckBox cb_afternoon4;
    private CheckBox cb_night4;
    private CheckBox cb_morning5;
    private CheckBox cb_afternoon5;
    private CheckBox cb_night5;
    private CheckBox cb_morning6;
    private CheckBox cb_afternoon6;
    private CheckBox cb_night6;
    private CheckBox cb_morning7;
    private CheckBox cb_afternoon7;
    private CheckBox cb_night7;
    private String fromCategory;
    private View ll_right;
    private ImageView iv_right;
    private ImageView iv_unspecific;
    /**
     * Coupon flag as last reported by CouponActivity. It is sent back to CouponActivity, together
     * with coupon_id, each time the coupon row is tapped.
     */
    private boolean isUseCoupon=false;
    private LinearLayout ll_coupon;
    /**
     * Both stay null until CouponActivity returns a non-empty value. The pay button forwards
     * whatever they hold when it is tapped.
     */
    private String coupon_id;
    private String coupon_cnt;
    private LinearLayout ll_bottom_pay;
    private Button btn_pay;
    /**
     * From the "isReceive" extra; when it is true, init hides the whole bottom pay bar.
     */
    private boolean isReceive;
    /**
     * Seconds left on the saved QQ token, kept as a string for Tencent.setAccessToken; it stays
     * "-1" when no expiry was saved.
     */
    private String expire = "-1";
    private Tencent mTencent;
    private GradeBean.TeacherGradeCourse.GradeCourse grade_course_data;
    private int is_in_cart;
    /**
     * From the "isnum" extra. When it is true the phone number is shown and the coupon row and pay
     * button are hidden; when it is false the reverse applies.
     */
    private boolean isnum;

    /**
     * Only starts the detail request. Its callback reports back to BaseActivity through getDataIng
     * on an answer or getDataFailer on a network error.
     */
    @Override
    public void actrueLoadData() {
        getInfo();
    }

    /**
     * Inflates the page layout. iv_unspecific is looked up on the inflated view here, while every
     * other view is found later through findViewById in initViewi.
     */
    @Override
    public View actrueCreateSuccessView() {
        View view = UiUtils.inflateView(R.layout.activity_student_teacherdetial);
        iv_unspecific = (ImageView) view.findViewById(R.id.iv_unspecific);
        return view;
    }

    /**
     * Builds the page from the loaded detail. The order matters: initViewi must find the views
     * before any text is set, and bitmapUtils must exist before initContentData, whose album
     * branch calls bitmapUtils.display.
     */
    @Override
    public void init() {
        App.getInstance().addPayActivity(this);
        // The Tencent client is built only once per activity instance. Its token and open id come
        // from the "savemsg" preferences, with fixed fallbacks when nothing was saved.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(App.QQAPPID, this);
            SharedPreferences sharedPreferences = this.getSharedPreferences("savemsg", MODE_PRIVATE);
            String expires = sharedPreferences.getString("expires", "-1");

            if (!expires.equals("-1")) {
                // Turns the stored expiry, in milliseconds since the epoch, into the seconds left
                // from now. For example, a stored value 90000 ms ahead of the current time gives
                // "90", the seconds that setAccessToken takes. It stays "-1" when no "expires" entry
                // was saved.
                expire = (Long.parseLong(expires) - System.currentTimeMillis()) / 1000 + "";
            }
            mTencent.setAccessToken(sharedPreferences.getString("token", " "), expire);
            mTencent.setOpenId(sharedPreferences.getString("openid", ""));
        }
        ClickUtils.back(this);
        initTitleBar();
        initViewi();
        // Created here because initContentData, called just below, loads album photos through it.
        bitmapUtils = new BitmapUtils(this);
        if (data != null) {
            initTopData();
            initContentData();
        }
        // Only the "other" certificates go into a list; initContentData shows the computer and
        // English levels as text.
        if (data.certs != null && data.certs.other != null) {
            setOtherListViewData(data.certs.other);
        }
        if (data.comments != null) {
            setCommentListViewData(data.comments);
        }
        initOnclickListener();
        // Applied after the pay button's visibility was set in initViewi, so a received teacher
        // loses the whole bottom pay bar whatever isnum is.
        if(isReceive){
            ll_bottom_pay.setVisibility(View.GONE);
        }
        // These two requests run independently of each other and of the rest of init; each fills
        // its own views whenever its answer arrives.
        getTeacherGradeAndCourse("get_teacher_grade_course");
        getTeachTimeDatea();
    }

    /**
     * Shows at most two comments inline. The count label uses the server's comment_cnt rather than
     * the list size, so it can be larger than the number of rows shown. For an empty list only
     * tv_comment is shown; for 5 comments the list holds comments 0 and 1, and tv_moreComment
     * leads to the rest.
     */
    private void setCommentListViewData(ArrayList<TeacherDetailInfo.Comment> commentList) {
        if(commentList.size()==0){
            tv_comment.setVisibility(View.VISIBLE);
            tv_moreComment.setVisibility(View.GONE);
            lv_comment.setVisibility(View.GONE);
            commentNum.setVisibility(View.GONE);
        }else{
            tv_comment.setVisibility(View.GONE);
            tv_moreComment.setVisibility(View.VISIBLE);
            lv_comment.setVisibility(View.VISIBLE);
            commentNum.setVisibility(View.VISIBLE);
            commentNum.setText("共"+data.comment_cnt+"条");
            ArrayList<TeacherDetailInfo.Comment> showList=new ArrayList<>();
            // Lists of two or fewer are used as they are; longer lists are cut to their first two
            // entries in a new list.
            if(commentList.size()>2){
                showList.add(commentList.get(0));
                showList.add(commentList.get(1));
            }else {
                showList=commentList;
            }
            myAdapter = new MyAdapter(showList);

            lv_comment.setAdapter(myAdapter);
        }

    }

    /**
     * Reads every intent extra into a field and then requests the teacher detail by t_id. isnum,
     * isReceive and amount are used later by initViewi, init and initContentData, so this must run
     * before them.
     */
    private void getInfo() {
        isnum = getIntent().getBooleanExtra("isnum", false);
         t_id = getIntent().getStringExtra("t_id");
        teach_id = getIntent().getStringExtra("teach_id");
        isReceive = getIntent().getBooleanExtra("isReceive", false);
        amount = getIntent().getStringExtra("amount");
        String url = "https://api.tutoring.example/resource?f=get_teacher_detail&t_id=" + t_id;
        // Sent as a GET with the teacher id in the query string, no body parameters and the tag
        // "send_code".
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    System.out.println(result.toString());
                    String status = result.getString("status");
                    // Status StatusUtils.UNLOGIN opens LoginActivity. It does not finish this screen.
                    if (StatusUtils.SUCCESS.equals(status)) {
                        String jsonStr = result.toString();
                        TeacherDetailInfo info = GsonUtils.jsonToBean(jsonStr, TeacherDetailInfo.class);
                        // data is assigned only for status StatusUtils.SUCCESS. getDataIng below shows the error
                        // page while data is still null.
                        data = info.data;
                    } else if (StatusUtils.UNLOGIN.equals(status)) {
                        startActivity(new Intent(TeacherDetialNeedPayActivity.this, LoginActivity.class));
                    }
                    getDataIng(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                UiUtils.showToast("请检查您的网络");
                getDataFailer();
            }
        }, null, "send_code", this, true);


    }


    /**
     * 初始化标题
     */
    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_middle)).setText("教员详情");
        // Shows the right-hand title button. A tap on it goes through onClick and opens the share
        // and collect popup.
        ll_right = findViewById(R.id.ll_right);
        ll_right.setVisibility(View.VISIBLE);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.diandian);
    }

    /**
     * Finds each view once and keeps it in a field for every later setter. The visibility of the
     * coupon row and pay button depends on isnum, which getInfo must already have read.
     */
    private void initViewi() {
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        lv_comment = (VerScollListView) findViewById(R.id.lv_comment);
        tv_moreComment = (TextView) findViewById(R.id.tv_moreComment);

        tv_invite = (TextView) findViewById(R.id.tv_invite);

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_jiguan = (TextView) findViewById(R.id.tv_jiguan);
        tv_motto = (TextView) findViewById(R.id.tv_motto);
        gradeListView = (HorizontalListView) findViewById(R.id.teach_info_grade);
        courseListView = (HorizontalListView) findViewById(R.id.teach_info_course);

        tv_teach_age = (TextView) findViewById(R.id.tv_teach_age);
        tv_student_number = (TextView) findViewById(R.id.tv_student_number);
        tv_class_number = (TextView) findViewById(R.id.tv_class_number1);
        tv_commputer = (TextView) findViewById(R.id.tv_commputer);
        tv_english = (TextView) findViewById(R.id.tv_english);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        lv_other = (VerScollListView) findViewById(R.id.lv_other);
        v_divider = findViewById(R.id.v_divider);
        tv_classNumber = (TextView) findViewById(R.id.tv_classNumber);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        commentNum = (TextView) findViewById(R.id.commentNum);
        civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        ll_bottom_pay = (LinearLayout) findViewById(R.id.ll_bottom_pay);
        rb_star = (RatingBar) findViewById(R.id.rb_star);
        tv_realpay = (TextView) findViewById(R.id.tv_realpay);
        if (isnum) {
            ll_coupon.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        } else {
            ll_coupon.setVisibility(View.VISIBLE);
            btn_pay.setVisibility(View.VISIBLE);
        }
        iv_album1 = (ImageView) findViewById(R.id.iv_album1);
        iv_album2 = (ImageView) findViewById(R.id.iv_album2);
        iv_album3 = (ImageView) findViewById(R.id.iv_album3);
        iv_album4 = (ImageView) findViewById(R.id.iv_album4);
        iv_album5 = (ImageView) findViewById(R.id.iv_album5);
        iv_album6 = (ImageView) findViewById(R.id.iv_album6);
        ll_album2 = (LinearLayout) findViewById(R.id.ll_album2);
        v_album1 = findViewById(R.id.v_album1);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        // Three checkboxes per weekday, numbered from 1 for Monday to 7 for Sunday, in the same
        // order in which initContextView fills them.
        cb_morning1 = (CheckBox) findViewById(R.id.morning1);
        cb_afternoon1 = (CheckBox) findViewById(R.id.afternoon1);
        cb_night1 = (CheckBox) findViewById(R.id.night1);
        cb_morning2 = (CheckBox) findViewById(R.id.morning2);
        cb_afternoon2 = (CheckBox) findViewById(R.id.afternoon2);
        cb_night2 = (CheckBox) findViewById(R.id.night2);
        cb_morning3 = (CheckBox) findViewById(R.id.morning3);
        cb_afternoon3 = (CheckBox) findViewById(R.id.afternoon3);
        cb_night3 = (CheckBox) findViewById(R.id.night3);
        cb_morning4 = (CheckBox) findViewById(R.id.morning4);
        cb_afternoon4 = (CheckBox) findViewById(R.id.afternoon4);
        cb_night4 = (CheckBox) findViewById(R.id.night4);
        cb_morning5 = (CheckBox) findViewById(R.id.morning5);
        cb_afternoon5 = (CheckBox) findViewById(R.id.afternoon5);
        cb_night5 = (CheckBox) findViewById(R.id.night5);
        cb_morning6 = (CheckBox) findViewById(R.id.morning6);
        cb_afternoon6 = (CheckBox) findViewById(R.id.afternoon6);
        cb_night6 = (CheckBox) findViewById(R.id.night6);
        cb_morning7 = (CheckBox) findViewById(R.id.morning7);
        cb_afternoon7 = (CheckBox) findViewById(R.id.afternoon7);
        cb_night7 = (CheckBox) findViewById(R.id.night7);


    }

    /**
     * 初始化top上面图片的数据
     */
    BitmapUtils bitmapUtils;
    /**
     * Fills the header. The avatar URL is the API host plus the relative path in data.avatar. The
     * male icon is used only for "男"; any other value, null included, gets the female icon. The
     * age line shows the birthday text as the server sent it.
     */
    public void initTopData() {
        NetWorkUtils.requestBitmap("https://api.tutoring.example/" + data.avatar, civ_avatar);
        tv_name.setText(data.user_name);
        if ("男".equals(data.sex)) {
            iv_gender.setImageResource(R.drawable.nansheng);
        } else {
            iv_gender.setImageResource(R.drawable.nvsheng);
        }
        tv_age.setText(data.birthday);


    }

    /**
     * 给点击事件设置标志
     */
    private void initOnclickListener() {
        // Only these four views go through onClick; btn_pay gets its own listener in
        // initContentData.
        tv_moreComment.setOnClickListener(this);
        iv_unspecific.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
    }

    /**
     * The divider is shown only when there is at least one entry. The adapter is set even for an
     * empty list, which then shows no rows.
     */
    public void setOtherListViewData(ArrayList<TeacherDetailInfo.Other> otherList) {

        if (otherList.size() != 0) {
            v_divider.setVisibility(View.VISIBLE);
        } else {

            v_divider.setVisibility(View.GONE);
        }
        CertAdapter certAdapter = new CertAdapter(otherList);
        lv_other.setAdapter(certAdapter);

    }

    //老师的时间
    //初始化上课时间的选择表
    public void initContextView(GradeBean.TeachTime.Time time_data) {

        // Each weekday field is a code that initCheckBox turns into three checkboxes; monday fills
        // the first row and sunday the seventh.
        initCheckBox(time_data.monday,cb_morning1,cb_afternoon1,cb_night1);
        initCheckBox(time_data.tuesday,cb_morning2,cb_afternoon2,cb_night2);
        initCheckBox(time_data.wednesday,cb_morning3,cb_afternoon3,cb_night3);
        initCheckBox(time_data.thursday,cb_morning4,cb_afternoon4,cb_night4);
        initCheckBox(time_data.friday,cb_morning5,cb_afternoon5,cb_night5);
        initCheckBox(time_data.saturday,cb_morning6,cb_afternoon6,cb_night6);
        initCheckBox(time_data.sunday,cb_morning7,cb_afternoon7,cb_night7);
    }
    /**
     * The cases follow bit flags: 1 checks morning, 2 checks afternoon and 4 checks night, and
     * sums combine them. So 5 = 1 + 4 checks morning and night, 7 checks all three and 0 clears
     * them. A value outside 0 to 7 matches no branch and leaves the boxes as they were.
     */
    public void initCheckBox(int time, CheckBox cb_morning, CheckBox cb_afternoon, CheckBox cb_night) {
        if (time == 0) {
            cb_morning.setChecked(false);
            cb_afternoon.setChecked(false);
            cb_night.setChecked(false);
        } else if (1 == time) {
            cb_morning.setChecked(true);
            cb_afternoon.setChecked(false);
            cb_night.setChecked(false);
        } else if ( 2== time) {
            cb_morning.setChecked(false);
            cb_afternoon.setChecked(true);
            cb_night.setChecked(false);
        } else if (4 == time) {
            cb_morning.setChecked(false);
            cb_afternoon.setChecked(false);
            cb_night.setChecked(true);
        } else if (3 == time) {
            cb_morning.setChecked(true);
            cb_afternoon.setChecked(true);
            cb_night.setChecked(false);
        } else if (5 == time) {
            cb_morning.setChecked(true);
            cb_afternoon.setChecked(false);
            cb_night.setChecked(true);
        } else if (6 == time) {
            cb_morning.setChecked(false);
            cb_afternoon.setChecked(true);
            cb_night.setChecked(true);
        } else if (7 == time) {
            cb_morning.setChecked(true);
            cb_afternoon.setChecked(true);
            cb_night.setChecked(true);
        }
    }
    /**
     * The last successful weekly-time answer; it is stored only when the status is a success,
     * right before initContextView uses it.
     */
    private GradeBean.TeachTime.Time time_data;
    /**
     * 请求服务器获得老师时间设置数据
     */
    public void getTeachTimeDatea() {
        // Sends t_id as user_id, so getInfo must already have set t_id. Volley delivers the answer
        // on the main thread, and only a success status changes the checkboxes; any other status
        // leaves them as they were.
        String url=  "https://api.tutoring.example/resource?f=get_teach_time&user_id="+t_id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String jsonString=response.toString();
               // The bean is parsed before the status is checked. Its data is used only when the
               // status is StatusUtils.SUCCESS.
               GradeBean.TeachTime  myTeachertime = GsonUtils.jsonToBean(jsonString, GradeBean.TeachTime.class);
                try {
                    if(StatusUtils.SUCCESS.equals(response.getString("status"))){
                        time_data = myTeachertime.data;
                        initContextView(time_data);

                    }else if("1001".equals(response.getString("status"))){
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
        jsonObjectRequest.setTag("get_teach_time");
        // A 5000 ms timeout with one retry. With a backoff multiplier of 1.0 the retry's timeout
        // grows to 5000 + 5000 = 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Tagged "get_teach_time" so the request can be addressed by that tag in the shared queue.
        App.getRequestQueen().add(jsonObjectRequest);
    }

    /**
     * Fills the body from data. Most missing or empty text fields fall back to fixed labels ("未知",
     * "未设置" or a zero count). The remark is set only when it has text, and the price only when an
     * amount was passed.
     */
    public void initContentData() {
        tv_school.setText(data.college ==null || "".equals(data.college) ? "未知" : data.college);

        tv_jiguan.setText(data.ntive_place ==null || "".equals(data.ntive_place) ? "未知" : data.ntive_place);
        tv_motto.setText(data.motto ==null || "".equals(data.motto ) ? "未设置":data.motto);
        //如果是已经领取的老师
        //获取手机号
        if (isnum) {
            // INVISIBLE rather than GONE keeps the phone row's space, so the layout stays the same
            // in both modes.
            tv_phone.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.mobile)) {
                tv_phone.setText(data.mobile);
            }
        } else {
            tv_phone.setVisibility(View.INVISIBLE);
        }
        String grade_ids = data.grade_ids;
        String course_ids = data.course_ids;

        // avg_star is parsed as a float, so "4.5" sets a rating of 4.5; a missing or empty value
        // gives 0.
        if (data.avg_star !=null && !"".equals(data.avg_star )) {
            rb_star.setRating(Float.valueOf(data.avg_star));
        } else {
            rb_star.setRating(0.0f);
        }
        String teach_age =  data.teach_age ;
        if(teach_age !=null && !"".equals(teach_age )){
            tv_teach_age.setText(teach_age + "年");
        }else{
            tv_teach_age.setText("0年");
        }
        String stu_cnt =  data.stu_cnt ;
        if(stu_cnt !=null && !"".equals(stu_cnt )){
            tv_student_number.setText(stu_cnt + "人");
        }else {
            tv_student_number.setText("0人");
        }
        String teach_time =  data.teach_total_time ;
        if(teach_time !=null && !"".equals(teach_time )){
            tv_class_number.setText(teach_time + "个");
        }else{
            tv_class_number.setText("0个");
        }
        if(data.certs!=null){
            if(data.certs.computer!=null && data.certs.computer.size()>0){
                // Only the first computer certificate is used; a level of "2" is shown as "2级".
                String computer_level =  data.certs.computer.get(0).cert_level ;
                if(computer_level !=null && !"".equals(computer_level )){
                    tv_commputer.setText(computer_level + "级");
                }else{
                    tv_commputer.setText("未知");
                }
            }else{
                tv_commputer.setText("未知");
            }
            // Only the first English certificate is used. Levels "1", "2" and "3" each have their
            // own label, and any other non-empty level falls through to the last label.
            if(data.certs.english!=null && data.certs.english.size()>0){
                String english_level =  data.certs.english.get(0).cert_level ;
                if(english_level !=null && !"".equals(english_level )){
                    if (english_level.equals("1")) {
                        tv_english.setText("专业英语八级");
                    } else if (english_level.equals("2")) {
                        tv_english.setText("专业英语四级");
                    } else if (english_level.equals("3")) {
                        tv_english.setText("大学英语六级");
                    } else {
                        tv_english.setText("大学英语四级");
                    }
                }else{
                    tv_english.setText("未知");
                }
            }else{
                tv_english.setText("未知");
            }
        }else {
            tv_commputer.setText("未知");
            tv_english.setText("未知");
        }
        // For example, amount "12050" gives 12050 / 100 = 120.5 and the text 实际支付120.5元. With no
        // amount, the text from the layout stays.
        if(!TextUtils.isEmpty(amount)){
            float price=(Float.valueOf(amount)/100);
            tv_realpay.setText("实际支付"+price+"元");
        }

        // An empty remark leaves the layout's text in place.
        if(!TextUtils.isEmpty( data.remark)){
            tv_remark.setText( data.remark);
        }
        // Two rows of three image views hold the album. Up to three photos use only the first row,
        // and from four photos on the second row ll_album2 is shown as well. A null photo list
        // leaves every album view as the layout set it.
        if(data.photo!=null){
            switch ( data.photo.size()){
                // With no photos, the first row's images, the second row and v_album1 are all
                // hidden.
                case 0:
                    iv_album1.setVisibility(View.GONE);
                    iv_album2.setVisibility(View.GONE);
                    iv_album3.setVisibility(View.GONE);
                    ll_album2.setVisibility(View.GONE);
                    v_album1.setVisibility(View.GONE);
                    break;
                // INVISIBLE rather than GONE keeps the empty slots taking space in the row next to
                // the filled ones.
                case 1:
                    iv_album1.setVisibility(View.VISIBLE);
                    String albumpath = "https://api.tutoring.example/" + data.photo.get(0).img;
                    bitmapUtils.display(iv_album1, albumpath);
                    iv_album2.setVisibility(View.INVISIBLE);
                    iv_album3.setVisibility(View.INVISIBLE);
                    ll_album2.setVisibility(View.GONE);
                    v_album1.setVisibility(View.GONE);
                    break;
                case 2:
                    iv_album2.setVisibility(View.VISIBLE);
                    iv_album1.setVisibility(View.VISIBLE);
                    String albumpath11 = "https://api.tutoring.example/" + data.photo.get(0).img;
                    bitmapUtils.display(iv_album1, albumpath11);
                    String albumpath2 = "https://api.tutoring.example/" + data.photo.get(1).img;
                    bitmapUtils.display(iv_album2, albumpath2);
                    iv_album3.setVisibility(View.INVISIBLE);
                    ll_album2.setVisibility(View.GONE);
                    v_album1.setVisibility(View.GONE);
                    break;
                case 3:
                    iv_album1.setVisibility(View.VISIBLE);
                    iv_album2.setVisibility(View.VISIBLE);
                    iv_album3.setVisibility(View.VISIBLE);
                    String albumpath12 = "https://api.tutoring.example/" + data.photo.get(0).img;
                    bitmapUtils.display(iv_album1, albumpath12);
                    String albumpath22 = "https://api.tutoring.example/" + data.photo.get(1).img;
                    bitmapUtils.display(iv_album2, albumpath22);
                    String albumpath3 = "https://api.tutoring.example/" + data.photo.get(2).img;
                    bitmapUtils.display(iv_album3, albumpath3);
                    ll_album2.setVisibility(View.GONE);
                    v_album1.setVisibility(View.GONE);
                    break;
                // The fourth photo goes into iv_album4 in the second row. This branch does not
                // touch the visibility of iv_album5 and iv_album6.
                case 4:
                    iv_album3.setVisibility(View.VISIBLE);
                    iv_album2.setVisibility(View.VISIBLE);
                    ll_album2.setVisibility(View.VISIBLE);
                    String albumpath13 = "https://api.tutoring.example/" + data.photo.get(0).img;
                    bitmapUtils.display(iv_album1, albumpath13);
                    String albumpath23 = "https://api.tutoring.example/" + data.photo.get(1).img;
                    bitmapUtils.display(iv_album2, albumpath23);
                    String albumpath33 = "https://api.tutoring.example/" + data.photo.get(2).img;
                    bitmapUtils.display(iv_album3, albumpath33);
                    String albumpath4 = "https://api.tutoring.example/" + data.photo.get(3).img;
                    bitmapUtils.display(iv_album4, albumpath4);
                    v_album1.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    iv_album3.setVisibility(View.VISIBLE);
                    iv_album2.setVisibility(View.VISIBLE);
                    ll_album2.setVisibility(View.VISIBLE);
                    String albumpath14 = "https://api.tutoring.example/" + data.photo.get(0).img;
                    bitmapUtils.display(iv_album1, albumpath14);
                    String albumpath24 = "https://api.tutoring.example/" + data.photo.get(1).img;
                    bitmapUtils.display(iv_album2, albumpath24);
                    String albumpath34 = "https://api.tutoring.example/" + data.photo.get(2).img;
                    bitmapUtils.display(iv_album3, albumpath34);
                    String albumpath41 = "https://api.tutoring.example/" + data.photo.get(3).img;
                    bitmapUtils.display(iv_album4, albumpath41);
                    String albumpath5 = "https://api.tutoring.example/" + data.photo.get(4).img;
                    bitmapUtils.display(iv_album5, albumpath5);
                    v_album1.setVisibility(View.VISIBLE);
                    break;
                // Six or more photos: only indexes 0 to 5 are loaded, so a seventh or later photo
                // is never shown.
                default:
                    iv_album3.setVisibility(View.VISIBLE);
                    iv_album2.setVisibility(View.VISIBLE);
                    ll_album2.setVisibility(View.VISIBLE);
                    String albumpath15 = "https://api.tutoring.example/" + data.photo.get(0).img;
                    bitmapUtils.display(iv_album1, albumpath15);
                    String albumpath25 = "https://api.tutoring.example/" + data.photo.get(1).img;
                    bitmapUtils.display(iv_album2, albumpath25);
                    String albumpath35 = "https://api.tutoring.example/" + data.photo.get(2).img;
                    bitmapUtils.display(iv_album3, albumpath35);
                    String albumpath42 = "https://api.tutoring.example/" + data.photo.get(3).img;
                    bitmapUtils.display(iv_album4, albumpath42);
                    String albumpath51 = "https://api.tutoring.example/" + data.photo.get(4).img;
                    bitmapUtils.display(iv_album5, albumpath51);
                    String albumpath6 = "https://api.tutoring.example/" + data.photo.get(5).img;
                    bitmapUtils.display(iv_album6, albumpath6);
                    iv_album1.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // The listener reads the fields when the button is tapped, not when it is set, so a coupon
        // chosen later in onActivityResult is still forwarded.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TeacherDetialNeedPayActivity.this,PayMethodActivity.class);
                intent.putExtra("t_id",t_id );
                intent.putExtra("teach_id",teach_id);
                intent.putExtra("coupon_id",coupon_id);
                intent.putExtra("coupon_cnt",coupon_cnt);
                startActivity(intent);
            }
        });

    }

    /**
     * 老师的年级和科目
     * @param tag
     */
    public void getTeacherGradeAndCourse(String tag) {

        // Reads t_id from the intent again instead of from the field; both come from the same
        // "t_id" extra. The caller's tag labels the request in the queue.
        String teacher_id = getIntent().getStringExtra("t_id");
        String url = "https://api.tutoring.example/resource?f=get_teacher_grade_course&t_id="+teacher_id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a success status builds adapters. Each list gets an adapter only when
                    // the server sent it, so a missing list leaves that HorizontalListView without
                    // one.
                    if(StatusUtils.SUCCESS.equals(response.getString("status"))){
                        String jsonString = response.toString();
                        GradeBean.TeacherGradeCourse tGradeCourse = GsonUtils.jsonToBean(jsonString, GradeBean.TeacherGradeCourse.class);
                        grade_course_data = tGradeCourse.data;
                        if(grade_course_data.grade != null){
                            grade_data = grade_course_data.grade;
                            gradeAdapter = new HorizontalListViewGradeAdapter(TeacherDetialNeedPayActivity.this,grade_data);
                            gradeListView.setAdapter(gradeAdapter);

                        }
                        if(grade_course_data.course != null){
                            course_data = grade_course_data.course;
                            courseAdapter = new HorizontalListViewCourseAdapter(TeacherDetialNeedPayActivity.this,course_data);
                            courseListView.setAdapter(courseAdapter);

                        }
                    }else if("1001".equals(response.getString("status"))){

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
        // Same retry policy as the teaching-time request: 5000 ms, then one retry at 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        App.getRequestQueen().add(jsonObjectRequest);

    }

    /**
     * Handles the four views registered in initOnclickListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_moreComment://查看更多评论
                Intent intent = new Intent(this, MoreCommentActivity.class);
                // Sends data.user_id, not t_id, to MoreCommentActivity as teacher_id.
                intent.putExtra("teacher_id", data.user_id);
                startActivity(intent);

                break;

            // Opens CouponActivity for a result with request code 3. onActivityResult switches on
            // the result code 99, not on this request code.
            case R.id.tv_coupon:
                Intent intent1=new Intent(this,CouponActivity.class);
                intent1.putExtra("isUseCoupon",isUseCoupon);
                intent1.putExtra("coupon_id",coupon_id);
                startActivityForResult(intent1,3);

                break;
            case R.id.iv_unspecific://查看老师的位置
                lookTeacherLocation();
                break;
            case R.id.ll_right:
                // The popup is built on the first tap and reused afterwards; its share and collect
                // hooks are overridden here.
                if (shareAndCollectPopup == null) {
                    shareAndCollectPopup = new ShareAndCollectPopup(this, true) {

                        @Override
                        public void share() {
                            // The share dialog gets the Tencent client that init set up.
                            new ShareDialog(TeacherDetialNeedPayActivity.this, mTencent).show();
                        }

                        @Override
                        public void collet() {//收藏老师
                            collectPackageTeacher();
                        }
                    };
                }
                shareAndCollectPopup.showPopup(findViewById(R.id.title));
                break;
        }
    }

    /**
     * 查看老师的位置
     */
    private void lookTeacherLocation() {
        // Passes the whole detail object to TeacherLocationAcitivty, with category "single".
        Intent intent = new Intent(this, TeacherLocationAcitivty.class);
        intent.putExtra("data", data);
        intent.putExtra("category", "single");
        startActivity(intent);

    }

    /**
     * 收藏
     */
    private void collectPackageTeacher() {
        // The body holds only t_id, and the request is tagged "collect".
        HashMap<String, String> map = new HashMap<>();
        map.put("t_id", t_id);
        // Posts the teacher id. The server's msg is shown both on success and on any status other
        // than StatusUtils.UNLOGIN.
        NetWorkUtils.requestJsonObject(Request.Method.POST, "https://api.tutoring.example/teach?f=add_pocket", new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                        UiUtils.showToast(result.getString("msg"));
                    } else if (StatusUtils.UNLOGIN.equals(result.getString("status"))) {
                        startActivity(new Intent(TeacherDetialNeedPayActivity.this, LoginActivity.class));
                    } else {
                        UiUtils.showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                UiUtils.showToast("请检查您的网络");
            }
        }, map, "collect", this, true);

    }
    /**
     * The result intent parameter has the same name as the data field, so inside this method data
     * is the returned Intent, not the teacher detail. Results go to Tencent first so its QQ flows
     * get their callbacks; after that, a result code of 99 updates the price.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        switch (resultCode) {
            case 99:
                //获取优惠券
                float price = TextUtils.isEmpty(amount) ? 0 : (Float.valueOf(amount)/100 );
                String value = data.getStringExtra("value");
                isUseCoupon = data.getBooleanExtra("isUseCoupon", false);
                // An empty value leaves the shown price and the stored coupon fields unchanged, so
                // an earlier coupon choice stays, but isUseCoupon above has already been updated.
                if (!TextUtils.isEmpty(value)) {
                    float reduce = Float.valueOf(value);
                    float reallypay = price - reduce;
                    if (TextUtils.isEmpty(amount)) {
                        // Without an amount no price is shown, as in initContentData.
                    } else if (isUseCoupon) {
                        tv_realpay.setText("实际支付" + reallypay + "元");
                    } else {
                        tv_realpay.setText("实际支付" + price + "元");
                    }
                    // Stored even when isUseCoupon is false, so the pay button forwards whatever
                    // ids CouponActivity returned.
                    coupon_id = data.getStringExtra("coupon_id");
                    coupon_cnt = data.getStringExtra("coupon_cnt");
                }

                break;

        }
    }

    /**
     * Lists the names of the "other" certificates. It reuses convertView when one is given, but
     * looks up the TextView again on every call.
     */
    private class CertAdapter extends BaseAdapter {
        private ArrayList<TeacherDetailInfo.Other> otherList;

        public CertAdapter(ArrayList<TeacherDetailInfo.Other> otherList) {
            this.otherList = otherList;
        }

        @Override
        public int getCount() {

            return otherList.size();
        }

        @Override
        public Object getItem(int position) {
            return otherList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = UiUtils.inflateView(R.layout.item_other_cert);
            }
            TextView tv_cert_name = (TextView) convertView.findViewById(R.id.tv_cert_name);
            tv_cert_name.setText(otherList.get(position).cert_name);

            return convertView;
        }
    }

    /**
     * Comment rows for lv_comment, drawn by TeacherCommentHolder. getHolder returns a new holder
     * on every call, whatever the position.
     */
    private class MyAdapter extends MyBaseAdapter<TeacherDetailInfo.Comment> {

        public MyAdapter(ArrayList<TeacherDetailInfo.Comment> data) {
            super(data);
        }

        @Override
        public BaseHolder<TeacherDetailInfo.Comment> getHolder(int position) {
            return new TeacherCommentHolder();
        }
    }
}
