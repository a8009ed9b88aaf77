/*
 * Shows the teacher's withdrawable balance and links to the withdrawal screen and the withdrawal
 * history. The balance request stores its parsed reply in myCashBean and fills in the total. The
 * withdraw entry opens only when that reply carries bank details, and it passes both the bank
 * details and the whole reply to the next screen.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.MyCashBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提现
 */
public class MyCashActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout rl_cash;
	RelativeLayout rl_cash_detial;
	private MyCashBean myCashBean;
	TextView tv_money_total;

	@Override
	public void actrueLoadData() {
		// This is called before getData rather than in its callback, so nothing here waits for the
		// reply; tv_money_total is set only once a successful reply arrives.
		getDataSuccess();
		getData();
	}

	@Override
	public View actrueCreateSuccessView() {
		View view = UiUtils.inflateView(R.layout.activity_my_cash);
		rl_cash = (RelativeLayout) view.findViewById(R.id.rl_cash);
		rl_cash_detial = (RelativeLayout) view.findViewById(R.id.rl_cash_detial);
		tv_money_total = (TextView) view.findViewById(R.id.tv_money_total);
		return view;
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		App.getInstance().addActivity(this);
		initTitleBar();
		rl_cash.setOnClickListener(this);
		rl_cash_detial.setOnClickListener(this);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("我的提现");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cash:
			//判断是否有银行卡信息
			if(myCashBean==null||myCashBean.getData().getBankinfo()==null||myCashBean.getData().getBankinfo().getBank()==null){
				Toast.makeText(this, "请先绑定银行卡信息", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this,GetCashActivity.class);
			//将银行卡bean传过去
			intent.putExtra("info", myCashBean.getData().getBankinfo());
			intent.putExtra("all", myCashBean);
			startActivity(intent);
			break;
		case R.id.rl_cash_detial:
			Intent intent2 = new Intent(this,CashedDetialsActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	private void getData() {
		String url = "https://tutoring.example/teach?f=postMoney";
		NetWorkUtils.requestJsonObject(Request.Method.POST, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					//判断是否成功
					String status = result.getString("status");
					// Other statuses are ignored, which leaves the total blank and myCashBean
					// null.
					if(StatusUtils.SUCCESS.equals(status)){
						String jsonStr = result.toString();
						System.out.println(jsonStr);
						myCashBean = GsonUtils.jsonToBean(jsonStr, MyCashBean.class);
						// Formats to two decimals: a money value of 12.5 shows as 12.50元, and
						// 3.456 shows as 3.46元.
						String total = String.format("%.2f",Double.valueOf(myCashBean.getData().getMoney()));
						tv_money_total.setText(total + "元");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				getDataFailer();
			}
		},null,"get_mycert",this,true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
