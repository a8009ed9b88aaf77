/*
 * Shows the detail of one booked lesson to the teacher. getData fetches the record named by the
 * "teach_id" intent extra, stores the parsed result in data on a success status and passes it to
 * getDataIng. init then runs initTopItem to bind the views and initData to fill them; both read
 * data without checking it. The answer button opens an AddTimeDialog, and confirming it posts
 * responseAddTime, which hides the button once the server reports success.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.LearningClassDetailInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.AddTimeDialog;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端：已预约的课程详情
 */
public class TeacherClassDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_answer;
    private TextView tv_unspecific;
    private CircleImageView civ_avatar;
    private TextView tv_name;
    private ImageView iv_gender;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_classNumber;
    private TextView tv_price;
    private TextView tv_duration;
    private TextView tv_grade;
    private TextView tv_subject;
    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_address;
    /**
     * Parsed lesson record from the detail request; initTopItem, initData, onClick and
     * responseAddTime all dereference it directly.
     */
    private LearningClassDetailInfo.Data data;

    @Override
    public void actrueLoadData() {
        getData();
    }

    @Override
    public View actrueCreateSuccessView() {
        return UiUtils.inflateView(R.layout.class_detail_teacher);
    }

    @Override
    public void init() {
        // Order matters: initTopItem binds the views that initData writes to, so swapping them
        // would leave the fields unassigned.
        ClickUtils.back(this);
        initTitleBar();//标题栏
        initTopItem();
        initData();
        App.getInstance().addActivity(this);
    }

    /**
     * 获取网络数据
     */
    public void getData() {
        String teach_id = getIntent().getStringExtra("teach_id");
        // The teach_id extra is concatenated straight into the query, and the tag passed below
        // lets onDestroy cancel this request.
        String url = "https://tutor-api.example/resource?f=get_my_teach_detail&teach_id=" + teach_id;
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

            @Override
            public void onSuccess(JSONObject result) {
                String jsonStr = result.toString();
                try {
                    String status = result.getString("status");
                    if (StatusUtils.SUCCESS.equals(status)) {
                        // Parsing happens only for StatusUtils.SUCCESS; any other status leaves
                        // data as it was.
                        LearningClassDetailInfo info = GsonUtils.jsonToBean(jsonStr, LearningClassDetailInfo.class);
                        data = info.data;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the success branch and after a JSONException alike, so getDataIng
                // receives whatever data currently holds.
                getDataIng(data);
            }

            @Override
            public void onFailure(VolleyError error) {
                getDataFailer();
            }
        }, null, "get_my_teach_detail", this, true);
    }

    /**
     * 设置标题
     */
    private void initTitleBar() {
        TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
        tv_middle.setText("课程详情");
    }

    /**
     * 头部条目
     */
    private void initTopItem() {
        tv_unspecific = (TextView) findViewById(R.id.tv_unspecific);
        civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_classNumber = (TextView) findViewById(R.id.tv_classNumber);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_answer = (TextView) findViewById(R.id.tv_answer);
        // is_belongs_response "0" hides the add-time answer button and "1" shows it; any other
        // value keeps the layout's default visibility.
        String is_belongs_response = data.is_belongs_response;
        if ("0".equals(is_belongs_response)) {
            tv_answer.setVisibility(View.GONE);
        } else if ("1".equals(is_belongs_response)) {
            tv_answer.setVisibility(View.VISIBLE);
        }
        tv_answer.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    public void initData() {
        tv_unspecific.setText("邀约编号:" + data.sn);

        // avatar is a relative path appended to the server root.
        String url = "https://tutor-api.example/" + data.avatar;
        NetWorkUtils.requestBitmap(url, civ_avatar);

        tv_name.setText(data.user_name);

        if ("男".equals(data.sex)) {
            iv_gender.setImageResource(R.drawable.nansheng);
        } else if ("女".equals(data.sex)) {
            iv_gender.setImageResource(R.drawable.nvsheng);
        }

        tv_age.setText(data.stu_age + "岁");
        tv_phone.setText(data.mobile);
        tv_classNumber.setText("第" + data.teach_count + "课时");
        // amount is parsed as a float and divided by 100, e.g. "15000" becomes 150.0 and shows as
        // ￥150.0元.
        tv_price.setText("￥" + Float.valueOf(data.amount) / 100 + "元");
        tv_duration.setText(data.how_long + "小时");
        tv_grade.setText(data.grade_name);
        tv_subject.setText(data.course_name);

        tv_date.setText(data.teach_date);
        tv_address.setText(data.teach_addr);
        String teach_start = data.teach_time;//"12:00:00"
        String duration = data.how_long;//课程时长

        String start_time = teach_start.substring(0,5);//取出前面的时分----->12:00
        //以冒号为分隔符分割字符串
        String[] splits = start_time.split(":");
        // End hour is the start hour plus how_long, wrapped at 24: "12:00:00" with how_long "2"
        // gives (2 + 12) % 24 = 14, so 12:00~14:00; "23:30:00" with "2" gives 25 % 24 = 1, shown
        // as 1:30 with no leading zero. how_long must parse as a whole number or Integer.valueOf
        // throws.
        splits[0] = (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24 + "";
        String teach_end = splits[0] + ":" + splits[1];

        tv_time.setText(start_time + "~" + teach_end);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_answer:
                // The dialog is given the pending add-time request's amount and how_long; only its
                // confirm callback triggers the POST.
                new AddTimeDialog(this, data.have_belongs.amount, data.have_belongs.how_long, new AddTimeDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        responseAddTime();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Cancels a still-pending detail request by its tag so its callback is not delivered to
        // this destroyed screen.
        App.getRequestQueen().cancelAll("get_my_teach_detail");
    }

    /**
     * 应答加课时
     */
    public void responseAddTime() {
        String url = "https://tutor-api.example/teach?f=response_teach_belongs";
        HashMap<String,String> map = new HashMap<>();
        // belongs_id identifies the add-time request being answered.
        map.put("belongs_id", data.have_belongs.belongs_id);
        NetWorkUtils.requestJsonObject(Request.Method.POST, url, new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The server's msg is toasted whatever the status; only a success status then
                    // hides the button, so a failed answer can be tried again.
                    UiUtils.showToast(result.getString("msg"));
                    if(StatusUtils.SUCCESS.equals(result.getString("status"))){
                        tv_answer.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                UiUtils.showToast("应答加课时失败");
            }
        }, map, "response", this, true);
    }

}
