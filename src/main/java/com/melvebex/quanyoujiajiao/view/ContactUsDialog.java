/*
 * Offers to phone a fixed contact number. Confirm starts an ACTION_CALL intent from the host
 * Activity and closes the dialog; cancel only closes it. Only the single-Context constructor
 * builds the layout and wires the two buttons.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class ContactUsDialog extends Dialog implements android.view.View.OnClickListener {

    private View view;
    private TextView tv_cancel,tv_confirm;
    private Activity mActivity;

    public ContactUsDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}

	public ContactUsDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	
    public ContactUsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity, because the call intent is started through it;
        // otherwise this cast throws.
        mActivity=(Activity) context;
        view=UiUtils.inflateView(R.layout.dialog_contact_us);
        setContentView(view);
        initView();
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
                Intent i = new Intent();
                // ACTION_CALL dials straight away without showing the dialer, and Android requires
                // the CALL_PHONE permission for it; without that grant startActivity throws a
                // SecurityException.
                i.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:13000000000");
                i.setData(data);
                mActivity.startActivity(i);
        		// The dialog closes only if startActivity returns normally; if it throws, the
        		// dialog stays open.
        		dismiss();
        		break;
        	case R.id.tv_cancel:
        		dismiss();
        		break;
    
        }
    }
    
    
    
    
}
