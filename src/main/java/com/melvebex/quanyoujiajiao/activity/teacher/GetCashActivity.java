/*
 * Submits a withdrawal request to the bank card passed in by the previous screen. init reads the
 * card ("info") and the account summary ("all") from the intent. It shows the card number, bank
 * name and matching logo and keeps the balance in mymoney. If the bank name is empty it opens
 * MyCardNumberActivity and closes. A TextWatcher limits the amount field to two decimals and a
 * valid leading zero. The keyboard Done action checks the amount against the balance. The confirm
 * button runs getData, which validates the bank name, holder name and amount before posting them.
 * Success shows a toast and closes the screen.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.SelectBankDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：提现
 */
public class GetCashActivity extends BaseActivity {

	ImageView iv_bank_logo;
	TextView tv_bank_number, tv_confirm,tv_back_name;
	EditText et_card_money,et_card_name;
	String money;
	/**
	 * Card chosen on the previous screen. Its number and bank name are sent with the request.
	 */
	MyCashBean.BankinfoBean bean;
	String uname;
	String bankname;
	String bank;
/**
 * Account balance parsed in init. Both amount checks compare against it.
 */
double mymoney;
	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		View view = UiUtils.inflateView(R.layout.activity_get_cash);
		tv_bank_number = (TextView) view.findViewById(R.id.tv_bank_number);
		et_card_money = (EditText) view.findViewById(R.id.et_card_money);
		et_card_name = (EditText) view.findViewById(R.id.et_card_name);
		iv_bank_logo = (ImageView) view.findViewById(R.id.iv_bank_logo);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		// Bank name label, bound from the et_bank_name id. getData treats an empty label as no
		// card set.
		tv_back_name = (TextView) view.findViewById(R.id.et_bank_name);
		
		et_card_money.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cuts the amount to two decimals, so typing 12.345 leaves 12.34 with the cursor
				// at the end. Each setText re-enters this watcher, which then finds nothing more
				// to change.
				if(s.toString().contains(".")) { 
					if(s.length()-1-s.toString().indexOf(".") > 2) { 
					s = s.toString().subSequence(0,s.toString().indexOf(".")+3); 
					et_card_money.setText(s); 
					et_card_money.setSelection(s.length()); 
					} 
				} 
				// A lone dot becomes "0.", and the cursor is placed after it at position 2.
				if(s.toString().trim().substring(0).equals(".")) { 
				s = "0"+s; 
				et_card_money.setText(s); 
				et_card_money.setSelection(2); 
				} 
				// A leading zero may only be followed by a dot. Typing 05 leaves just 0, while 0.5
				// is kept.
				if(s.toString().startsWith("0")&&s.toString().trim().length()>1) { 
				if(!s.toString().substring(1, 2).equals(".")) { 
					et_card_money.setText(s.subSequence(0, 1)); 
					et_card_money.setSelection(1); 
				return;
				} 
				}     



			}

			@Override
			public void afterTextChanged(Editable s) {
				
		
		
			
			}});
	
	
