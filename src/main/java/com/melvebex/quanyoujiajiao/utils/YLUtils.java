/*
 * Pays through UPPayAssistEx. toPay posts the order with pay_type "3" to the pre-payment check
 * endpoint and passes every successful response to sendPayInfo. sendPayInfo parses the response
 * into PayResult and starts payment with the returned tn. The view is disabled during the request
 * and re-enabled after a network failure or once sendPayInfo has handled the response.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melvebex.quanyoujiajiao.bean.PayResult;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONObject;

public class YLUtils {

	/**
	 * Holds the last tn passed to startPay and is shared across calls.
	 */
	private static String tn = "";
	/**
	 * Mode string passed as the last argument of UPPayAssistEx.startPay.
	 */
	private final static String mMode = "00";
	static Gson gson=new Gson();

	public  static void toPay(final Activity activity,final View v,String teach_id,String coupon_id,String coupon_cnt,String t_id,String belongs_id){
		String pay_type="3";
		v.setEnabled(false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teach_id", teach_id);
		map.put("t_id", t_id);
		map.put("pay_type", pay_type);
		map.put("coupon_id", coupon_id);
		map.put("coupon_cnt", coupon_cnt);
		if(belongs_id!=null){
			map.put("belongs_id", belongs_id);	
			Log.i("insert_id", "insert_id----------   "+belongs_id);
		}
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://edu-app.example/teach?f=check_before_pay", new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				Log.i("unpay", result.toString());
				// Unlike WXUtils, the status is not checked here. sendPayInfo chooses between the
				// error dialog, the toast and starting payment.
				sendPayInfo(activity, v,result.toString());			
			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
				v.setEnabled(true);
			}
		}, map, "PAY", activity, false);
	}

	public static void sendPayInfo(final Activity activity,View v,String json){
		PayResult payResult = gson.fromJson(json, PayResult.class);
		if(StatusUtils.SUCCESS.equals(payResult.status)){
			// A success with a null or empty tn shows a retry dialog instead of starting payment.
			if(payResult.data.tn==null||payResult.data.tn.length()==0){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog mAlert = builder.create();
				mAlert.show();
			}else{
				tn = payResult.data.tn;
				UPPayAssistEx.startPay(activity, null, null, tn, mMode);
			}
		}else{
			UiUtils.showToast(payResult.msg);
		}
		v.setEnabled(true);
	}

}
