/*
 * Asks the user to confirm cancelling the invitation identified by teach_id, and on confirm posts
 * that id through NetWorkUtils. The dialog closes as soon as the request is sent. The response
 * arrives later, and a success shows the server's msg and finishes the hosting Activity. Only the
 * (Context, String) constructor inflates a layout and wires the buttons; the other two only call
 * Dialog's constructors.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CancleInvationDialog extends Dialog implements android.view.View.OnClickListener {

    private View view;
    private TextView tv_cancel,tv_confirm;
    private Activity mActivity;
    private String teach_id;

    public CancleInvationDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}

	public CancleInvationDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	
public CancleInvationDialog(Context context,String t_id) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity or this cast throws; the same Activity is passed to
        // NetWorkUtils and finished after success.
        mActivity=(Activity) context;
        view=UiUtils.inflateView(R.layout.dialog_cancle_invatition);
        setContentView(view);
        initView();
        // Setting teach_id after initView is fine, because it is only read when confirm is tapped.
        teach_id=t_id;
        initOnclickListener();
        setCancelable(false);
    }
   
    /**
     * 设置监听
     */
    private void initOnclickListener() {
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    /**
     * 找控件
     */
    private void initView() {
        tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm=(TextView) view.findViewById(R.id.tv_confirm);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.tv_confirm:
            	// The request starts before dismiss, and its callbacks use mActivity rather than
            	// the dialog, so they still run after the dialog is gone.
            	CancleInvation();
        		dismiss();
        	break;
        	case R.id.tv_cancel:
            	dismiss();
        	break;
    
        }
    }
    
	/**
	 * 取消邀请
	 */
	private void CancleInvation() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The body carries only this one key.
		map.put("teach_id", teach_id);
		String url = "https://tutoring.example/teach?f=delete_teach";
		NetWorkUtils.requestJsonObject(Request.Method.POST, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							// Only status StatusUtils.SUCCESS counts as success. Any other status shows nothing
							// and leaves the activity open.
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								UiUtils.showToast(result.getString("msg"));
								mActivity.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						// Only transport errors land here, and they just show a network hint; the
						// dialog is already closed, so a retry means opening it again.
						UiUtils.showToast("请检查您的网络");
				}
		}, map, "cancle", mActivity, true);
	}
    
}
