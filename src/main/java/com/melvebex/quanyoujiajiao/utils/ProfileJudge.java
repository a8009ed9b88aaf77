/*
 * Checks the stored student profile JSON for required fields and offers a dialog to complete the
 * profile.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.app.Activity;

import com.melvebex.quanyoujiajiao.bean.teacher.SelfInfo;
import com.melvebex.quanyoujiajiao.view.CompleteProfileDialog;

public class ProfileJudge {
	private static SelfInfo.Data data;
	public static boolean judge(){
		///////////////////////////////////判断是否完善个人信息
		String profile=PrefUtils.getString(UiUtils.getContext(), "student_profile", "");
			// An empty or absent profile counts as complete. Otherwise the result is false if
			// user_name, sex or grade_ids is empty, or if grade_ids is "0".
			if(!"".equals(profile)){
				SelfInfo info = GsonUtils.jsonToBean(profile, SelfInfo.class);
				data=info.data;
				if("".equals(data.user_name)|"".equals(data.sex)|"".equals(data.grade_ids)|"0".equals(data.grade_ids)){
					return false;
				}
			}			
		return true;
	}
	public static void showSetProfileDialog(final Activity activity){
		/////////////////////////提示填写个人信息
		new CompleteProfileDialog(activity).show();
	}
}
