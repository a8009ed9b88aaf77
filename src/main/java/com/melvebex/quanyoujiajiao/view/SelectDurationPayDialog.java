/*
 * Lets the user pick one of six lesson-duration options, then posts the pick to the server to
 * create an order and, on success, opens the payment screen. The constructor stores the hosting
 * activity and two ids and inflates the layout. onCreate looks up the views and routes all eight
 * clicks to onClick. Tapping an option sets position and repaints the highlight. The confirm
 * button refuses to continue while position is 0; otherwise addClassForServer sends teach_id and
 * position and hands the returned insert_id to PayMethodActivity. Back cannot close the dialog;
 * only the cancel button or a successful order does.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.PayMethodActivity;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDurationPayDialog extends Dialog implements View.OnClickListener {

	private View view;
	/**
	 * 0 means nothing is chosen yet. Option taps set it to 1 through 6, and the confirm button
	 * checks for 0.
	 */
	private int position = 0;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private Button btn_cancle;
	private Button btn_surepay;
	/**
	 * Used both to start PayMethodActivity and as an argument to the network request, so it must
	 * be the running activity passed to the five-argument constructor.
	 */
	private Activity mactivity;
	private String teach_id;
	/**
	 * Never sent to the server; only carried through to PayMethodActivity as the "t_id" extra.
	 */
	private String t_id;

	public SelectDurationPayDialog(Context context) {
		super(context);
	}

	public SelectDurationPayDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectDurationPayDialog(Context context, int number,
			Activity activity, String id, String teach) {
		super(context);
		mactivity = activity;// 传递activity
		teach_id = teach;
		t_id =id;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_select_durationpay);
		setContentView(view);
	}

	public SelectDurationPayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initOnclickListener();
		// Unlike the other selection dialogs, initState is not called here, so every option keeps
		// its layout background until the first tap.
		setCancelable(false);
	}

	private void initState() {
		// Every branch sets all six backgrounds because the choice can change several times while
		// the dialog is open. For example, tapping tv_two and then tv_five turns tv_two white
		// again and leaves only tv_five green. A position outside 1 to 6 changes nothing.
		if (position == 1) {
			tv_one.setBackgroundColor(Color.GREEN);
			tv_two.setBackgroundColor(Color.WHITE);
			tv_three.setBackgroundColor(Color.WHITE);
			tv_four.setBackgroundColor(Color.WHITE);
			tv_five.setBackgroundColor(Color.WHITE);
			tv_six.setBackgroundColor(Color.WHITE);
		} else if (position == 2) {
			tv_one.setBackgroundColor(Color.WHITE);
			tv_two.setBackgroundColor(Color.GREEN);
			tv_three.setBackgroundColor(Color.WHITE);
			tv_four.setBackgroundColor(Color.WHITE);
			tv_five.setBackgroundColor(Color.WHITE);
			tv_six.setBackgroundColor(Color.WHITE);
		} else if (position == 3) {
			tv_one.setBackgroundColor(Color.WHITE);
			tv_two.setBackgroundColor(Color.WHITE);
			tv_three.setBackgroundColor(Color.GREEN);
			tv_four.setBackgroundColor(Color.WHITE);
			tv_five.setBackgroundColor(Color.WHITE);
			tv_six.setBackgroundColor(Color.WHITE);
		} else if (position == 4) {
			tv_one.setBackgroundColor(Color.WHITE);
			tv_two.setBackgroundColor(Color.WHITE);
			tv_three.setBackgroundColor(Color.WHITE);
			tv_four.setBackgroundColor(Color.GREEN);
			tv_five.setBackgroundColor(Color.WHITE);
			tv_six.setBackgroundColor(Color.WHITE);
		} else if (position == 5) {
			tv_one.setBackgroundColor(Color.WHITE);
			tv_two.setBackgroundColor(Color.WHITE);
			tv_three.setBackgroundColor(Color.WHITE);
			tv_four.setBackgroundColor(Color.WHITE);
			tv_five.setBackgroundColor(Color.GREEN);
			tv_six.setBackgroundColor(Color.WHITE);
		} else if (position == 6) {
			tv_one.setBackgroundColor(Color.WHITE);
			tv_two.setBackgroundColor(Color.WHITE);
			tv_three.setBackgroundColor(Color.WHITE);
			tv_four.setBackgroundColor(Color.WHITE);
			tv_five.setBackgroundColor(Color.WHITE);
			tv_six.setBackgroundColor(Color.GREEN);
		}
	}

	private void initOnclickListener() {
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		tv_five.setOnClickListener(this);
		tv_six.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_surepay.setOnClickListener(this);
	}

	private void initView() {
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_three = (TextView) view.findViewById(R.id.tv_three);
		tv_four = (TextView) view.findViewById(R.id.tv_four);
		tv_five = (TextView) view.findViewById(R.id.tv_five);
		tv_six = (TextView) view.findViewById(R.id.tv_six);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_surepay = (Button) view.findViewById(R.id.btn_surepay);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_one:
			position = 1;
			initState();
			break;
		case R.id.tv_two:
			position = 2;
			initState();
			break;
		case R.id.tv_three:
			position = 3;
			initState();
			break;
		case R.id.tv_four:
			position = 4;
			initState();
			break;
		case R.id.tv_five:
			position = 5;
			initState();
			break;
		case R.id.tv_six:
			position = 6;
			initState();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		case R.id.btn_surepay:
			if (position == 0) {// 选择课时才可通过
				UiUtils.showToast("请选择课时");
			} else {// 添加订单
				// The next screen is started from mactivity inside the callback, not from this
				// dialog, which stays open until the order is made.
				addClassForServer();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 传递老师id和课时,获取订单id
	 */
	private void addClassForServer() {
		// how_long is the position as a decimal string, so choosing the fourth option sends "4".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teach_id", teach_id);
		map.put("how_long", position + "");
		NetWorkUtils.requestJsonObject(
				Request.Method.POST,
				"https://tutoring.example/teach?f=add_teach_belongs",
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							String status = result.getString("status");
							// StatusUtils.SUCCESS is the only status treated as success. Any other status shows
							// the server's msg instead.
							if (StatusUtils.SUCCESS.equals(status)) {
								// The order id is read from data.insert_id. A missing key throws
								// JSONException, which is only printed, so the dialog stays open
								// with no message.
								JSONObject data = result.getJSONObject("data");
								String insert_id = data.getString("insert_id");
								// Dismissed before the next screen starts. The Intent still gets
								// the chosen value from position, because dismiss does not reset
								// the field.
								dismiss();
								//跳转,并传递订单id,teachid
								Intent i = new Intent(mactivity,PayMethodActivity.class);
								// classduration is put as an int, while the other three extras are
								// strings.
								i.putExtra("classduration",position);
								i.putExtra("teach_id", teach_id);
								i.putExtra("t_id", t_id);
								i.putExtra("insert_id", insert_id);
								mactivity.startActivity(i);
							} else {// 提示后台返回的消息
								String msg = result.getString("msg");
								UiUtils.showToast(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						// A network error only shows a toast; position stays set, so the user can
						// press confirm again.
						UiUtils.showToast("请检查您的网络");
					}
				}, map, "add", mactivity, true);
	}
}
