/*
 * Shows the detail of an invitation that the teacher can answer. getData loads the record for the
 * "teach_id" extra and keeps the first entry of its data list; init binds the views and fills them
 * only when that record exists. Tapping the answer button first checks the stored certification
 * state, then shows an AcceptInviteDialog whose confirmation posts answerRequest. On success
 * MainFragment.updateUi is called with the teach_id and this screen closes; the "category" extra
 * "1" hides the button entirely.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.InviteDetailInfo;
import com.melvebex.quanyoujiajiao.fragment.MainFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.AcceptInviteDialog;
import com.melvebex.quanyoujiajiao.view.CertificateDialog;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约详情
 */
public class TeacherInviteDetailActivity extends BaseActivity {
	private TextView tv_answer;
	private TextView tv_unspecific;
	private CircleImageView civ_avatar;
	private TextView tv_name;
	private ImageView iv_gender;
	private TextView tv_age;//年龄
	private TextView tv_phone;
	private TextView tv_classNumber;
	private TextView tv_price;
	private TextView tv_duration;
	private TextView tv_grade;
	private TextView tv_subject;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_address;
	private InviteDetailInfo.Data data;
	/**
	 * The intent's teach_id, kept so answerRequest can report the same id to
	 * MainFragment.updateUi.
	 */
	private String teach_id;



	@Override
	public void actrueLoadData() {
		getData();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.invite_detail_teacher);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		initView();
		// The guard leaves the views unfilled when no record was parsed, instead of dereferencing
		// data.
		if (data != null) {
			initData();
		}
		App.getInstance().addActivity(this);
	}
	
	/**
	 * 获取网络数据
	 */
	public void getData() {
		teach_id = getIntent().getStringExtra("teach_id");
		String url = "https://tutor-api.example/resource?f=get_request_detail&teach_id="+teach_id;
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				String status = null;
				try {
					status = result.getString("status");
					if (StatusUtils.SUCCESS.equals(status)) {
						String jsonStr = result.toString();
						InviteDetailInfo info = GsonUtils.jsonToBean(jsonStr, InviteDetailInfo.class);
						if(info!=null) {
							// Only the first entry of the response's data list is kept.
							data = info.data.get(0);
						}
						// getDataIng gets the raw JSON, and only on a success status; "1008" just
						// toasts that there is no more data, and other statuses call neither
						// getDataIng nor getDataFailer.
						getDataIng(result);
					} else if ("1008".equals(status)) {
						UiUtils.showToast("没有更多数据了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				getDataFailer();
			}
		}, null, "get_request_detail", this, true);
	}
	
	/**
	 * 设置标题
	 */
	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("课程详情");
	}

	/**
	 * 设置数据
	 */
	public void initData() {
		tv_unspecific.setText("邀约编号:" + data.sn);
		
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
		// The lesson-count view is hidden here but keeps its layout space.
		tv_classNumber.setVisibility(View.INVISIBLE);
		// Same price scaling as the booked-lesson screen: amount "8000" shows as ￥80.0元.
		tv_price.setText("￥" + Float.valueOf(data.amount)/100 + "元");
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
		// Same end-time wrap: "08:00:00" with how_long "3" gives (3 + 8) % 24 = 11, so
		// 08:00~11:00.
		splits[0] = (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24 + "";
		String teach_end = splits[0] + ":" + splits[1];
		
		tv_time.setText(start_time + "~" + teach_end);
	}
	
	/**
	 * 头部条目
	 */
	private void initView() {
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
		tv_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The accept dialog opens only when checkIsCertificate returns true; otherwise
				// that method has already shown its own dialog or toast.
				boolean isCertificate = checkIsCertificate();
				if(isCertificate){
					new AcceptInviteDialog(TeacherInviteDetailActivity.this, new AcceptInviteDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							answerRequest();
						}
					}).show();
				}
			}
		});

		String category = getIntent().getStringExtra("category");
		// category "1" hides the answer button, so the invitation can only be viewed.
		if("1".equals(category)){
			tv_answer.setVisibility(View.GONE);
		}
		View tv_motto = findViewById(R.id.tv_motto);
		// The motto row from the shared layout is not used on this screen.
		tv_motto.setVisibility(View.GONE);
	}
	/**
	 * 检查是否实名认证
	 */
	private boolean checkIsCertificate(){
		boolean result = false;
		//认证状态为0或3时弹出认证对话框，为2时提示正在审核，其余情况可应答
		String is_certificate = PrefUtils.getString(UiUtils.getContext(), "is_certificate", "");
		// With the "" default, an absent value matches none of the listed states and falls to the
		// else branch, returning true.
		if ("0".equals(is_certificate) || "3".equals(is_certificate)) {
			showCertificateDialog();
		}else if("2".equals(is_certificate)){
			UiUtils.showToast("认证正在审核中，暂时不能应答邀约");
		}else{
			result = true;
		}
		return result;
	}

	/**
	 * 显示实名认证对话框
	 */
	private void showCertificateDialog() {
		CertificateDialog certificateDialog = new CertificateDialog(this);
		certificateDialog.show();
	}
	
	/**
	 * 应答该课程
	 */
	public void answerRequest() {
		String url = "https://tutor-api.example/teach?f=response_teach";
		HashMap<String, String> map = new HashMap<>();
		// The POST sends data.teach_id from the parsed record, while the success path reports the
		// intent's teach_id field.
		map.put("teach_id", data.teach_id);
		NetWorkUtils.requestJsonObject(Request.Method.POST, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					UiUtils.showToast(result.getString("msg"));
					// The msg toast shows in every case; MainFragment is notified and the screen
					// finishes only on a success status.
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						MainFragment.updateUi(teach_id);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("应答失败");
			}
		}, map, "response_request", this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tags are cancelled so neither pending callback is delivered to this destroyed
		// screen.
		App.getRequestQueen().cancelAll("get_request_detail");
		App.getRequestQueen().cancelAll("response_request");
	}
}
