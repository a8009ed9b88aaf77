/*
 * Shows one booked lesson to a student and lets them share it, cancel it, add hours or review the
 * teacher. init restores a Tencent session from saved preferences, wires the title bar and click
 * handlers, reads the intent extras and fetches the lesson. The response callback fills every view
 * and stores the teacher id, order number and teacher profile fields that the click handlers and
 * cancleClass later use. The pending layout ("待确认") is applied in two places, when the fetched
 * is_del is "2" and after a successful cancel, so the two branches must stay in step.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.student.ClassDetialBean;
import com.melvebex.quanyoujiajiao.bean.student.MyClassDetialBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;
import com.melvebex.quanyoujiajiao.view.SelectDurationPayDialog;
import com.melvebex.quanyoujiajiao.view.ShareAndCollectPopup;
import com.melvebex.quanyoujiajiao.view.ShareDialog;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：课程详情界面
 */
public class ClassDetialActivity extends BaseActivity implements View.OnClickListener {

    private View ll_right;
    private CircleImageView civ_avatar;
    private TextView tv_cancle_class;
    private TextView tv_grade, tv_time, tv_subject, tv_date, tv_amount,
            tv_address, tv_school, tv_name, tv_add_class, tv_classnum,tv_classn;
    private TextView tv_qupingjia, tv_has_cancled;
    private LinearLayout ll_teacher, ll_jiakeshi;
    private ImageView iv_qupingjia, iv_gender, iv_right;
    private RatingBar rb_star;
    private String teach_id;
    private TextView tv_classNum;
    /**
     * Seconds left on the saved access token, kept as a string; it stays "-1" when no expiry was
     * saved.
     */
    private String expire = "-1";
    private Tencent mTencent;
    /**
     * Teacher profile fields copied from the detail response and passed on to ReviewActivity; they
     * are null until that response arrives.
     */
    String name, gender, Avatar;
    private String teacher_id;
    private boolean isAddClass;
    private ClassDetialBean classdetialInfo;
    private View v_middle;
    private ShareAndCollectPopup shareAndCollectPopup;
    /**
     * Teacher id used to open the teacher page and the duration dialog; it starts as the intent
     * extra and is overwritten by the detail response.
     */
    private String t_id;
    /**
     * Order number from the detail response, sent when cancelling; it is null until the response
     * arrives.
     */
    String sn;

    @Override
    public void actrueLoadData() {
        // Nothing is loaded here, so the success view is shown at once and init fetches the lesson
        // itself.
        getDataSuccess();
    }

    @Override
    public View actrueCreateSuccessView() {
        // Binds every view the detail callback writes to; ll_right and iv_right belong to the
        // title bar and are found in initTitleBar instead.
        View view = UiUtils.inflateView(R.layout.activity_classdetial);
        tv_qupingjia = (TextView) view.findViewById(R.id.tv_qupingjia);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_subject = (TextView) view.findViewById(R.id.tv_subject);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_school = (TextView) view.findViewById(R.id.tv_school);
        tv_classNum = (TextView) view.findViewById(R.id.tv_classNum);
        tv_classn = (TextView) view.findViewById(R.id.tv_classn);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_has_cancled = (TextView) view.findViewById(R.id.tv_has_cancled);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_qupingjia = (ImageView) view.findViewById(R.id.iv_qupingjia);
        iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
        tv_add_class = (TextView) view.findViewById(R.id.tv_add_class);
        tv_cancle_class = (TextView) view.findViewById(R.id.tv_cancle_class);
        civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
        rb_star = (RatingBar) view.findViewById(R.id.rb_star);
        v_middle = view.findViewById(R.id.v_middle);
        ll_teacher = (LinearLayout) view.findViewById(R.id.ll_teacher);
        ll_jiakeshi = (LinearLayout) view.findViewById(R.id.ll_jiakeshi);

        return view;
    }

    @Override
    public void init() {
        // Builds the Tencent instance only once and restores the saved token, openid and expiry so
        // that ShareDialog can use them.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(App.QQAPPID, this);

            SharedPreferences sharedPreferences = this.getSharedPreferences(
                    "savemsg", MODE_PRIVATE);
            String expires = sharedPreferences.getString("expires", "-1");
            // The stored expiry is an absolute time in milliseconds; subtracting now and dividing
            // by 1000 gives the seconds remaining, e.g. an expiry 90000 ms ahead becomes "90".
            if (!expires.equals("-1")) {
                expire = ""
                        + (Long.parseLong(expires) - System.currentTimeMillis())
                        / 1000;
            }
            mTencent.setAccessToken(
                    sharedPreferences.getString("token", " "), expire);
            mTencent.setOpenId(sharedPreferences.getString("openid", ""));
        }
        ClickUtils.back(this);
        // initTitleBar must run before initListener, which registers a click listener on ll_right,
        // and only initTitleBar assigns ll_right.
        initTitleBar();
        tv_add_class = (TextView) findViewById(R.id.tv_add_class);
        initListener();

