/*
 * Pays through IWXAPI in two steps. toPay posts the order fields to the pre-payment check
 * endpoint, and on a success status sendPayInfo parses that JSON into PayResult and sends a PayReq
 * through the caller's api. The triggering view is disabled during the exchange. It is re-enabled
 * on a network failure, on a non-success status, or once the request is sent. An unlogged status
 * calls activityexit and opens the login screen.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.bean.PayResult;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUtils {
	/**
	 * One Gson instance shared by all sendPayInfo calls.
	 */
	static Gson gson=new Gson();
	StringBuffer sb;

	//微信支付
	public static void toPay(final Activity activity,final View v,String teach_id,String coupon_id,String coupon_cnt,final IWXAPI api, String t_id,String belongs_id) {
		// pay_type is fixed at "1" here, while YLUtils sends "3" to the same endpoint.
		String pay_type="1";
		v.setEnabled(false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teach_id", teach_id);
		map.put("pay_type", pay_type);
		map.put("t_id", t_id);
		map.put("coupon_id", coupon_id);
		map.put("coupon_cnt", coupon_cnt);
		// belongs_id is added only when non-null, while the other fields are put even if they are
		// null.
		if(belongs_id!=null){
			map.put("belongs_id", belongs_id);	
		}
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://edu-app.example/teach?f=check_before_pay", new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				System.out.println(result.toString());
				try {
					String status = result.getString("status");
					if(StatusUtils.SUCCESS.equals(status)){
						sendPayInfo(activity, v,result.toString(),api);
					}else if(StatusUtils.UNLOGIN.equals(status)){
						Intent i = new Intent(activity,LoginActivity.class);
						App.getInstance().activityexit();
						activity.startActivity(i);
					}else{
						v.setEnabled(true);
						UiUtils.showToast(result.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
				v.setEnabled(true);
			}
		}, map, "WXPAY", activity, false);
	}

	public static void sendPayInfo(Activity activity,View v,String json,IWXAPI api){
		PayResult payResult = gson.fromJson(json, PayResult.class);
		// The status is checked again on the parsed bean; if it is not SUCCESS, no request is sent
		// and the view stays disabled.
		if(StatusUtils.SUCCESS.equals(payResult.status)){
			PayReq req = new PayReq();
			req.appId			= "YOUR_WX_APP_ID";
			req.partnerId		= "YOUR_WX_PARTNER_ID";
			req.prepayId		= payResult.data.prepayid;
			req.nonceStr		= payResult.data.noncestr;
			req.timeStamp		= payResult.data.timestamp;
			req.packageValue	= "Sign=WXPay";
			req.sign			= payResult.data.sign;
			req.extData			= "app data";
			api.sendReq(req);
			v.setEnabled(true);
		}
	}

}
