/*
 * Shows a modal grid of 21 check boxes (morning, afternoon and night for each day of the week),
 * loads the teacher's saved schedule from the server into it, and posts the edited schedule back
 * when OK is pressed. In onCreate the boxes are looked up and click and checked-change listeners
 * are attached, and only then is the GET request sent. The checked-change listeners mirror each
 * box into an int_* field as 1, 2 or 4, so boxes ticked by the server response and boxes ticked by
 * the user both reach those fields. On OK the three fields of each day are summed into one 0–7
 * code, and the seven codes are posted as a map keyed by weekday name. The back key and outside
 * touches do not close the dialog; its two buttons do.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.bean.teacher.SelfInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置教师可教授时间的对话框
 */
public class SettingTeachTimeDialog extends Dialog implements View.OnClickListener {
    /**
     * Root view inflated in every constructor and set as the content, so that findViewById in
     * initView can resolve the boxes and buttons.
     */
    private View view;
    /**
     * The suffix is the weekday: 1 is Monday and 7 is Sunday, matching the order in which
     * initContextView feeds the monday…sunday fields of the loaded data.
     */
    private CheckBox cb_morning1, cb_afternoon1, cb_night1, cb_morning2,
            cb_afternoon2, cb_night2, cb_morning3, cb_afternoon3, cb_night3,
            cb_morning4, cb_afternoon4, cb_night4, cb_morning5, cb_afternoon5,
            cb_night5, cb_morning6, cb_afternoon6, cb_night6, cb_morning7,
            cb_afternoon7, cb_night7;
    /**
     * bt_ok is disabled in onCreate and enabled by any reply that reaches the GET success
     * listener, whatever its status; bt_cancel is usable from the start.
     */
    private ImageButton bt_ok, bt_cancel;
    // 每天的时段按位相加：上午=1，下午=2，晚上=4
    private int int_morning1, int_afternoon1, int_night1, int_morning2, int_afternoon2, int_night2,
            int_morning3, int_afternoon3, int_night3, int_morning4, int_afternoon4, int_night4,
            int_morning5, int_afternoon5, int_night5, int_morning6, int_afternoon6, int_night6,
            int_morning7, int_afternoon7, int_night7;
    /**
     * Set only when the GET reply carries a success status; otherwise it keeps its default null.
     */
    private GradeBean.TeachTime.Time time_data;
    private OnSelectedCompletedListener mListener;
    /**
     * Per-day codes, each 0–7, written only by setTeachTimeData just before the POST.
     */
    private int monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    /**
     * Callback with no arguments; an instance is held in mListener via
     * setOnSelectedCompletedListener.
     */
    public interface OnSelectedCompletedListener {
        void onSelectedCompleted();
    }
    /**
     * All three constructors run the same steps. requestWindowFeature must come before
     * setContentView, because Android throws if a window feature is requested after content has
     * been set.
     */
    public SettingTeachTimeDialog(Context context, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = UiUtils.inflateView(R.layout.dialog_setting_teach_time);
        this.setContentView(view);
    }

