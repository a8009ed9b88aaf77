/*
 * Shows the teacher's certificates: a computer grade, an English grade and a list of other
 * certificates. actrueLoadData fetches them into data, and initView reads data to fill the labels
 * and build the list, so the fetch result must be in place before initView runs. Tapping the
 * computer or English row opens a picker whose choice updateCert posts; the label changes only
 * after the server reports success. Other-certificate rows open OtherAuthenticationActivity, and
 * on return the list is refilled from App.otherCerts. onDestroy cancels both request tags.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.OtherCertHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.SettingCommputerDialog;
import com.melvebex.quanyoujiajiao.view.SettingEnglishDialog;
import com.melvebex.quanyoujiajiao.view.VerScollListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAuthenticationActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_commputer;
	private RelativeLayout rl_english;
	private TextView tv_select_commputer;
	private TextView tv_select_english;
	private VerScollListView lv_other;
	private RelativeLayout rl_other;
	private ScrollView sv;
	@Override
	public void actrueLoadData() {
		getData();
	}
	/**
	 * Holds the last successfully parsed response. If status is not success it keeps its earlier
	 * value, null at first, and getDataIng still receives it.
	 */
	private MyCert.Data data ;
	private void getData() {
		String url = "https://api.example/resource?f=get_mycert";
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					String status = result.getString("status");
					if(StatusUtils.SUCCESS.equals(status)){
						String jsonStr = result.toString();
						MyCert cert = GsonUtils.jsonToBean(jsonStr, MyCert.class);
						data = cert.data;
					}
					getDataIng(data);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
				getDataFailer();				
			}
		}, null, "get_mycert", this, true);
	}
	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_my_authentication);
	}

	@Override
	public void init() {
		
		ClickUtils.back(this);
		initTitleBar();
		initView();
		App.getInstance().addActivity(this);
		initOnclickListener();
	}
	private void initTitleBar() {
		((TextView)findViewById(R.id.tv_middle)).setText("我的证书");
	}
	private void initOnclickListener() {
		rl_commputer.setOnClickListener(this);
		rl_english.setOnClickListener(this);
		rl_other.setOnClickListener(this);
	}
	/**
	 * Current levels 1 to 4, 0 until a label matches or a picker choice arrives. They are passed
	 * to the dialogs as the initial selection.
	 */
	private int commputerGrade;
	private int englishGrade;
	private void initView() {
		rl_commputer = (RelativeLayout)findViewById(R.id.rl_commputer);
		rl_english = (RelativeLayout)findViewById(R.id.rl_english);
		tv_select_commputer = (TextView)findViewById(R.id.tv_select_commputer);
		tv_select_english = (TextView)findViewById(R.id.tv_select_english);
		rl_other = (RelativeLayout)findViewById (R.id.rl_other);
		sv =(ScrollView)findViewById (R.id.sv );
		// Only the first entry of each list is read; its cert_level string is parsed to an int. A
		// level outside 1 to 4 leaves the label as the layout set it.
		if(data.english!=null && data.english.size()> 0){
			setEnglishGrade(Integer.valueOf(data.english.get(0).cert_level));
		}
		if(data.computer!=null && data.computer.size()>0){
			setCommputerGrade(Integer.valueOf(data.computer.get(0).cert_level));
		}
		lv_other = (VerScollListView)findViewById(R.id.lv_other);
		others = data.other;
		// Uses an empty list when the server sent none, so the adapter and onActivityResult always
		// have a list to work on.
		if(others== null){
			others = new ArrayList<MyCert.Other>();
		}
		myAdapter = new MyAdapter(others);
		lv_other.setAdapter(myAdapter);
		// Every row, whichever was tapped, opens the same screen with request code 0, exactly as
		// the rl_other row does.
		lv_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UiUtils.getContext(),OtherAuthenticationActivity.class);
				startActivityForResult(intent, 0);
				
			}
		});
	}
	/**
	 * Sizes the list so it shows every row inside the ScrollView. Example: three rows measured at
	 * 50 px with a 2 px divider give 150 + 2 × 2 = 154. The margins are then set to 10 on each
	 * side.
	 */
	private void setListViewHeight(ListView lv,BaseAdapter adapter) {

		int totalHeight = 0;

		for (int i = 0; i < lv.getCount(); i++) {
			View listItem = adapter.getView(i, null,lv);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		  //listView.getDividerHeight()获取子项间分隔符占用的高度
		  //params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight
				+ (lv.getDividerHeight() * (adapter.getCount() - 1));
		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
		mParams.setMargins(10, 10, 10, 10);
		lv.setLayoutParams(params);		
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_commputer:
			showSettingcommputerDialog();
			break;
		case R.id.rl_english:
			showSettingEnglishDialog();
			break;
		case R.id.rl_other:
			 Intent intent = new Intent(this,OtherAuthenticationActivity.class);
			 startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		others.clear();
		others.addAll(App.otherCerts);
		myAdapter.notifyDataSetChanged();
		sv.post(new Runnable() {
			
			@Override
			public void run() {
				sv.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
	private void showSettingEnglishDialog() {
		// Turns the shown label back into a level, for example a label ending in "大学英语六级" gives 3.
		// If no label matches, englishGrade keeps its previous value.
		String englishGradeSrc = tv_select_english.getText().toString();
		if(englishGradeSrc.endsWith("专业英语八级")){
			englishGrade = 1;
		}else if(englishGradeSrc.endsWith("专业英语四级")){
			
			englishGrade = 2;
		}else if(englishGradeSrc.endsWith("大学英语六级")){
			englishGrade = 3;
		}else if(englishGradeSrc.endsWith("大学英语四级")){
			
			englishGrade = 4;
		}
		SettingEnglishDialog englishDialog = new SettingEnglishDialog(this,englishGrade,0);
		englishDialog.setOnSelectedCompletedListener(new SettingEnglishDialog.OnSelectedCompletedListener() {
			
			@Override
			public void onSelectedCompleted(int position) {
				englishGrade = position;
				// "2" is the English certificate type; the label changes only after updateCert
				// sees success.
				updateCert("2", englishGrade+"");
				
			}
		});
		englishDialog.show();
	}
	private void setEnglishGrade(int position) {
		if(position == 1){
			tv_select_english.setText("专业英语八级");
		}else if (position ==2){
			tv_select_english.setText("专业英语四级");
		}else if(position == 3){
			tv_select_english.setText("大学英语六级");
		}else if(position ==4){
			tv_select_english.setText("大学英语四级");
		}
		
	}

	private void showSettingcommputerDialog() {
		// Same reverse mapping for the computer label: a label ending in "二级" gives 2.
		String commputerGradeSrc = tv_select_commputer.getText().toString();
		if(commputerGradeSrc.endsWith("一级")){
			commputerGrade = 1;
		}else if(commputerGradeSrc.endsWith("二级")){
			
			commputerGrade = 2;
		}else if(commputerGradeSrc.endsWith("三级")){
			commputerGrade = 3;
		}else if(commputerGradeSrc.endsWith("四级")){
			
			commputerGrade = 4;
		}
		SettingCommputerDialog commputerDialog = new SettingCommputerDialog(this,commputerGrade,0);
		commputerDialog.setOnSelectedCompletedListener(new SettingCommputerDialog.OnSelectedCompletedListener() {			
			@Override
			public void onSelectedCompleted(int position) {
				commputerGrade = position;
				// "1" is the computer certificate type.
				updateCert("1",commputerGrade+"");
			}
		});
		commputerDialog.show();
	}
	private void setCommputerGrade(int position) {
		if(position == 1){
			tv_select_commputer.setText("一级");
		}else if (position ==2){
			tv_select_commputer.setText("二级");
		}else if(position == 3){
			tv_select_commputer.setText("三级");
		}else if(position ==4){
			tv_select_commputer.setText("四级");
		}
	}
	/**
	 * Posts cert_type and cert_level. The server's msg is shown as a toast whatever the status. On
	 * success, the matching label is set from the posted level: type "1" updates the computer
	 * label and "2" the English one.
	 */
	public void  updateCert(final String cert_type,final String cert_leve){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cert_type", cert_type);
		map.put("cert_level", cert_leve);
		NetWorkUtils.requestJsonObject(Method.POST, "https://api.example/profile?f=update_cert", new NetWorkUtils.OnJsonObjectFinishListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					UiUtils.showToast(result.getString("msg"));
					if(StatusUtils.SUCCESS.equals(result.getString("status"))&&"1".equals(cert_type)){
						setCommputerGrade(Integer.valueOf(cert_leve));
					}  
					if(StatusUtils.SUCCESS.equals(result.getString("status"))&&"2".equals(cert_type)){
						setEnglishGrade(Integer.valueOf(cert_leve));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查网络设置");
			}
		}, map, "update_cert", this, true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// Cancels any pending update_cert and get_mycert requests by the tags they were sent with,
		// so their callbacks do not run against this destroyed screen.
		App.getRequestQueen().cancelAll("update_cert");
		App.getRequestQueen().cancelAll("get_mycert");
	}
	/**
	 * List adapter for other certificates; every row gets a new OtherCertHolder.
	 */
	private class MyAdapter extends MyBaseAdapter<MyCert.Other>{

		public MyAdapter(ArrayList<MyCert.Other> data) {
			super(data);
		}

		@Override
		public BaseHolder<MyCert.Other> getHolder(int position) {
			return new OtherCertHolder();
		}
		
	}
	private MyAdapter myAdapter;
	private ArrayList<MyCert.Other> others;
}
