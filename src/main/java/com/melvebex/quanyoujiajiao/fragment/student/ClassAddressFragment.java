/*
 * Shows the student's class addresses in a list fetched from the server, with the list, adapter
 * and default position held in static fields so other screens can change them without an instance.
 * onActivityCreated stores the host activity, finds the list view, requests the full list and then
 * wires the add button. A successful getAddressList replaces the shared list and builds a new
 * adapter. updateList then edits that list in place and refreshes the adapter, so it needs one
 * successful fetch first. Row holders report the default address position into default_at, which
 * resets to 0 on pause.
 */
package com.melvebex.quanyoujiajiao.fragment.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.EditAddressActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.ClassAddressHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassAddressFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onActivityCreated; the static getAddressList uses it both as the adapter's context
     * and as the request's context, so a static call made before that point passes null.
     */
    private static FragmentActivity activity;
    private View view;
    private ArrayList<String> list;
    private ImageView iv_add;
    private static ListView lv_content;
    /**
     * Shared with every ClassAddressHolder built by MyAdapter and replaced wholesale by each
     * successful fetch, so holders created after a reload see the new list.
     */
    private static ArrayList<ClassAddressBean.ClassAddress> cas = new ArrayList<>();
    public static MyAdapter myAdapter;
    /**
     * Written only by the holder callback in MyAdapter.getHolder, read through getDefaultPos, and
     * reset to 0 in onPause.
     */
    public static int default_at = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The add button is looked up here, but its click listener is attached later in
        // onActivityCreated.
        view = UiUtils.inflateView(R.layout.fragment_class_address);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initView();
        // islimit is false, so num is ignored and the whole list is requested.
        getAddressList(false, 1, true);

        initOnclicklistener();
    }

    private void initOnclicklistener() {
        iv_add.setOnClickListener(this);
    }

    private void initView() {
        lv_content = (ListView) view.findViewById(R.id.lv_content);
    }

    /**
     * With isadd false, removes the first entry whose id equals ca.id and stops; for example ids
     * [a, b, c] and ca.id b give [a, c]. With isadd true, appends ca to the end. Either way only
     * the local list and adapter change, with no request sent.
     */
    public static void updateList(ClassAddressBean.ClassAddress ca, boolean isadd) {
        if (!isadd) {
            for (int i = 0; i < cas.size(); i++) {
                if (cas.get(i).id.equals(ca.id)) {
                    cas.remove(i);
                    break;
                }
            }
            myAdapter.notifyDataSetChanged();
            return;
        }
        cas.add(ca);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * With islimit true the count is appended as a query parameter, so getAddressList(true, 5,
     * false) asks for "...get_myaddress&limit=5".
     */
    public static void getAddressList(boolean islimit, int num, boolean show) {
        String url;
        if (islimit) {
            url = "https://tutor.example/resource?f=get_myaddress&limit=" + num;
        } else {
            url = "https://tutor.example/resource?f=get_myaddress";
        }
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                        ClassAddressBean classAddress = GsonUtils.jsonToBean(result.toString(), ClassAddressBean.class);
                        // The parsed data replaces the shared list; only a non-null list gets a
                        // new adapter, otherwise the list view keeps the adapter it already had.
                        cas = classAddress.getData();
                        if (cas != null) {
                            // The static myAdapter is reassigned so that updateList notifies the
                            // adapter now attached to the list view.
                            myAdapter = new MyAdapter(cas, activity);
                            lv_content.setAdapter(myAdapter);
                        }
                    } else {
                        // Any status other than success shows the server's msg field instead of
                        // touching the list.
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
        }, null, "send_code", activity, show);
    }

    public static int getDefaultPos() {
        return default_at;
    }

    /**
     * Static so the static getAddressList can build it; each row's view comes from a
     * ClassAddressHolder.
     */
    public static class MyAdapter extends MyBaseAdapter<ClassAddressBean.ClassAddress> {
        private Activity ac;

        public MyAdapter(ArrayList<ClassAddressBean.ClassAddress> data, Activity act) {
            super(data);
            ac = act;
        }

        @Override
        public BaseHolder getHolder(int position) {
            // The holder receives the shared static list rather than the adapter's data argument;
            // after a fetch they are the same list object, because getAddressList builds the
            // adapter from cas.
            return new ClassAddressHolder(ac, cas, MyAdapter.this, new ClassAddressHolder.OnSetDefaultListener() {
                @Override
                public void setDefaultPosition(int pos) {
                    default_at = pos;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                // Passes isAdded = 1 to the edit screen.
                intent.putExtra("isAdded", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Returns getDefaultPos to 0 until a holder reports a position again.
        default_at=0;
    }
}
