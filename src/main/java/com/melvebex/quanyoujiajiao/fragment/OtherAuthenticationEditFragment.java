/*
 * Shows the host activity's list of other certificates in an editable list. Each onResume re-reads
 * the list from OtherAuthenticationActivity and builds a new adapter. Every holder receives the
 * activity, the adapter and the same list.
 */
package com.melvebex.quanyoujiajiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.teacher.OtherAuthenticationActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.OtherAuthenticationEditHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

/**
 * 编辑其他证书
 * 
 */
public class OtherAuthenticationEditFragment extends Fragment {

	private View view;
	private OtherAuthenticationActivity mActivity;
	private ListView lv_authen;
	private MyAdapter myAdapter;
	
	private ArrayList<MyCert.Other> others;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates here; the list is wired in onResume because it needs the host activity's
		// data.
		view = UiUtils.inflateView(R.layout.fragment_other_authentication_edit);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The cast requires the host to be OtherAuthenticationActivity; any other host throws
		// ClassCastException here.
		mActivity = (OtherAuthenticationActivity) getActivity();
		others = mActivity.getDataList();
		initView();
	}

	private void initView() {
		lv_authen = (ListView) view.findViewById(R.id.lv_authen);
		if (others==null) {
			// A null list becomes a new empty list held only by this fragment.
			others = new ArrayList<MyCert.Other>();
		}
		myAdapter = new MyAdapter(others);
		lv_authen.setAdapter(myAdapter);
	}
	
	
	public class MyAdapter extends MyBaseAdapter<MyCert.Other>{

		public MyAdapter(ArrayList<MyCert.Other> data) {
			super(data);
		}

		@Override
		public BaseHolder<MyCert.Other> getHolder(int position) {
			// Passes in the same others list the adapter shows, so holders work on the rows being
			// displayed.
			return new OtherAuthenticationEditHolder(OtherAuthenticationEditFragment.this.getActivity(), this, others);
		}
		
	}
}