        Intent i = getIntent();
        // Defaults to true; when false, the add-hours row and both review controls are hidden.
        isAddClass = i.getBooleanExtra("isAddClass", true);
        Log.i("isadd", "" + isAddClass);
        if (!isAddClass) {
            ll_jiakeshi.setVisibility(View.GONE);
            tv_qupingjia.setVisibility(View.GONE);
            iv_qupingjia.setVisibility(View.GONE);

        }
        teach_id = i.getStringExtra("teach_id");
        t_id = i.getStringExtra("t_id");
        // Runs after the views are bound because the callback writes straight into them.
        getClassDetial(teach_id);
    }

    private void getClassDetial(String teach_id) {
        String url = "https://edu-service.example/resource?f=get_my_teach_detail&teach_id="
                + teach_id;
        NetWorkUtils.requestJsonObject(Request.Method.GET, url,
                new NetWorkUtils.OnJsonObjectFinishListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // Only a non-empty body with a success status is parsed; any other status
                        // shows the server's msg, and a missing field is caught as JSONException
                        // and only printed.
                        if (!TextUtils.isEmpty(result.toString())) {
                            try {
                                if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                                    JSONObject data = result.getJSONObject("data");
                                    MyClassDetialBean bean = GsonUtils.jsonToBean(data.toString(), MyClassDetialBean.class);
                                    tv_grade.setText(bean.getGrade_name());
                                    tv_subject.setText(bean.getCourse_name());
                                    tv_date.setText(bean.getTeach_date());
                                    String teach_start = bean.getTeach_time();
                                    t_id = bean.getTeacher_id();
                                    sn = bean.getSn();
                                    // Takes the first five characters of teach_time as HH:mm, then
                                    // adds how_long hours to the hour modulo 24 to get the end
                                    // time; "14:30:00" with how_long "3" gives "14:30~17:30", and
                                    // "23:00" with "2" gives "23:00~1:00".
                                    String start_time = teach_start.substring(0, 5);
                                    String duration = bean.how_long;
                                    String[] splits = start_time.split(":");
                                    splits[0] = ""+(Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24;
                                    String teach_end = splits[0] + ":" + splits[1];
                                    tv_time.setText(start_time+"~"+teach_end);
                                    // The amount arrives in hundredths; "12050" becomes 120.5 and
                                    // is shown as "120.5元".
                                    float amount = Float.valueOf(bean.amount) / 100;
                                    tv_amount.setText(amount+"元");
                                    tv_address
                                            .setText(bean.getTeach_addr());
                                    Avatar = bean.getAvatar();
                                    String url = "https://edu-service.example/"
                                            + bean.getAvatar();
                                    NetWorkUtils.requestBitmap(url, civ_avatar);

                                    String star = bean.getAvg_star();
                                    // When there is no average star, the rating bar shows zero.
                                    if (star != null) {
                                        Float avg_star = Float.valueOf(star);
                                        rb_star.setRating(avg_star);
                                    } else {
                                        rb_star.setRating(0);
                                    }
                                    tv_classNum.setText(bean.getTeach_total_time() + "课时");
                                    tv_school.setText(bean.getCollege());

                                    gender = bean.getSex();
                                    name = bean.getUser_name();
                                    tv_name.setText(name);
                                    // Any sex other than "男" or "女" leaves the gender icon as the
                                    // layout set it.
                                    if ("男".equals(bean.getSex())) {
                                        iv_gender.setImageResource(R.drawable.nansheng);
                                    } else if ("女".equals(bean.getSex())) {
                                        iv_gender
                                                .setImageResource(R.drawable.nvsheng);
                                    }
                                    // 状态为3时显示已取消标记
                                    if ("3".equals(bean.getIs_del())) {
                                        tv_has_cancled.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_has_cancled.setVisibility(View.INVISIBLE);
                                    }
                                    teacher_id = bean.getTeacher_id();
                                    tv_classn.setText("第" + bean.getTeach_count() + "课时");
                                    // is_del "2" puts the lesson in the pending state: the add
                                    // button is disabled and relabelled "待确认", and the divider and
                                    // cancel button are hidden.
                                    if ("2".equals(bean.getIs_del())) {
                                        v_middle.setVisibility(View.GONE);
                                        tv_add_class.setEnabled(false);
                                        tv_add_class.setText("待确认");
                                        tv_cancle_class.setVisibility(View.GONE);
                                    } else {
                                        v_middle.setVisibility(View.VISIBLE);
                                        tv_cancle_class.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    UiUtils.showToast(result.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // A network failure only shows a toast, and the views keep their layout
                        // defaults.
                        UiUtils.showToast("请检查您的网络,");
                    }
                }, null, "getclass", this, true);
    }

    private void initListener() {
        tv_add_class.setOnClickListener(this);
        tv_cancle_class.setOnClickListener(this);
        tv_qupingjia.setOnClickListener(this);
        iv_qupingjia.setOnClickListener(this);
        // ll_right must already be set by initTitleBar, as arranged in init.
        ll_right.setOnClickListener(this);
        ll_teacher.setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
        tv_middle.setText("课程详情");
        ll_right = findViewById(R.id.ll_right);
        ll_right.setVisibility(View.VISIBLE);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.share);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Passes t_id, which is the intent value until the detail has loaded and the server's
            // teacher id after that.
            case R.id.ll_teacher:
                Intent intent0 = new Intent(this,
                        TeacherDetialNeedPayActivity.class);
                intent0.putExtra("isnum", true);
                intent0.putExtra("t_id", t_id);
                intent0.putExtra("teach_id", teach_id);
                this.startActivity(intent0);
                break;
            case R.id.iv_qupingjia:
            case R.id.tv_qupingjia:
                Intent intent = new Intent(this, ReviewActivity.class);
                intent.putExtra("teacher_id", teacher_id);
                intent.putExtra("Avatar", Avatar);
                intent.putExtra("gender", gender);
                intent.putExtra("name", name);
                this.startActivity(intent);
                break;
            case R.id.tv_cancle_class:
                sureCancle();
                break;
            case R.id.tv_add_class:
                // Hands both ids to SelectDurationPayDialog, which takes over the add-hours
                // payment.
                showSelectDurationDialog(teach_id, t_id);
                break;
            case R.id.ll_right:
                // Shares through the Tencent instance set up in init.
                new ShareDialog(this,mTencent).show();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation and warns that one hour's fee is deducted; only the positive button
     * goes on to cancleClass, after closing the dialog.
     */
    private void sureCancle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = "确认取消课程吗？";
        builder.setTitle(title);
        builder.setMessage("取消课程将扣除一小时的课时费用");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancleClass();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void cancleClass() {
        String url = "https://edu-service.example/teach?f=qXOrder";
        HashMap<String, String> map = new HashMap<String, String>();
        // sn and teacher_id are set only by the detail response, so a cancel before that response
        // arrives posts them as null.
        map.put("sn", sn);
        map.put("teach_id", teach_id);
        map.put("teacher_id", teacher_id);
        NetWorkUtils.requestJsonObject(Request.Method.POST, url,
                new NetWorkUtils.OnJsonObjectFinishListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        if (!TextUtils.isEmpty(result.toString())) {
                            try {
                                String status = result.getString("status");
                                // On success the layout switches to the same pending state as
                                // is_del "2" in the detail callback; the server's msg is shown in
                                // either case.
                                if (StatusUtils.SUCCESS.equals(status)) {
                                    UiUtils.showToast(result.getString("msg"));
                                    v_middle.setVisibility(View.GONE);
                                    tv_add_class.setEnabled(false);
                                    tv_add_class.setText("待确认");
                                    tv_cancle_class.setVisibility(View.GONE);
                                } else {
                                    UiUtils.showToast(result.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        UiUtils.showToast("请检查您的网络");
                    }
                }, map, "cancleclass", this, false);
    }

    /**
     * 显示选择课时时长的支付对话框
     */
    private void showSelectDurationDialog(String teach_id, String t_id) {
        SelectDurationPayDialog selectDialog = new SelectDurationPayDialog(this, 0, this, t_id, teach_id);
        selectDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued requests under the tag "cancleclass", the tag cancleClass uses.
        App.getRequestQueen().cancelAll("cancleclass");
    }

}
