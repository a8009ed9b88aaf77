/*
 * Prompts the user to go to certification. Confirm opens CertificatitionActivity from the host
 * Activity and closes the dialog; cancel only closes it. Only the single-Context constructor
 * inflates the layout and attaches the click handler; the other two just pass through to Dialog.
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
import com.melvebex.quanyoujiajiao.activity.teacher.CertificatitionActivity;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class CertificateDialog extends Dialog implements android.view.View.OnClickListener {

    private View view;
    private TextView tv_cancel,tv_confirm;
    private Activity mActivity;

    public CertificateDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}

	public CertificateDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	
    public CertificateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity, since the next screen is started through it; any other
        // context makes this cast throw.
        mActivity=(Activity) context;
        view=UiUtils.inflateView(R.layout.dialog_certificate);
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
            	// The component is resolved against UiUtils.getContext(), but the launch goes
            	// through mActivity, so no new-task flag is needed.
            	Intent intent=new Intent(UiUtils.getContext(),CertificatitionActivity.class);
            	mActivity.startActivity(intent);
        		dismiss();
        		break;
        	case R.id.tv_cancel:
        		dismiss();
        		break;
    
        }
    }
    
    
    
    
}
