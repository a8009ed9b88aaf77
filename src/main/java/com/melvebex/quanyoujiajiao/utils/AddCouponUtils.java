/*
 * Posts name, par_value, count and expire as a map to the add-coupon endpoint and reports the
 * outcome with a toast.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCouponUtils {
	public static void addCoupon(final Activity ac,String name,String par_value,String count,String expire){
	 	HashMap<String ,String> map=new HashMap<String, String>();
		map.put("name", name);
		map.put("par_value", par_value);
		map.put("count", count);
		map.put("expire", expire);
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://edu-app.example/teach?f=add_coupon", new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// The success toast appears only when status equals StatusUtils.SUCCESS, and
					// any other status shows nothing. A response with no status key lands in the
					// catch and shows the failure toast.
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						UiUtils.showToast("优惠券添加成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.showToast("优惠券添加失败");
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {	
				UiUtils.showToast("请检查您的网络");
			}
		}, map, "addcoupon", ac, false);	
	}
}
