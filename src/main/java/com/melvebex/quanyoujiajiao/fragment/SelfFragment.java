/*
 * Shows the teacher's profile header, certificate status icon and teaching statistics, and sends
 * taps on its menu items to other screens. On each resume the profile JSON cached under
 * "teacher_profile" is parsed and rendered; the server is asked for it only when that cache is
 * empty, and a good reply is cached before it is rendered. The header views and the current
 * profile are static, so the public static initContent works without an instance and writes into
 * whichever views onCreateView last stored. The status icon gets a click listener only for
 * is_certificate "0" or "3"; coming back from that screen with request code 1 reads
 * "is_certificate" from preferences to redraw the icon.
 */
package com.melvebex.quanyoujiajiao.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.SystemMessageCenterActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.CertificatitionActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MyAuthenticationActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MyCardNumberActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MyCashActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MyClassesActivty;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherHelpActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherInfoEditActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherSetCourseActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherSystemSettingActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.SelfInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;
import com.melvebex.quanyoujiajiao.view.SettingTeachTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师的自己fragment
 */
public class SelfFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RelativeLayout rl_info;
    private ImageView iv_first;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private ImageView iv_five;
    private ImageView iv_help;
    private ImageView iv_six;
    private LinearLayout ll_grade;
    private LinearLayout ll_subject;
    private TextView tv_grade;
    private TextView tv_time;
    private TextView grade_text;
    /**
     * These views are static so the static initContent can reach them. Each onCreateView
     * overwrites them with the new layout's children.
     */
    private static CircleImageView civ_avatar;
    private static TextView tv_name;
    private static ImageView iv_gender;
    private static TextView tv_age;
    private static TextView tv_phone;
    private static TextView tv_motto;
    private static TextView tv_teach_age;
    private static TextView tv_student_number;
    private static TextView tv_class_number;
    private ArrayList<Boolean> gradeState = new ArrayList<>();
    /**
     * The last profile rendered. It is passed as the "info" extra to three of the screens opened
     * from onClick.
     */
    private static SelfInfo.Data data;
    private static ImageView iv_unspecific;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = UiUtils.inflateView(R.layout.fragment_self);
        initView();
        initTopItem();
        initOnclickListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onStart();
        // A non-empty cache is used as is and never refreshed here. Only getMyProfile2 overwrites
        // it, so the next resume after that shows the newer data.
        String str = PrefUtils.getString(UiUtils.getContext(), "teacher_profile", "");
        if (!"".equals(str)) {
            // str不为空则直接使用str中的内容，否则向服务器发起请求
            SelfInfo info = GsonUtils.jsonToBean(str, SelfInfo.class);
            data = info.data;
            // 设置UI
            initContent(data, null);
            // The listener is attached only for "0" and "3". For other values none is set, so
            // tapping the icon does nothing unless a listener was set on the same view before.
            if ("0".equals(data.is_certificate) || "3".equals(data.is_certificate)) {
                iv_unspecific.setOnClickListener(this);
            }
        } else {
            getMyProfile();
        }
    }

    /**
     * 从服务器更新数据
     */
    private void getMyProfile() {
        // Used only when nothing is cached. It shares the "get_myprofile" tag with getMyProfile2,
        // so the one cancel in onDestroy covers both.
        String url = "https://tutor-api.example/resource?f=get_myprofile";
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Statuses other than StatusUtils.SUCCESS are ignored without a message. The raw JSON is
                    // cached first, so the next resume uses it without a request.
                    if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                        PrefUtils.putString(UiUtils.getContext(), "teacher_profile", result.toString());
                        String jsonStr = result.toString();
                        SelfInfo info = GsonUtils.jsonToBean(jsonStr, SelfInfo.class);
                        data = info.data;
                        // 设置UI
                        initContent(data, null);
                        if ("0".equals(data.is_certificate) || "3".equals(data.is_certificate)) {
                            iv_unspecific.setOnClickListener(SelfFragment.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a status key shows the same network toast as a transport
                    // failure.
                    UiUtils.showToast("请检查您的网络");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                UiUtils.showToast("请检查您的网络");
            }
        }, null, "get_myprofile", getActivity(), true);
    }

    /**
     * @param data
     * @param bt   如果设置头像则bt不为空
     */
    public static void initContent(SelfInfo.Data data, Bitmap bt) {
        // The static field is updated here too, so click handlers that pass "info" always send the
        // profile most recently rendered.
        SelfFragment.data = data;
        // Values "0" to "3" each pick an icon; any other value leaves the icon as it was.
        if ("0".equals(data.is_certificate)) {
            iv_unspecific.setImageResource(R.drawable.weirenzheng);
        } else if ("1".equals(data.is_certificate)) {
            iv_unspecific.setImageResource(R.drawable.yirenzheng);
        } else if ("2".equals(data.is_certificate)) {
            iv_unspecific.setImageResource(R.drawable.renzhengzhong);
        } else if ("3".equals(data.is_certificate)) {
            iv_unspecific.setImageResource(R.drawable.renzhengshibai);
        }
        // With no bitmap, the avatar is loaded from a URL made by appending data.avatar, a
        // relative path, to the server base.
        if (bt == null) {
            String url = "https://tutor-api.example/" + data.avatar;
            NetWorkUtils.requestBitmap(url, civ_avatar);
        } else {
            civ_avatar.setImageBitmap(bt);
        }
        tv_name.setText(data.user_name);
        // Only these two values set a gender icon; anything else leaves the previous one.
        if ("女".equals(data.sex)) {
            iv_gender.setImageResource(R.drawable.nvsheng);
        } else if ("男".equals(data.sex)) {
            iv_gender.setImageResource(R.drawable.nansheng);
        }
        tv_age.setText(data.stu_age + "岁");
        tv_phone.setText(data.mobile);
        tv_motto.setText(data.motto);
        // An empty or null count shows as zero with its unit: teach_age "5" gives "5年", null gives
        // "0年". The student and class counts below follow the same rule.
        if (TextUtils.isEmpty(data.teach_age)) {
            tv_teach_age.setText("0年");
        } else {
            tv_teach_age.setText(data.teach_age + "年");
        }
        if (TextUtils.isEmpty(data.stu_cnt)) {
            tv_student_number.setText("0人");
        } else {
            tv_student_number.setText(data.stu_cnt + "人");
        }
        if (TextUtils.isEmpty(data.teach_total_time)) {
            tv_class_number.setText("0个");
        } else {
            tv_class_number.setText(data.teach_total_time + "个");
        }
    }

    //初始化头部布局
    private void initTopItem() {
        // Must run before initContent, which writes into these static views. onCreateView calls it
        // before onResume can render.
        iv_unspecific = (ImageView) view.findViewById(R.id.iv_unspecific);
        iv_unspecific.setVisibility(View.VISIBLE);
        grade_text = (TextView) view.findViewById(R.id.grade_textView3);
        grade_text.setVisibility(View.INVISIBLE);
        civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_motto = (TextView) view.findViewById(R.id.tv_motto);
    }

    /**
     * iv_unspecific is left out here on purpose; onResume and the fetch callbacks bind it only for
     * certain certificate statuses.
     */
    private void initOnclickListener() {
        rl_info.setOnClickListener(this);
        iv_first.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);
        iv_four.setOnClickListener(this);
        iv_five.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        iv_six.setOnClickListener(this);
        ll_grade.setOnClickListener(this);
        ll_subject.setOnClickListener(this);
    }

    private void initView() {
        tv_teach_age = (TextView) view.findViewById(R.id.tv_teach_age);
        tv_student_number = (TextView) view.findViewById(R.id.tv_student_number);
        tv_class_number = (TextView) view.findViewById(R.id.tv_class_number);
        rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
        iv_first = (ImageView) view.findViewById(R.id.iv_first);
        iv_two = (ImageView) view.findViewById(R.id.iv_two);
        iv_three = (ImageView) view.findViewById(R.id.iv_three);
        iv_four = (ImageView) view.findViewById(R.id.iv_four);
        iv_five = (ImageView) view.findViewById(R.id.iv_five);
        iv_help = (ImageView) view.findViewById(R.id.iv_help);
        iv_six = (ImageView) view.findViewById(R.id.iv_six);
        ll_grade = (LinearLayout) view.findViewById(R.id.ll_grade);
        ll_subject = (LinearLayout) view.findViewById(R.id.ll_subject);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_time = (TextView) view.findViewById(R.id.tv_subject);

        // 从全角括号起到末尾标红
        String strs = (String) tv_grade.getText();
        SpannableStringBuilder style = new SpannableStringBuilder(strs);
        style.setSpan(new ForegroundColorSpan(Color.RED), strs.indexOf('\uFF08')
                , strs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_grade.setText(style);
        // 从全角括号起到末尾标红
        String strs1 = (String) tv_time.getText();
        SpannableStringBuilder style1 = new SpannableStringBuilder(strs1);
        style1.setSpan(new ForegroundColorSpan(Color.RED), strs1.indexOf('\uFF08')
                , strs1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_time.setText(style1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending profile fetch from either method, since both use this tag.
        App.getRequestQueen().cancelAll("get_myprofile");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_first:
                Intent intent = new Intent(UiUtils.getContext(), MyAuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_two:
                Intent intent1 = new Intent(UiUtils.getContext(), MyCardNumberActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_three:
                Intent intent2 = new Intent(UiUtils.getContext(), MyClassesActivty.class);
                // putExtra with this object needs SelfInfo.Data to be Serializable or Parcelable.
                intent2.putExtra("info", data);
                startActivity(intent2);
                break;
            case R.id.iv_four:
                Intent intent3 = new Intent(UiUtils.getContext(), SystemMessageCenterActivity.class);
                startActivity(intent3);
                break;
            case R.id.iv_five:
                Intent intent4 = new Intent(UiUtils.getContext(), TeacherSystemSettingActivity.class);
                intent4.putExtra("info", data);
                startActivity(intent4);
                break;
            case R.id.iv_six:
                Intent intent5 = new Intent(UiUtils.getContext(), MyCashActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_grade:
                // 年级的事件
                Intent intent6 = new Intent(UiUtils.getContext(), TeacherSetCourseActivity.class);
                startActivity(intent6);
                break;
            case R.id.ll_subject:
                showSettingTeachTime();// 显示
                break;
            case R.id.iv_help:
                Intent intent7 = new Intent(UiUtils.getContext(), TeacherHelpActivity.class);
                startActivity(intent7);
                break;
            case R.id.iv_unspecific:
                //认证
                Intent intent8 = new Intent(UiUtils.getContext(), CertificatitionActivity.class);
                // Request code 1 is the one onActivityResult checks to redraw the status icon.
                startActivityForResult(intent8, 1);
                break;
            case R.id.rl_info:
                //编辑个人信息
                Intent intent9 = new Intent(UiUtils.getContext(), TeacherInfoEditActivity.class);
                intent9.putExtra("info", data);
                startActivity(intent9);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            // "1" and "2" also make the icon not clickable. "0" and "3" leave its clickability as
            // it was.
            String is_certificate = PrefUtils.getString(UiUtils.getContext(), "is_certificate", "");
            if ("0".equals(is_certificate)) {
                iv_unspecific.setImageResource(R.drawable.weirenzheng);
            } else if ("1".equals(is_certificate)) {
                iv_unspecific.setImageResource(R.drawable.yirenzheng);
                iv_unspecific.setClickable(false);
            } else if ("2".equals(is_certificate)) {
                iv_unspecific.setImageResource(R.drawable.renzhengzhong);
                iv_unspecific.setClickable(false);
            } else if ("3".equals(is_certificate)) {
                iv_unspecific.setImageResource(R.drawable.renzhengshibai);
            }
        }
    }

    /**
     * The dialog's outcome is not handled here; nothing in this class is refreshed when it closes.
     */
    private void showSettingTeachTime() {
        SettingTeachTimeDialog timeDialog = new SettingTeachTimeDialog(getActivity());
        timeDialog.show();
    }

    /**
     * 更新科目
     */
    private void updateGradeAndCourse() {
        // Collects the 1-based positions of the true entries. For example [true, false, true]
        // gives "1,3,", and the trailing comma is then cut to "1,3". If nothing is selected the
        // string has no comma, so a toast is shown and no request is sent.
        String c_ids = "";
        ArrayList<Boolean> subject = App.getSubjectState();
        for (int i = 0; i < subject.size(); i++) {
            if (subject.get(i)) {
                c_ids += (i + 1) + ",";
            }
        }
        if (c_ids.contains(",")) {
            c_ids = c_ids.substring(0, c_ids.length() - 1);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("c_ids", c_ids);
            NetWorkUtils.requestJsonObject(Request.Method.POST, "https://tutor-api.example/profile?f=update_gc", new NetWorkUtils.OnJsonObjectFinishListener() {

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // The server's msg is shown whatever the status is. Only a success status
                        // triggers getMyProfile2, which refreshes the cache and the header.
                        UiUtils.showToast(result.getString("msg"));
                        if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                            getMyProfile2();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    UiUtils.showToast("更新年级和学科失败");
                }
            }, map, "update_gc", getActivity(), true);
        } else {
            UiUtils.showToast("请选择学课");
        }
    }

    /**
     * 更新年级
     */
    private void updateGrades() {
        // Same scheme as updateGradeAndCourse, but over App.getGradeState and sent as g_ids to the
        // same endpoint under the same "update_gc" tag.
        String g_ids = "";
        ArrayList<Boolean> grade = App.getGradeState();
        for (int i = 0; i < grade.size(); i++) {
            if (grade.get(i)) {
                g_ids += (i + 1) + ",";
            }
        }
        if (g_ids.contains(",")) {
            g_ids = g_ids.substring(0, g_ids.length() - 1);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("g_ids", g_ids);
            NetWorkUtils.requestJsonObject(Request.Method.POST, "https://tutor-api.example/profile?f=update_gc", new NetWorkUtils.OnJsonObjectFinishListener() {

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        UiUtils.showToast(result.getString("msg"));
                        if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                            getMyProfile2();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    UiUtils.showToast("更新年级和学科失败");
                }
            }, map, "update_gc", getActivity(), true);
        } else {
            UiUtils.showToast("请选择年级");
        }
    }

    /**
     * Same as getMyProfile, but silent: parse errors and transport failures show nothing. It
     * always overwrites the cache on success, so later resumes use the updated profile.
     */
    private void getMyProfile2() {
        String url = "https://tutor-api.example/resource?f=get_myprofile";
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                        PrefUtils.putString(UiUtils.getContext(), "teacher_profile", result.toString());
                        SelfInfo info = GsonUtils.jsonToBean(result.toString(), SelfInfo.class);
                        data = info.data;
                        // 设置UI
                        initContent(data, null);
                        if ("0".equals(data.is_certificate) || "3".equals(data.is_certificate)) {
                            iv_unspecific.setOnClickListener(SelfFragment.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        }, null, "get_myprofile", getActivity(), false);
    }
}
