/*
 * Shows one system message, with its timestamp split into a date and a time.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.SystemMessage;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class SystemMessageHolder extends BaseHolder<SystemMessage.Data> {


    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_date;

    @Override
    public View initView() {
        View view = UiUtils.inflateView(R.layout.item_system_message_center);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        return view;
    }

    @Override
    public void refreshView() {
        // create_at must contain a space, as in a date part followed by a time part; text before
        // the first space goes to tv_date and the next piece to tv_time, and with no space
        // split[1] throws.
        String[] split = mData.create_at.split(" ");
        tv_content.setText(mData.content);
        tv_time.setText(split[1]);
        tv_date.setText(split[0]);
    }
}
