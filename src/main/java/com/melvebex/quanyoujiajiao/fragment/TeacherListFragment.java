/*
 * Shows a paged list of teachers near the hosting activity's coordinates and keeps track of which
 * teachers the user has put in a cart. On creation it fetches the cart to set the count label,
 * then builds a base URL from the activity's lat/lnt and loads page 1, filtered by the saved city.
 * Swipe refresh reloads page 1 and the load listener fetches the next page; both go through
 * getData, which either replaces or appends to the list. A condition search switches later
 * refreshes and loads to a condition URL. The list, cart, adapter and count label are static, so
 * other screens update them through the static updateList and updateSelectNumber methods.
 */
package com.melvebex.quanyoujiajiao.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.student.LaunchClassInformationActivity;
import com.melvebex.quanyoujiajiao.activity.student.SelectedTeacherActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherListActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherLocationAcitivty;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher.Data;
import com.melvebex.quanyoujiajiao.bean.student.SelectCondition;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.TeacherListHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.ProfileJudge;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    private View view;
    private TextView tv_address, tv_invite, tv_right;
    private ListView lv_teacher;
    private LinearLayout ll_temp;
    /**
     * Current page number sent as the p parameter; starts at 1, is reset to 1 on refresh and
     * condition search, and goes up by one on each load-more.
     */
    private int page = 1;
    /**
     * Page size baked into rootUrl once in onCreateView, so changing it later has no effect on
     * requests.
     */
    private int limit = 10;
    /**
     * Static so the static update methods can reach it; holds the teachers currently shown, shared
     * by the adapter and its holders.
     */
    private static ArrayList<AddedTeacher.Data> data = new ArrayList<AddedTeacher.Data>();
    /**
     * Teachers in the cart, as last fetched by getAddedData and then kept in step by the static
     * update methods; its size drives the count label and checkAddedData.
     */
    private static ArrayList<AddedTeacher.Data> dataAdded = new ArrayList<AddedTeacher.Data>();
    private static MyAdapter myAdapter;
    private String rootUrl;
    private String conditionUrl;
    private MediaPlayer mMediaPlayer;
    private RefreshLayout swipe_container;
    private DrawerLayout mDrawer;
    /**
     * Set by requestNetByCondition so that getUrl rebuilds conditionUrl once from the new
     * condition; cleared right after that rebuild.
     */
    private boolean isFirstGetByCondition = false;
    /**
     * Once a condition search has run, this stays true, so every later refresh and load-more
     * reuses conditionUrl instead of the city URL.
     */
    private boolean complexSearch = false;
    /**
     * Static so the static update methods can refresh the cart count label.
     */
    private static TextView tv_teacherNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = UiUtils.inflateView(R.layout.fragment_teacher_list);
        initView();
        TeacherListActivity activity = (TeacherListActivity) getActivity();
        // Base URL shared by every list request; getUrl appends the city or condition filters and
        // the page number. The cast assumes the host is a TeacherListActivity.
        rootUrl = "https://tutor-service.example/resource?f=get_teacher_list&lat=" + activity.lat + "&lng=" + activity.lnt + "&limit=" + limit;
        // The first page is requested with show true, so the request shows progress and failures
        // are reported by toast.
        getData(getUrl(false, null), true, false);
        // initTitleBar must run before initOnclickListener because it is what finds tv_right.
        initTitleBar();
        initOnclickListener();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cart is requested before the view exists; its callback writes to the static count
        // label.
        getAddedData();
    }

    /**
     * @Description: 获取已添加的教员
     */
    public void getAddedData() {
        String url = "https://tutor-service.example/resource?f=get_teacher_cart";
        NetWorkUtils.OnJsonObjectFinishListener listener = new NetWorkUtils.OnJsonObjectFinishListener() {

            @Override
            public void onSuccess(JSONObject result) {
                String jsonStr = result.toString();
                AddedTeacher teachers = GsonUtils.jsonToBean(jsonStr, AddedTeacher.class);
                // A cart response with no data field yields null, which is replaced by an empty
                // list so size checks elsewhere keep working.
                dataAdded = teachers.data;
                if (dataAdded == null) {
                    dataAdded = new ArrayList<AddedTeacher.Data>();
                    tv_teacherNum.setText("0名教员");
                } else {
                    tv_teacherNum.setText(dataAdded.size() + "名教员");
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        };
        // Unlike the list request, this one is sent with show false and is not cancelled in
        // onDestroy, which cancels only the get_teacher_list tag.
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, listener, null, "get_teahcer_cart", getActivity(), false);
    }

    /**
     * @Description: 获取数据
     */
    public void getData(String url, final boolean show, final boolean isLoadMore) {
        NetWorkUtils.OnJsonObjectFinishListener listener = new NetWorkUtils.OnJsonObjectFinishListener() {

            @Override
            public void onSuccess(JSONObject result) {
                String jsonStr = result.toString();
                AddedTeacher teachers = GsonUtils.jsonToBean(jsonStr, AddedTeacher.class);
                try {
                    if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                        if (!isLoadMore) {
                            data.clear();
                            // The list is replaced by the response's own list rather than
                            // refilled, so the adapter and the click handler below read the new
                            // list through the static field.
                            data = teachers.data;
                            myAdapter = new MyAdapter(data);
                            lv_teacher.setAdapter(myAdapter);
                            lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(UiUtils.getContext(), TeacherDetailInfoActivity.class);
                                    // Looks up the tapped row in the current list at click time,
                                    // so rows appended later by load-more are opened with the
                                    // right id.
                                    intent.putExtra("teacher_id", data.get(position).user_id);
                                    intent.putExtra("category", "list");
                                    startActivity(intent);
                                }
                            });
                            swipe_container.setRefreshing(false);
                        } else {
                            // An empty page appends nothing but still ends the loading indicator.
                            if (teachers.data.size() > 0) {
                                data.addAll(teachers.data);
                                myAdapter.notifyDataSetChanged();
                            }
                            swipe_container.setLoading(false);
                        }
                    } else if ("1008".equals(result.getString("status"))) {
                        if (show) {
                            UiUtils.showToast("暂时没有数据");
                        } else {
                            if (isLoadMore) {
                                UiUtils.showToast("没有更多数据了");
                                swipe_container.setLoading(false);
                            } else {
                                swipe_container.setRefreshing(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (show) {
                    if (error.networkResponse != null) {
                        byte[] htmlBodyBytes = error.networkResponse.data;
                        System.out.println(new String(htmlBodyBytes) + "," + error);
                    }
                    UiUtils.showToast("失败：" + error.getMessage() + "," + error);
                } else {
                    if (isLoadMore) {
                        // Undoes the page++ from onLoad so a retry asks for the same page again;
                        // for example a failed load of page 3 leaves page at 2 and the next load
                        // asks for 3 again.
                        page--;
                        swipe_container.setLoading(false);
                    } else {
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        };
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, listener, null, "get_teacher_list", getActivity(), show);
    }

    /**
     * @Description: 设置监听
     */
    private void initOnclickListener() {
        tv_right.setOnClickListener(this);
        tv_teacherNum.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // ll_temp closes the hosting activity when tapped.
        ll_temp.setOnClickListener(this);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadListener(this);
        tv_teacherNum = (TextView) view.findViewById(R.id.tv_teacherNum);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_invite = (TextView) view.findViewById(R.id.tv_invite);
        lv_teacher = (ListView) view.findViewById(R.id.lv_teacher);
        ll_temp = (LinearLayout) view.findViewById(R.id.ll_temp);
    }

    /**
     * @Description:初始化标题栏
     */
    private void initTitleBar() {
        TextView tv_middle = (TextView) view.findViewById(R.id.tv_middle);
        tv_middle.setText("教员列表");
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setBackgroundResource(R.drawable.shaixuan);
    }

    @Override
    public void onClick(View v) {
        // The user counts as logged in only when user name, password and user type are all stored;
        // any missing one sends the address, count and invite taps to LoginActivity.
        String userName = PrefUtils.getString(UiUtils.getContext(), "userName", null);
        String password = PrefUtils.getString(UiUtils.getContext(), "password", null);
        String user_type = PrefUtils.getString(UiUtils.getContext(), "user_type", null);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_address:
                if (userName == null || password == null || user_type == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (checkAddedData()) {
                        intent = new Intent(UiUtils.getContext(), TeacherLocationAcitivty.class);
                        intent.putExtra("category", "multi");
                        startActivity(intent);
                    }

                }
                break;
            case R.id.ll_temp:
                getActivity().finish();
                break;
            case R.id.tv_right:
                // mDrawer is supplied by the host through setDrawerLayout; the filter button only
                // opens it.
                mDrawer.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_teacherNum:
                if (userName == null || password == null || user_type == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(UiUtils.getContext(), SelectedTeacherActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_invite:
                if (userName == null || password == null || user_type == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (checkAddedData()) {
                        // Booking also needs a complete profile as judged by ProfileJudge;
                        // otherwise a dialog asks the user to fill it in and nothing is started.
                        if (ProfileJudge.judge()) {
                            intent = new Intent(UiUtils.getContext(), LaunchClassInformationActivity.class);
                            intent.putExtra("category", "multi");
                            startActivity(intent);
                            playSound();
                        } else {
                            ProfileJudge.showSetProfileDialog(getActivity());
                        }
                    }

                }
                break;
        }
    }

    /**
     * @Description: 检查教员是否足够
     */
    private boolean checkAddedData() {
        // True only when the cart holds at least one teacher; otherwise shows a toast asking the
        // user to add a teacher first.
        boolean enough = true;
        if (dataAdded.size() < 1) {
            UiUtils.showToast("请添加您要预约的教员");
            enough = false;
        }
        return enough;
    }

    /**
     * @Description:播放声音
     */
    private void playSound() {
        mMediaPlayer = new MediaPlayer();
        // MediaPlayer.create returns a player that is already prepared, so start can be called
        // directly; the player is kept in a field so onDestroy can stop it.
        mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.getteacher); //重新设置要播放的音频
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(false);      // 设置是否重复播放
        mMediaPlayer.start();                // 开始播放
    }

    public void setDrawerLayout(DrawerLayout drawer) {
        mDrawer = drawer;
    }

    /**
     * @Description: 取消请求并停止播放
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getRequestQueen().cancelAll("get_teacher_list");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer = null;
        }
    }

    /**
     * @Description: 选择条件查询
     */
    public void requestNetByCondition(SelectCondition condition) {
        // Both flags are set before getData so getUrl rebuilds conditionUrl from this condition,
        // and later refresh and load-more keep using it.
        isFirstGetByCondition = true;
        complexSearch = true;
        page = 1;
        getData(getUrl(true, condition), true, false);
    }

    /**
     * Turns the text into UTF-8 bytes, decodes them again with the platform default charset, then
     * percent-encodes the result as UTF-8 for use as a query value. If encoding throws, null is
     * returned and is appended to the URL as the text null.
     */
    public String gbkToUtf8(String text) {
        String result = null;
        try {
            result = java.net.URLEncoder.encode(new String(text.getBytes("utf-8")), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @Description: 获取请求的url
     */
    public String getUrl(boolean isCondition, SelectCondition condition) {
        // With isCondition true, conditionUrl is rebuilt only on the first call after
        // requestNetByCondition and only when a condition is given; calls from refresh and load
        // pass null and reuse the stored URL with the current page.
        String url = null;
        if (isCondition) {
            if (isFirstGetByCondition) {
                if (condition != null) {
                    isFirstGetByCondition = false;
                    conditionUrl = rootUrl;
                    // Text fields equal to the empty string and id fields equal to "0" are left
                    // out; for example order "" and g_id "3" add only "&g_id=3" before "&p=1" is
                    // appended.
                    conditionUrl += "".equals(condition.order) ? "" : "&order=" + gbkToUtf8(condition.order);
                    conditionUrl += "0".equals(condition.g_id) ? "" : "&g_id=" + gbkToUtf8(condition.g_id);
                    conditionUrl += "0".equals(condition.c_id) ? "" : "&c_id=" + gbkToUtf8(condition.c_id);
                    conditionUrl += "".equals(condition.province) ? "" : "&province=" + gbkToUtf8(condition.province);
                    conditionUrl += "".equals(condition.city) ? "" : "&city=" + gbkToUtf8(condition.city);
                    conditionUrl += "".equals(condition.district) ? "" : "&district=" + gbkToUtf8(condition.district);
                    conditionUrl += "".equals(condition.college) ? "" : "&college=" + gbkToUtf8(condition.college);
                    conditionUrl += "".equals(condition.sex) ? "" : "&sex=" + gbkToUtf8(condition.sex);
                }
            }
            url = conditionUrl + "&p=" + page;
        } else {
            // Without a condition, the list is filtered by the saved city; with page 2 the URL
            // ends in "&limit=10&city=<encoded city>&p=2".
            String city = PrefUtils.getString(UiUtils.getContext(), "city", null);
            if (city != null && !"".equals(city)) {
                String utf8city;
                try {
                    utf8city = URLEncoder.encode(new String(city.getBytes("utf-8")), "utf-8");
                    url = rootUrl + "&city=" + utf8city + "&p=" + page;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url = rootUrl + "&p=" + page;
                }
            } else {//没有设置授课地址
                // No saved city means the list is requested unfiltered, and the user is told by
                // toast to set a teaching address.
                UiUtils.showToast("请到个人中心设置授课地址");
                url = rootUrl + "&p=" + page;
            }
        }
        return url;
    }

    /**
     * @Description: 更新数据
     */
    public static void updateList(AddedTeacher.Data temp) {
        //更新data 数据
        for (Data item : data) {
            // Updates only the first list row with the same user_id and leaves the list untouched
            // when none matches.
            if (item.user_id.equals(temp.user_id)) {
                item.is_in_cart = temp.is_in_cart;
                myAdapter.notifyDataSetChanged();
                break;
            }
        }
        //更新dataAdded 数据
        ArrayList<Data> list = dataAdded;
        // Removes the first cart entry with the same user_id whatever the new is_in_cart value is,
        // so this overload only ever shrinks the cart.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).user_id.equals(temp.user_id)) {
                dataAdded.remove(i);
                break;
            }
        }
        //更新ａｄｄedNumber
        if (tv_teacherNum != null) tv_teacherNum.setText(dataAdded.size() + "名教员");
    }

    /**
     * @Description: 更新数据
     */
    public static void updateList(String user_id, String is_in_cart, boolean isAdd) {
        // The list row found by user_id becomes the cart entry; if the teacher is not in the
        // current list, temp stays null and the cart is left as is.
        Data temp = null;
        //更新data 数据
        for (Data item : data) {
            if (item.user_id.equals(user_id)) {
                item.is_in_cart = is_in_cart;
                temp = item;
                myAdapter.notifyDataSetChanged();
                break;
            }
        }
        //更新dataAdded 数据
        if (isAdd) {//用户选择添加
            if (temp != null) {
                // Appended without checking for an existing entry, so adding the same teacher
                // twice counts them twice.
                dataAdded.add(temp);
            }
        } else {
            if (temp != null) {
                ArrayList<Data> list = dataAdded;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).user_id.equals(temp.user_id)) {
                        dataAdded.remove(i);
                        break;
                    }
                }
            }
        }
        if (tv_teacherNum != null) tv_teacherNum.setText(dataAdded.size() + "名教员");
    }

    /**
     * Changes only the cart and its label, not the shown list; removal matches on user_id and
     * drops the first match only.
     */
    public static void updateSelectNumber(boolean isAdd, Data temp) {
        ArrayList<Data> list = dataAdded;
        if (!isAdd) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).user_id.equals(temp.user_id)) {
                    dataAdded.remove(i);
                    break;
                }
            }
        } else {
            dataAdded.add(temp);
        }
        tv_teacherNum.setText(dataAdded.size() + "名教员");
    }

    public static int getSelectNumber() {
        // Size of the static cart, as last fetched or updated.
        return dataAdded.size();
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (complexSearch) {
            // Passing null reuses the stored conditionUrl; isFirstGetByCondition is already false
            // after the first condition search, so it is not rebuilt.
            getData(getUrl(true, null), false, false);
        } else {
            getData(getUrl(false, null), false, false);
        }
    }

    @Override
    public void onLoad() {
        // The page is raised before the request and lowered again in getData's failure branch if
        // the load fails.
        page++;
        if (complexSearch) {
            getData(getUrl(true, null), false, true);
        } else {
            getData(getUrl(false, null), false, true);
        }
    }

    private class MyAdapter extends MyBaseAdapter<Data> {

        public MyAdapter(ArrayList<Data> data) {
            super(data);
        }

        @Override
        public BaseHolder<Data> getHolder(int position) {
            // Each holder gets the static list and its position, so it reads the same list the
            // adapter shows even after load-more appends to it.
            return new TeacherListHolder(TeacherListFragment.this.getActivity(), TeacherListFragment.data, position);
        }
    }
}
