/*
 * Shows an untitled prompt asking whether to accept a request for extra lesson hours, with the fee
 * already paid in its message. The four-argument constructor builds the content and wires both
 * buttons to onClick. Confirm calls the OnConfirmListener and then dismisses; cancel only
 * dismisses.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class AddTimeDialog extends Dialog implements android.view.View.OnClickListener {

    private View view;
    private TextView tv_cancel,tv_confirm,tv_content;
    private OnConfirmListener mListener;
    private String amount;
	private String how_long;

    public AddTimeDialog(Context context, boolean flag,
                         DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
    }

    public AddTimeDialog(Context context, int defStyle) {
        super(context, defStyle);
    }
    public AddTimeDialog(Context context) {
        super(context);
    }
    /**
     * Only this constructor builds content, and its order matters: initView reads view and amount,
     * and initOnclickListener needs the TextViews that initView finds.
     */
    public AddTimeDialog(Context context,String amount,String how_long,OnConfirmListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mListener=listener;
        this.amount=amount;
        this.how_long=how_long;
        view=UiUtils.inflateView(R.layout.dialog_add_time);
        setContentView(view);
        initView();
        initOnclickListener();
        // Back presses and outside taps are ignored, so the two buttons are the only way to close
        // the dialog.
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
        tv_content=(TextView) view.findViewById(R.id.tv_content);
        // amount is divided by 100 for display, so "2550" shows as 25.5 and "100" as 1.0; a null
        // or non-numeric amount throws during construction.
        float pay=Float.valueOf(amount)/100;
        tv_content.setText("对方请求加"+how_long+"课时,已支付费用"+pay+"元，是否接受？");
    }
    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.tv_confirm:
                // A null listener is allowed, and confirm then just closes the dialog.
                if(mListener!=null){
                    mListener.onConfirm();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;

        }
    }
    /**
     * 回调接口
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
   
}
