/*
 * Shows a help-guide menu whose title and entries depend on the stored "user_type": "2" gets the
 * teacher guide with four rows, "1" the student guide with three and the fourth row hidden. init
 * sets the relative help paths and reads user_type before initView and initOnclickListener run. A
 * click maps the row id to the matching path and starts HelpAppActivity with it as the "helpUrl"
 * extra. Any other user_type leaves the title unchanged and makes every click do nothing.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.HelpAppActivity;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class TeacherHelpActivity extends BaseActivity implements android.view.View.OnClickListener {
    private String ip;
    private LinearLayout tc_join,tc_pingtai,tc_jiejiajiao,tc_teach;
    private TextView tv_join,tv_pingtai,tv_fabu,tv_shouke;
    private String user_type;
    private String path_tpingtai,path_tjoin,path_tjieke,path_tshouke,path_spingtai,path_sjoin,path_syueke;
    @Override
    public void actrueLoadData() {
        // 无需加载网络数据，直接显示页面
        getDataSuccess();
    }

    @Override
    public View actrueCreateSuccessView() {
        // 加载xml文件 页面
        return UiUtils.inflateView(R.layout.activity_teacher_help);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void init() {
        // 初始化控件信息
        path_tpingtai="admin/pingtai";
        // Paths are relative; the t-prefixed ones serve user_type "2" and the s-prefixed ones
        // user_type "1".
        path_tjoin="admin/teacherJoin";
        path_tjieke="admin/jieke";
        path_tshouke="admin/shouke";

        path_spingtai="admin/spingtai";
        path_sjoin="admin/sjoin";
        path_syueke="admin/yueke";
        // Defaults to null when unset, which matches neither branch in initView or onClick.
        user_type= PrefUtils.getString(UiUtils.getContext(), "user_type", null);

        initView();
        initOnclickListener();

    }

    @Override
    public void onClick(View v) {
        // For teachers, rows zhinan1 to zhinan4 open the pingtai, join, jieke and shouke paths in
        // that order.
        if("2".equals(user_type)){
            switch (v.getId()) {
                case R.id.zhinan1:
                    openUrl(path_tpingtai);
                    break;
                case R.id.zhinan2:
                    openUrl(path_tjoin);
                    break;
                case R.id.zhinan3:
                    openUrl(path_tjieke);
                    break;
                case R.id.zhinan4:
                    openUrl(path_tshouke);
                    break;
                default:
                    break;
            }
        }else if ("1".equals(user_type)){
            // There is no zhinan4 case for students, matching the row initView hides for them.
            switch (v.getId()) {
                case R.id.zhinan1:
                    openUrl(path_spingtai);
                    break;
                case R.id.zhinan2:
                    openUrl(path_sjoin);
                    break;
                case R.id.zhinan3:
                    openUrl(path_syueke);
                    break;

                default:
                    break;
            }
        }
    }

    public void initView() {
        //设置标题等
        TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
        tc_join = (LinearLayout) findViewById(R.id.zhinan1);
        tc_pingtai = (LinearLayout) findViewById(R.id.zhinan2);
        tc_jiejiajiao = (LinearLayout) findViewById(R.id.zhinan3);
        tc_teach = (LinearLayout) findViewById(R.id.zhinan4);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_pingtai = (TextView) findViewById(R.id.tv_pingtai);
        tv_fabu = (TextView) findViewById(R.id.tv_fabu);
        tv_shouke = (TextView) findViewById(R.id.tv_shouke);
        // Teachers keep the layout's own labels; students get two rows relabelled and the fourth
        // row hidden.
        if("2".equals(user_type)){
            tv_middle.setText("教员指南");

        }else if("1".equals(user_type)){
            tv_middle.setText("学员指南");
            tv_join.setText("学员注册指南");
            tv_fabu.setText("学员约课指南");

            // INVISIBLE rather than GONE hides the row but keeps its space in the layout.
            tc_teach.setVisibility(View.INVISIBLE);

        }
    }

    private void initOnclickListener() {
        tc_join.setOnClickListener(this);
        tc_pingtai.setOnClickListener(this);
        tc_jiejiajiao.setOnClickListener(this);
        // The fourth row still gets the listener; for students onClick has no case for its id, so
        // the click is ignored.
        tc_teach.setOnClickListener(this);
    }
    /**
     * 打开帮助页面
     * */
    public void openUrl(String url){
        // The relative path is passed unchanged under the "helpUrl" key.
        Intent intent = new Intent(UiUtils.getContext(), HelpAppActivity.class);
        intent.putExtra("helpUrl", url);
        startActivity(intent);
    }
}
