/*
 * Lets the user pick a province, a city and, unless picking a native place, an area from three
 * linked lists, then returns the choice to the caller. A DataThread reads address.json from the
 * assets, parses it with Gson into an AddressBean and posts it to dataHandler. dataHandler runs on
 * the main thread and fills the lists. Each list click rebuilds the adapters below it and resets
 * the later picks. The save button in the title bar checks the picks and sends them back with
 * result code 100 on the launching intent.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.adapter.AreaAdapter;
import com.melvebex.quanyoujiajiao.adapter.CityAdapter;
import com.melvebex.quanyoujiajiao.adapter.ProvinceAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddressBean;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 选择地址页面
 */
public class SelectAddressActivity extends BaseActivity {
	private Intent intent;
	private ListView lv_province;
	private ListView lv_city;
	private ListView lv_area;
	TextView tv_address;
	private TextView tv_right;
	/**
	 * city, area, address, province and jiguan hold the current picks. The click handlers clear
	 * city when the province changes, and clear area and address when the city changes.
	 */
	String city;
	String area;
	String address;
	String province;
	String jiguan;
	/**
	 * A non-empty "getjiguan" extra switches to native-place mode, where only province and city
	 * are needed and jiguan is filled instead of area.
	 */
	String intentGetjiguan;
	private Bundle bundle=new Bundle();
	private static final String fileName="address.json";
	private Context context=this;
@Override
public void actrueLoadData() {
	getDataSuccess();

}

@Override
public View actrueCreateSuccessView() {
	return UiUtils.inflateView(R.layout.activity_select_address);
}

@Override
public void init() {
	initTitleBar();
	initView();
	// Kept in a field because the save button writes the result extras into this same intent.
	intent = getIntent();
	intentGetjiguan=intent.getStringExtra("getjiguan");
	//开启线程 调用方法获取地址数据
	new DataThread().start();
	

	tv_right.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// city is null until a city is tapped, including right after a new province is chosen.
			if(TextUtils.isEmpty(city)){
				UiUtils.showToast("请选择城市");
			}else{
				if(TextUtils.isEmpty(intentGetjiguan)){//不是选择籍贯时需要选择地区
					if(TextUtils.isEmpty(area)){
						UiUtils.showToast("请选择地区");
						return;
					}
					// area is added only outside native-place mode; address stays null unless an
					// area was tapped after the last city.
					intent.putExtra("area", area);
				}
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("address", address);
				intent.putExtra("jiguan", jiguan);
				// The caller must check result code 100 to read the province, city, address and
				// jiguan extras.
				setResult(100, intent);
				finish();
			}
			
		}

	});
	
}
private void initTitleBar() {
	TextView tv_middle=(TextView) findViewById(R.id.tv_middle);
	tv_middle.setText("选择地址");
	tv_right=(TextView) findViewById(R.id.tv_right);
	tv_right.setBackgroundResource(R.drawable.baocun);
	
}
private void initView() {	
		ClickUtils.back(this);
		lv_province=(ListView) findViewById(R.id.lv_province);
		lv_city=(ListView) findViewById(R.id.lv_city);
		tv_address=(TextView) findViewById(R.id.tv_address);
		lv_area=(ListView) findViewById(R.id.lv_area);
	}
 @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only result code 100 replaces the native-place flag with the returned "getjiguan" extra.
	if(100==resultCode){
		intentGetjiguan=data.getStringExtra("getjiguan");
	}
}
/**
 * Created as a field initialiser on the main thread, so this Handler uses the main looper and
 * handleMessage may touch the views.
 */
