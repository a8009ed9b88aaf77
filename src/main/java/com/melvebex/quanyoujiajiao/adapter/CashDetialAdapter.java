/*
 * Fills each row of a withdrawal-record list from a CashBean. A row shows the status text, the
 * amount to two decimals with a ￥ sign, the bank name with its last digits, and the time converted
 * from epoch seconds to a readable date.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.CashedDetialBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CashDetialAdapter extends BaseAdapter {
	ArrayList<CashedDetialBean.CashBean> list;
	Context mContext;

	public CashDetialAdapter(ArrayList<CashedDetialBean.CashBean> list,
			Context c) {
		this.list = list;
		mContext = c;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_cash_detials,
					null);
		}
		TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
		TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		TextView tv_cash_time = (TextView) convertView
				.findViewById(R.id.tv_cash_time);
		TextView tv_bank_name_last = (TextView) convertView
				.findViewById(R.id.tv_bank_name_last);
		// Status 1 shows 未处理 and 2 shows 提现成功; any other value leaves the text as it was set
		// before.
		switch (list.get(position).getStatus()) {
		case 1:
			tv_status.setText("未处理");
			break;
		case 2:
			tv_status.setText("提现成功");
			break;

		default:
			break;
		}
		// The money string is parsed as a double, so "12.5" becomes "12.50" and the row shows
		// ￥12.50. A non-numeric string throws NumberFormatException.
		String money = String.format("%.2f", Double.valueOf(list.get(position).getMoney()));
		tv_money.setText("￥" + money);
		tv_bank_name_last.setText(list.get(position).bankname + "(尾号"
				+ list.get(position).getBank() + ")");
		String pubtime = list.get(position).getCtime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// ctime holds seconds since the epoch and Date needs milliseconds, so it is multiplied by
		// 1000.
		String pub = sdf.format(new Date(Long.parseLong(pubtime) * 1000));
		tv_cash_time.setText(pub);
		return convertView;
	}

}