et_card_money.setOnEditorActionListener(new TextView.OnEditorActionListener() {  

		@Override  
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
        	  boolean ishide = false;  
              // Only the Done action is handled and consumed by returning true. Other actions
              // return false, so default handling continues.
              if (actionId == EditorInfo.IME_ACTION_DONE) {  
                  InputMethodManager im = (InputMethodManager) v.getContext()  
                          .getSystemService(Context.INPUT_METHOD_SERVICE);  
                  im.hideSoftInputFromWindow(v.getWindowToken(), 0);  

                  money = et_card_money.getText().toString().trim();
                  if(TextUtils.isEmpty(money)){
      				Toast.makeText(GetCashActivity.this, "请输入您的提现金额", Toast.LENGTH_SHORT).show();
      			}else{
                  Double getmoney = Double.valueOf(money);
                  // Only warns here. The confirm button repeats this check before anything is
                  // sent.
                  if(getmoney > mymoney){
                	  Toast.makeText(GetCashActivity.this, "您的提现金额大于您的账户余额，请重新输入!", Toast.LENGTH_SHORT).show();
                  }
      			}
                  ishide = true; 
                  
                  
            }  
            return   ishide;  
        }  
    }); 


		return view;
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		
		App.getInstance().addActivity(this);
		initTitleBar();
		
		Intent incoming = getIntent();
		 bean = (MyCashBean.BankinfoBean) incoming.getSerializableExtra("info");
		MyCashBean allbean = (MyCashBean) incoming.getSerializableExtra("all");
		tv_bank_number.setText(bean.getCard_no());
		 // The balance comes as a string in the summary and is parsed once here.
		 mymoney = Double.valueOf(allbean.getData().getMoney());
		//点击提交
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		
		//显示自己银行名称和银行图标
		String bank = bean.getBank();
		tv_back_name.setText(bank);
		// An empty bank name means no card is set, so the user is sent to set one up and this
		// screen closes.
		if(TextUtils.isEmpty(bank)){
			Intent intent=new Intent(GetCashActivity.this, MyCardNumberActivity.class);
			startActivity(intent);
			finish();
		}else{
			// Matches the bank name against SelectBankDialog's parallel names and images arrays.
			// With no match, the logo view keeps its layout image.
			for (int i = 0; i < SelectBankDialog.names.length; i++) {
				if(SelectBankDialog.names[i].equals(bank)){
					iv_bank_logo.setImageResource(SelectBankDialog.images[i]);
				}
			}
		}
	}
	
	private void initTitleBar() {
		((TextView)findViewById(R.id.tv_middle)).setText("提现");
	}
	//提交提现申请
	private void getData() {
		//判断是否设置银行卡
		String bank_name = tv_back_name.getText().toString().trim();
		// Checks are ordered bank, holder name, then amount, and only the first failure is
		// reported.
		if(TextUtils.isEmpty(bank_name)){
			Toast.makeText(GetCashActivity.this, "请设置你的银行卡", Toast.LENGTH_SHORT).show();
		}else{
			//判断姓名是否为空
			uname = et_card_name.getText().toString().trim();
			if(TextUtils.isEmpty(uname)){
				Toast.makeText(GetCashActivity.this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
			}else{
			
				//判断金额是否为空
				money = et_card_money.getText().toString().trim();
				if(TextUtils.isEmpty(money)){
					Toast.makeText(GetCashActivity.this, "请输入您的提现金额", Toast.LENGTH_SHORT).show();
				}else{

					Double getmoney = Double.valueOf(money);
					// An amount equal to the balance is allowed. For example, 100.00 against a
					// balance of 100 passes, while 100.01 is rejected.
					if(getmoney > mymoney){
						Toast.makeText(GetCashActivity.this, "您的提现金额大于您的账户余额，请重新输入!", Toast.LENGTH_SHORT).show();
					}else{
					
				//提交到服务器
				HashMap<String, String> map = new HashMap<String, String>();
				// The "bank" key carries the card number, and "bankname" carries the bank's name.
				map.put("bank", bean.getCard_no());
				map.put("bankname", bean.getBank());
				map.put("uname", uname);
				map.put("money", money);
				
				String url = "https://app.example/teach?f=postBank";
				NetWorkUtils.requestJsonObject(Request.Method.POST,url,new NetWorkUtils.OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						
						
						String status;
						try {
							status = result.getString("status");
							// A non-success status shows nothing and leaves the screen open.
							if (StatusUtils.SUCCESS.equals(status)) {
								String jsonStr = result.toString();
								System.out.println(jsonStr);
								Toast.makeText(GetCashActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								finish();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}			
					@Override
					public void onFailure(VolleyError error) {
						getDataFailer();
					}
				}, map, "get_mycert", this, true);
			}}}}
		
	}

	

}