Handler dataHandler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		final AddressBean addressBean=(AddressBean)msg.obj;
		// 给省、市、区listview 加载数据
		final ProvinceAdapter provinceAdapter=new ProvinceAdapter(addressBean.province, context);
		// The first lists show the first province and its first city, so the data needs at least
		// one province with at least one city.
		final CityAdapter firstCityAdapter=new CityAdapter(addressBean.province.get(0).city, context);
		final AreaAdapter firstAreaAdapter=new AreaAdapter(addressBean.province.get(0).city.get(0).area, context);
		//设置省adapter
		lv_province.setAdapter(provinceAdapter);
		//设置市adapter
		lv_city.setAdapter(firstCityAdapter);
		lv_area.setAdapter(firstAreaAdapter);
		//点击省 给市设置adapter
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int provincePosition,
					long id) {
				bundle.putString("work_provinces_id", addressBean.province.get(provincePosition).linkageid);
				bundle.putString("work_provinces_name", addressBean.province.get(provincePosition).name);
				// tv_address shows the path with ">" separators: province A, then city B, then
				// area C shows "A>B>C".
				tv_address.setText(addressBean.province.get(provincePosition).name);
				lv_city.setVisibility(View.VISIBLE);
				// The area list is hidden until a city is picked, though its adapter is already
				// reset to the new province's first city.
				lv_area.setVisibility(View.INVISIBLE);
				provinceAdapter.setSelectedPosition(provincePosition);
				provinceAdapter.notifyDataSetInvalidated();
				final CityAdapter cityAdapter=new CityAdapter(addressBean.province.get(provincePosition).city, context);
				lv_city.setAdapter(cityAdapter);
				lv_area.setAdapter(new AreaAdapter(addressBean.province.get(provincePosition).city.get(0).area, context));
				province=addressBean.province.get(provincePosition).name;
				// Clearing city makes the save button ask for a city again after a province
				// change.
				city=null;
				// The listener is set again on each province click so it captures the current
				// provincePosition.
				lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int cityPosition,
							long id) {
						bundle.putString("work_city_id",addressBean.province.get(provincePosition).city.get(cityPosition).linkageid);
						bundle.putString("work_city_name", addressBean.province.get(provincePosition).city.get(cityPosition).name);
						tv_address.setText(addressBean.province.get(provincePosition).name+">"+addressBean.province.get(provincePosition).city.get(cityPosition).name);
						lv_area.setVisibility(View.VISIBLE);
						final AreaAdapter areaAdapter=new AreaAdapter(addressBean.province.get(provincePosition).city.get(cityPosition).area, context);
						lv_area.setAdapter(areaAdapter);
						cityAdapter.setSelectedPosition(cityPosition);
						cityAdapter.notifyDataSetInvalidated();
						city=addressBean.province.get(provincePosition).city.get(cityPosition).name;
						area=null;
						address=null;
						// In native-place mode the area list is hidden again and jiguan is the
						// province name followed by the city name, e.g. "A" and "B" give "AB".
						if(!TextUtils.isEmpty(intentGetjiguan)){//籍贯
							lv_area.setVisibility(View.INVISIBLE);
							jiguan=addressBean.province.get(provincePosition).name+addressBean.province.get(provincePosition).city.get(cityPosition).name;
						}
						lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								bundle.putString("work_area_id",addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).linkageid);
								bundle.putString("work_area_name", addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).name);
								tv_address.setText(addressBean.province.get(provincePosition).name+">"+addressBean.province.get(provincePosition).city.get(cityPosition).name+">"+addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).name);
								// address joins the three names with no separator ("ABC"), unlike
								// the "A>B>C" shown in tv_address.
								address=addressBean.province.get(provincePosition).name+addressBean.province.get(provincePosition).city.get(cityPosition).name+addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).name;
								// province and city are written again from the same indexes, so
								// all four picks stay consistent.
								province=addressBean.province.get(provincePosition).name;
								city=addressBean.province.get(provincePosition).city.get(cityPosition).name;
								area=addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).name;
								areaAdapter.setSelectedPosition(position);
								
								areaAdapter.notifyDataSetInvalidated();
							}
						});
					}
				});
				
				
			}
		});
		
		
	}
	
};
	/**
	 * 读取一个文件的内容,并且将内容返回为一个字符串结果
	 */
private String getJson(String fileName) {
		// Lines are appended without newlines, which JSON parsing does not need. On an IOException
		// the text read so far is returned, possibly empty.
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	/**
	 * 使用Gson的方式来解析数据,直接转换为bean类
	 * <p/>
	 * String变量jsonStr为获取得到的数据
	 */
	private AddressBean parseData(String jsonStr) {
		Gson gson = new Gson();
		// Gson fills AddressBean's nested province, city and area lists and their linkageid and
		// name fields by matching JSON keys to field names.
		AddressBean addressBean = gson.fromJson(jsonStr, AddressBean.class);
		return addressBean;
	}
	/**
	 * 开启子线程解析数据
	 */
	class DataThread extends Thread {
		@Override
		public void run() {
			// Reading and parsing run off the main thread; only the finished bean is passed across
			// in the Message.
			String jsonStr = getJson(fileName);
			AddressBean addressBean = parseData(jsonStr);
			Message msg = new Message();
			msg.obj = addressBean;
			dataHandler.sendMessage(msg);
		}
	}
}
