/*
 * Prompts the user to complete their profile. Confirm opens StudentInfoEditActivity with an extra
 * set and closes the dialog; cancel only closes it. Layout, view lookup and listeners are set up
 * only by the single-Context constructor, in that order, because the click wiring needs the
 * TextViews found first.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.StudentInfoEditActivity;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class CompleteProfileDialog extends Dialog implements android.view.View.OnClickListener {

    private View view;
    private TextView tv_cancel,tv_confirm;
    private Activity mActivity;

    public CompleteProfileDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}

	public CompleteProfileDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	
    public CompleteProfileDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity or this cast throws; mActivity is what launches the edit
        // screen.
        mActivity=(Activity) context;
        view=UiUtils.inflateView(R.layout.dialog_complete_profile);
        setContentView(view);
        initView();
        initOnclickListener();
        // Back presses and outside taps are ignored, so only the two buttons close the dialog.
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
            	Intent intent=new Intent(UiUtils.getContext(),StudentInfoEditActivity.class);
            	// The extra's key and value are both the literal "other", and any code reading
            	// this extra must match both strings.
            	intent.putExtra("other", "other");
            	mActivity.startActivity(intent);
        		dismiss();
        	break;
        	case R.id.tv_cancel:
            	dismiss();
        	break;
    
        }
    }
    
    
    
    
}
