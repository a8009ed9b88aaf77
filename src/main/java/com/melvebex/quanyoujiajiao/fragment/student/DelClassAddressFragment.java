/*
 * Shows the user's address list with delete-style rows, reloading it each time the fragment
 * starts. onStart stores the host activity, issues the request and then looks up the list view.
 * The static getList can also be called from outside to reload. The fetched list is kept in the
 * static dataList, which every DeleteClassAddressHolder receives along with the adapter.
 */
package com.melvebex.quanyoujiajiao.fragment.student;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.DeleteClassAddressHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DelClassAddressFragment extends Fragment {
	private View view;
	private ArrayList<String> list;
	private MyAdapter myAdapter;
	/**
	 * Static so the static getList callback can attach a new adapter; set in initView on each
	 * start.
	 */
	private static ListView lv_content;
	private static ArrayList<ClassAddressBean.ClassAddress> dataList;
	private static FragmentActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = UiUtils.inflateView(R.layout.fragment_del_classaddress);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stored before the request so getList can hand it to the new adapter and to the request.
		activity = getActivity();
		initData();
		// The request is issued before lv_content is looked up; the success callback is what reads
		// lv_content.
		initView();
	}

	private void initData() {
		getList(false);
	}

	private void initView() {
		lv_content = (ListView) view.findViewById(R.id.lv_content);
	}

	/**
	 * Requests the full list with no limit; show is passed straight to the request, and onStart
	 * passes false.
	 */
	public static void getList(boolean show){
		String url = "https://tutor.example/resource?f=get_myaddress";
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						ClassAddressBean classAddress = GsonUtils.jsonToBean(result.toString(),ClassAddressBean.class);
						// The parsed data replaces the shared list; a new adapter is attached only
						// when it is non-null.
						dataList = classAddress.getData();
						if(dataList != null){
                            // Each successful load builds a fresh local adapter over the new list.
                            MyAdapter myAdapter = new MyAdapter(dataList,activity);
                            lv_content.setAdapter(myAdapter);
                        }
					} else {
						// A non-success status shows the server's msg field and leaves the list as
						// it was.
						UiUtils.showToast(result.getString("msg"));
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                UiUtils.showToast("请检查您的网络");
            }
        }
                , null, "send_code", activity,show);
	}

	// 当前Fragment的Adapter类
	public static class MyAdapter extends MyBaseAdapter<ClassAddressBean.ClassAddress> {
        private Activity ac;

        public MyAdapter(ArrayList<ClassAddressBean.ClassAddress> data,Activity act) {
            super(data);
            ac = act;
        }

        @Override
        public BaseHolder<ClassAddressBean.ClassAddress> getHolder(int position) {
            // Each holder gets this adapter and the static dataList, the same list this adapter
            // was built from when getList ran.
            return new DeleteClassAddressHolder(ac, MyAdapter.this, dataList);
        }
    }
}
