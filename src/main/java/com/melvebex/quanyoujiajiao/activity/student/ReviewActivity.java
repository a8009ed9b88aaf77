/*
 * Lets a student rate and review one teacher whose name, gender and avatar path arrive as intent
 * extras. The user picks stars and writes text; submit checks both, then POSTs teacher_id, star
 * and content to the comment endpoint. A success reply closes the screen, and onDestroy cancels
 * the request by its tag.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_submit;
	private EditText et_content;
	private String teacher_id;
	private CircleImageView civ_avatar;

	@Override
	public void actrueLoadData() {
		getDataSuccess();// 设置布局
	}

	@Override
	public View actrueCreateSuccessView() {
		// initView uses these fields, so they are bound from the inflated view here.
		View view = UiUtils.inflateView(R.layout.activity_review);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		et_content = (EditText) view.findViewById(R.id.et_content);
		civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		rb_star = (RatingBar) view.findViewById(R.id.rb_star);
		return view;
	}

	private ImageView iv_gender;
	private TextView tv_name;
	private RatingBar rb_star;
	/**
	 * Stays 0 until the user touches the bar, which Review rejects.
	 */
	private float rating;
	private String Avatar;
	private String gender;
	private String name;

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		initView();
	}

	private void initView() {
		Intent i = getIntent();
		// Any of these extras left out of the intent comes back as null.
		teacher_id = i.getStringExtra("teacher_id");
		Avatar = i.getStringExtra("Avatar");
		gender = i.getStringExtra("gender");
		name = i.getStringExtra("name");
		btn_submit.setOnClickListener(this);
		// 请求头像

		String url = "https://app-server.example/" + Avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);

		// 性别设置
		if ("男".equals(gender)) {
			iv_gender.setImageResource(R.drawable.nansheng);
		} else if ("女".equals(gender)) {
			iv_gender.setImageResource(R.drawable.nvsheng);
		}

		tv_name.setText(name);
		rb_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float ratin, boolean fromUser) {
				// Keeps the latest value so Review can read it without querying the bar.
				rating = ratin;
			}
		});

	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("评价");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Review();
			break;

		default:
			break;
		}
	}

	/**
	 * Rating is checked before content, e.g. no stars with text filled in shows only the rating
	 * toast and sends nothing.
	 */
	private void Review() {
		final String content = et_content.getText().toString().trim();
		if (rating < 0.1) {
			UiUtils.showToast("请为您的教员评分!");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			UiUtils.showToast("请输入您的评价内容");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("teacher_id", teacher_id);
			// The float is sent as text, e.g. 4.0 becomes "4.0".
			map.put("star", "" + rating);
			map.put("content", content);
			String url = "https://app-server.example/teach?f=add_comment";
			NetWorkUtils.requestJsonObject(Method.POST, url, new NetWorkUtils.OnJsonObjectFinishListener() {

				@Override
				public void onSuccess(JSONObject result) {
					if (!TextUtils.isEmpty(result.toString())) {
						try {
							// Only status StatusUtils.SUCCESS closes the screen. Other statuses leave it open
							// with no message.
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								UiUtils.showToast("评论成功");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					UiUtils.showToast("提交失败");
				}
			}, map, "add_user", ReviewActivity.this, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getRequestQueen().cancelAll("add_user");
	}

}