    /**
     * Same setup as the other constructors, with a style resource passed on to Dialog.
     */
    public SettingTeachTimeDialog(Context context, int theme) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = UiUtils.inflateView(R.layout.dialog_setting_teach_time);
        this.setContentView(view);
    }

    /**
     * The default cancelable state set by this constructor is overridden to false later, in
     * onCreate.
     */
    public SettingTeachTimeDialog(Context context) {
        super(context);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = UiUtils.inflateView(R.layout.dialog_setting_teach_time);
        this.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化界面
         */
        initView();
        // Listeners must exist before getTeachTimeDatea runs. When the reply ticks boxes through
        // initContextView, the checked-change listeners turn those ticks into int_* values, so an
        // unchanged schedule is posted back exactly as it was loaded.
        initOnclickListener();
        // Kept off until the GET reply arrives, so OK cannot post all-zero codes built before the
        // saved schedule is shown. If the request fails, it stays off and only cancel closes the
        // dialog.
        bt_ok.setEnabled(false);
        getTeachTimeDatea();
        // From here on, the back key and outside touches no longer dismiss the dialog; btn_ok and
        // btn_cancel still do.
        this.setCancelable(false);
    }
    @Override
    public void onClick(View v) {
        // The check boxes also send their clicks here but match neither case and fall to default.
        // Their state is tracked by the checked-change listeners instead.
        switch (v.getId()) {
            case R.id.btn_ok:
                // The POST is asynchronous: dismiss runs at once, and the result toasts appear
                // after the dialog is gone.
                setTeachTimeData();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * 初始化界面控件
     */
    public void initView(){
        // Must run after setContentView (done in the constructors) and before initOnclickListener,
        // which calls a method on every view found here.
        cb_morning1=(CheckBox) findViewById(R.id.morning1);
        cb_afternoon1=(CheckBox) findViewById(R.id.afternoon1);
        cb_night1=(CheckBox) findViewById(R.id.night1);
        cb_morning2=(CheckBox) findViewById(R.id.morning2);
        cb_afternoon2=(CheckBox) findViewById(R.id.afternoon2);
        cb_night2=(CheckBox) findViewById(R.id.night2);
        cb_morning3=(CheckBox) findViewById(R.id.morning3);
        cb_afternoon3=(CheckBox) findViewById(R.id.afternoon3);
        cb_night3=(CheckBox) findViewById(R.id.night3);
        cb_morning4=(CheckBox) findViewById(R.id.morning4);
        cb_afternoon4=(CheckBox) findViewById(R.id.afternoon4);
        cb_night4=(CheckBox) findViewById(R.id.night4);
        cb_morning5=(CheckBox) findViewById(R.id.morning5);
        cb_afternoon5=(CheckBox) findViewById(R.id.afternoon5);
        cb_night5=(CheckBox) findViewById(R.id.night5);
        cb_morning6=(CheckBox) findViewById(R.id.morning6);
        cb_afternoon6=(CheckBox) findViewById(R.id.afternoon6);
        cb_night6=(CheckBox) findViewById(R.id.night6);
        cb_morning7=(CheckBox) findViewById(R.id.morning7);
        cb_afternoon7=(CheckBox) findViewById(R.id.afternoon7);
        cb_night7=(CheckBox) findViewById(R.id.night7);
        bt_ok=(ImageButton) findViewById(R.id.btn_ok);
        bt_cancel=(ImageButton) findViewById(R.id.btn_cancel);
    }
    /**
     * 根据教授时间数据设置各天的复选框
     * @param time_data 时间数据
     */
    public void initContextView(final GradeBean.TeachTime.Time time_data) {
        // Each day arrives as a 0–7 code. For example, tuesday = 6 ticks the afternoon and night
        // boxes in column 2 and clears its morning box.
        initCheckBox(time_data.monday, cb_morning1, cb_afternoon1, cb_night1);
        initCheckBox(time_data.tuesday, cb_morning2, cb_afternoon2, cb_night2);
        initCheckBox(time_data.wednesday, cb_morning3, cb_afternoon3, cb_night3);
        initCheckBox(time_data.thursday, cb_morning4, cb_afternoon4, cb_night4);
        initCheckBox(time_data.friday, cb_morning5, cb_afternoon5, cb_night5);
        initCheckBox(time_data.saturday, cb_morning6, cb_afternoon6, cb_night6);
        initCheckBox(time_data.sunday, cb_morning7, cb_afternoon7, cb_night7);
    }
    /**
     * 初始化界面复选框
     */
    public void initCheckBox(int time, CheckBox cb_morning, CheckBox cb_afternoon, CheckBox cb_night) {
        // Every branch sets all three boxes, so boxes ticked earlier are cleared. A value outside
        // 0–7 matches no branch and leaves the boxes as they are. Example: 5 = 1 + 4 ticks morning
        // and night and clears afternoon. Because setChecked fires the checked-change listeners
        // whenever a box changes, the day's int_* fields end up as 1, 0 and 4.
        if (time == 0) {
            cb_morning.setChecked(false);
            cb_afternoon.setChecked(false);
            cb_night.setChecked(false);
        } else if (1 == time) {
            cb_morning.setChecked(true);
            cb_afternoon.setChecked(false);
            cb_night.setChecked(false);
        } else if (2 == time) {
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
        }
        else if (6 == time){
            cb_morning.setChecked(false);
            cb_afternoon.setChecked(true);
            cb_night.setChecked(true);
        }
        else if (7 == time) {
            cb_morning.setChecked(true);
            cb_afternoon.setChecked(true);
            cb_night.setChecked(true);
        }
    }
    /**
     * 设置监听器
     */
    private void initOnclickListener() {
        // One listener receives both the button clicks and the check box clicks. setCheckBoxTrue
        // is called last, so the checked-change listeners are in place before any box is ticked by
        // the loaded data.
        cb_morning1.setOnClickListener(this);
        cb_afternoon1.setOnClickListener(this);
        cb_night1.setOnClickListener(this);
        cb_morning2.setOnClickListener(this);
        cb_afternoon2.setOnClickListener(this);
        cb_night2.setOnClickListener(this);
        cb_morning3.setOnClickListener(this);
        cb_afternoon3.setOnClickListener(this);
        cb_night3.setOnClickListener(this);
        cb_morning4.setOnClickListener(this);
        cb_afternoon4.setOnClickListener(this);
        cb_night4.setOnClickListener(this);
        cb_morning5.setOnClickListener(this);
        cb_afternoon5.setOnClickListener(this);
        cb_night5.setOnClickListener(this);
        cb_morning6.setOnClickListener(this);
        cb_afternoon6.setOnClickListener(this);
        cb_night6.setOnClickListener(this);
        cb_morning7.setOnClickListener(this);
        cb_afternoon7.setOnClickListener(this);
        cb_night7.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        setCheckBoxTrue();
    }

    /**
     * 设置选中的情况
     */
    public void setCheckBoxTrue() {
        // Each box gets its own listener, which writes that box's weight into its own int_* field,
        // or 0 when the box is unticked. A box that is never toggled keeps its field at the
        // default 0, which matches its unchecked start.
        cb_morning1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_morning1 = 1;
                else
                    int_morning1 = 0;
            }
        });
        cb_morning2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_morning2 = 1;
                else
                    int_morning2 = 0;
            }
        });
        cb_morning3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_morning3 = 1;
                else
                    int_morning3 = 0;
            }
        });
        cb_morning4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_morning4 = 1;
                else
                    int_morning4 = 0;
            }
        });
        cb_morning5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_morning5 = 1;
                else
                    int_morning5 = 0;
            }
        });
        cb_morning6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_morning6 = 1;
                else
                    int_morning6 = 0;
            }
        });
        cb_morning7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_morning7 = 1;
                else
                    int_morning7 = 0;
            }
        });
        // Afternoon boxes carry weight 2, so every combination gets a distinct sum: morning plus
        // afternoon is 3, which no single box produces.
        cb_afternoon1
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true)
                            int_afternoon1 = 2;
                        else
                            int_afternoon1 = 0;
                    }
                });
        cb_afternoon2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true)
                            int_afternoon2 = 2;
                        else
                            int_afternoon2 = 0;
                    }
                });
        cb_afternoon3
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true)
                            int_afternoon3 = 2;
                        else
                            int_afternoon3 = 0;
                    }
                });
        cb_afternoon4
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true)
                            int_afternoon4 = 2;
                        else
                            int_afternoon4 = 0;
                    }
                });
        cb_afternoon5
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true)
                            int_afternoon5 = 2;
                        else
                            int_afternoon5 = 0;
                    }
                });
        cb_afternoon6
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true)
                            int_afternoon6 = 2;
                        else
                            int_afternoon6 = 0;
                    }
                });
        cb_afternoon7
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true)
                            int_afternoon7 = 2;
                        else
                            int_afternoon7 = 0;
                    }
                });
        // Night boxes carry weight 4; with all three boxes of a day ticked, the sum is 1 + 2 + 4 =
        // 7.
        cb_night1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_night1 = 4;
                else
                    int_night1 = 0;
            }
        });
        cb_night2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_night2 = 4;
                else
                    int_night2 = 0;
            }
        });
        cb_night3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_night3 = 4;
                else
                    int_night3 = 0;
            }
        });
        cb_night4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_night4 = 4;
                else
                    int_night4 = 0;
            }
        });
        cb_night5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_night5 = 4;
                else
                    int_night5 = 0;
            }
        });
        cb_night6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_night6 = 4;
                else
                    int_night6 = 0;
            }
        });
        cb_night7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true)
                    int_night7 = 4;
                else
                    int_night7 = 0;
            }
        });

    }
    /**
     * 获取教授时间数据
     */
    public void getTeachTimeDatea() {
        // The user id is read from the teacher profile JSON stored in preferences under
        // teacher_profile. The default empty string counts as no stored profile: parsing is
        // skipped and user_id stays null.
        String user_id = null;
        String profile = PrefUtils.getString(UiUtils.getContext(),
                "teacher_profile", "");
        if (!"".equals(profile)) {
            SelfInfo info = GsonUtils.jsonToBean(profile, SelfInfo.class);
            user_id = info.data.user_id;
        }
        // The id goes into the query string; the request is a GET with no body.
        String url = "https://api.example/resource?f=get_teach_time" + "&user_id=" + user_id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Enabled before any parsing, so OK becomes usable for every reply here,
                        // including status 1001 or a reply whose status cannot be read.
                        bt_ok.setEnabled(true);
                        try {
                            String jsonString = response.toString();
                            GradeBean.TeachTime myTeachertime = GsonUtils.jsonToBean(
                                    jsonString, GradeBean.TeachTime.class);
                            // Only a success status stores time_data and ticks the boxes. Status
                            // 1001 shows a no-data toast and leaves the boxes as the layout set
                            // them. Any other status is ignored.
                            if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
                                time_data = myTeachertime.data;
                                initContextView(time_data);
                            } else if ("1001".equals(response
                                    .getString("status"))) {
                                UiUtils.showToast("暂时没数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network error OK stays disabled, so the dialog can then be closed only
                // with cancel.
                UiUtils.showToast("网络错误，请重试");
            }
        });
        // The tag lets Volley's cancelAll on the shared queue cancel this request by name.
        jsonObjectRequest.setTag("get_teach_time");
        // 5000 ms timeout with one retry. Volley adds timeout × multiplier before retrying, so
        // with 1.0 the retry waits 5000 + 5000 = 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The request runs asynchronously, so onCreate returns before the boxes are filled.
        App.getRequestQueen().add(jsonObjectRequest);
    }

    /**
     * 上传教授时间到服务器
     */
    public void setTeachTimeData() {
        /** POST请求上传数据 **/
        HashMap<String, String> map = new HashMap<String, String>();
        // 周1
        monday = int_morning1 + int_afternoon1 + int_night1;
        // Each day's code is the sum of its three int_* fields. For example, with morning and
        // night ticked on Monday the sum is 1 + 0 + 4 = 5, sent as the string "5". The values come
        // from those fields rather than from the boxes, so they reflect the last checked-change
        // event of each box.
        map.put("monday", String.valueOf(monday));
        // 周2
        tuesday = int_morning2 + int_afternoon2 + int_night2;
        map.put("tuesday", String.valueOf(tuesday));
        // 周3
        wednesday = int_morning3 + int_afternoon3 + int_night3;
        map.put("wednesday", String.valueOf(wednesday));
        // 周4
        thursday = int_morning4 + int_afternoon4 + int_night4;
        map.put("thursday", String.valueOf(thursday));
        // 周5
        friday = int_morning5 + int_afternoon5 + int_night5;
        map.put("friday", String.valueOf(friday));
        // 周6
        saturday = int_morning6 + int_afternoon6 + int_night6;
        map.put("saturday", String.valueOf(saturday));
        // 周7
        sunday = int_morning7 + int_afternoon7 + int_night7;
        map.put("sunday", String.valueOf(sunday));
        NetWorkUtils.requestJsonObject(Request.Method.POST, "https://api.example/profile?f=update_teach_time",
                new NetWorkUtils.OnJsonObjectFinishListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // The server's msg is toasted for every reply that parses. A second
                            // toast follows for success or for status 1001; other statuses show
                            // only msg.
                            UiUtils.showToast(result.getString("msg"));
                            if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                                UiUtils.showToast("更新授课时间成功");
                            } else if ("1001".equals(result
                                    .getString("status"))) {
                                UiUtils.showToast("更新授课时间失败");
                            }
                            } catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    @Override
                    public void onFailure(VolleyError error) {
                        // A transport failure shows the same text as status 1001, so the user sees
                        // both cases alike.
                        UiUtils.showToast("更新授课时间失败");
                    }
                }, map, "update_teach_time");
        }

    public void setOnSelectedCompletedListener(OnSelectedCompletedListener listener) {
        // Replaces any listener set earlier.
        mListener = listener;
    }
}
