/*
 * Shows the teacher's other certificates, taken from the hosting OtherAuthenticationActivity, in a
 * list that cannot be edited, and lets the user add one more by name. Each onResume takes the
 * activity's list from getDataList, builds a new adapter over it and binds the click listeners.
 * Tapping the add icon reveals the input row and confirm button and scrolls to them. Confirm
 * checks the trimmed name and POSTs it; on success the name is appended to the shown list, that
 * list is stored in App.otherCerts and the activity finishes. onDestroy cancels pending requests
 * by tag.
 */
package com.melvebex.quanyoujiajiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.OtherAuthenticationActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.OtherAuthenticationHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.VerScollListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherAuthenticationShowFragment extends Fragment implements
        View.OnClickListener {
    private View view;
    private ImageView iv_add;
    private LinearLayout ll_add;
    private TextView tv_confirm;
    /**
     * Replaced in onResume by the activity's list. The adapter and the success callback both work
     * on this same instance.
     */
    private ArrayList<MyCert.Other> others = new ArrayList<MyCert.Other>();
    private ScrollView sl_container;
    private VerScollListView lv_content;
    private MyAdapter myAdapter;
    /**
     * Set by a cast in onResume, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private OtherAuthenticationActivity mActivity;
    private EditText et_input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because initView, which runs from onResume and not from here, finds its
        // children on this view.
        view = UiUtils.inflateView(R.layout.fragment_other_authentication_show);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so views are looked up again, a new adapter is built and
        // listeners are bound again each time. Changes the activity made to its list while paused
        // are picked up this way.
        mActivity = (OtherAuthenticationActivity) getActivity();
        others = mActivity.getDataList();
        initView();
        initOnclicklistener();
    }

    private void initOnclicklistener() {
        iv_add.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    private void initView() {
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        et_input = (EditText) view.findViewById(R.id.et_input);
        sl_container = (ScrollView) view.findViewById(R.id.sl_container);
        // A null list from the activity is replaced by an empty local list so the adapter and a
        // later add never see null. That list is then not the activity's own.
        if (others == null) {
            others = new ArrayList<>();
        }
        lv_content = (VerScollListView) view.findViewById(R.id.lv_content);
        myAdapter = new MyAdapter(others);
        lv_content.setAdapter(myAdapter);
    }

    private class MyAdapter extends MyBaseAdapter<MyCert.Other> {

        public MyAdapter(ArrayList<MyCert.Other> data) {
            super(data);
        }

        /**
         * The position is ignored; each call builds a new holder and hides its delete icon.
         */
        @Override
        public BaseHolder<MyCert.Other> getHolder(int position) {
            OtherAuthenticationHolder holder = new OtherAuthenticationHolder();
            //不让删
            holder.mRootView.findViewById(R.id.iv_delete)
                    .setVisibility(View.GONE);
            return holder;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                completeAddAuthentication();
                break;
            case R.id.iv_add:
                ll_add.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.VISIBLE);
                //滚动到输入
                sl_container.post(new Runnable() {
                    @Override
                    public void run() {
                        sl_container.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                lv_content.post(new Runnable() {
                    @Override
                    public void run() {
                        lv_content.setSelection(lv_content.getCount() - 1);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void completeAddAuthentication() {
        // Trimming makes a name made only of spaces count as empty, so it gets the toast and no
        // request is sent.
        final String authenticationName = et_input.getText().toString().trim();
        if ("".equals(authenticationName)) {
            UiUtils.showToast("证书名称不能为空");
        } else {
            updateCert(authenticationName);
        }
    }

    private void updateCert(final String authenticationName) {
        HashMap<String, String> map = new HashMap<String, String>();
        // cert_type and flag are fixed values, so each confirm sends exactly one add request for a
        // single name.
        map.put("cert_type", "9");
        map.put("flag", "add");
        map.put("cert_names", authenticationName);
        // Sent with the tag "update_cert", which onDestroy uses to cancel it.
        NetWorkUtils.requestJsonObject(Request.Method.POST, "https://tutor-api.example/profile?f=update_cert",
                new NetWorkUtils.OnJsonObjectFinishListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            String status = result.getString("status");
                            // Only StatusUtils.SUCCESS counts as success. The name is appended locally,
                            // published to App.otherCerts and the activity closes, with no
                            // refetch. StatusUtils.UNLOGIN shows the server message and opens login. Any other
                            // status, or a missing key, shows a generic failure.
                            if (StatusUtils.SUCCESS.equals(status)) {
                                MyCert.Other other = new MyCert.Other();
                                other.cert_name = authenticationName;
                                // Appended to the instance the adapter shows. App.otherCerts is
                                // then set to that same reference, not a copy.
                                others.add(other);
                                App.otherCerts = others;
                                getActivity().finish();
                            } else if (StatusUtils.UNLOGIN.equals(result
                                    .getString("status"))) {
                                UiUtils.showToast(result.getString("msg"));
                                startActivity(new Intent(getActivity(),
                                        LoginActivity.class));
                            } else {
                                UiUtils.showToast("操作失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.showToast("操作失败");
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // Transport errors get a network hint instead of the generic failure toast
                        // used for bad statuses.
                        UiUtils.showToast("请检查网络设置");
                    }
                }, map, "update_cert", getActivity(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops a late callback from reaching getActivity() after the fragment
        // is destroyed.
        App.getRequestQueen().cancelAll("update_cert");
        App.getRequestQueen().cancelAll("get_mycert");
    }

    /**
     * Only notifies the adapter, so it shows changes made to the list instance the adapter was
     * built on. It needs onResume to have run first, or myAdapter is null.
     */
    public void update() {
        myAdapter.notifyDataSetChanged();
    }

}
