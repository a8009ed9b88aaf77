/*
 * Shows one grade label in a row and paints the row green when the holder was built with
 * isSelected true. The flag is fixed at construction and refreshView sets no other background, so
 * a row this holder has painted green stays green.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class SettingGradeHolder extends BaseHolder<String> {
    private TextView tv_content;
    private boolean isSelected;
    private View view;
    public SettingGradeHolder(boolean isSelected) {
        this.isSelected=isSelected;
    }
    @Override
    public View initView() {
        view = UiUtils.inflateView(R.layout.item_setting_grade);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        return view;
    }

    @Override
    public void refreshView() {
        tv_content.setText(mData);
        if(isSelected){
            view.setBackgroundColor(Color.GREEN);
        }
    }
}
