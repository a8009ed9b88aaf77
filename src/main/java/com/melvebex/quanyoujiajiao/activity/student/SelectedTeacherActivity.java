/*
 * Shows the teachers in the student's selection list from the server, with their count, and offers
 * three actions: class info, teacher locations and an invite that first checks the profile and
 * plays a sound. getData replaces the static dataAdded and copies it into tempList. Static members
 * let updateList and updateSelectNumber change the list, adapter and count label without an
 * instance, e.g. from the list item holders that receive dataAdded. onDestroy cancels the list
 * request by its tag.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.teacer.SelectedTeacherHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.ProfileJudge;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectedTeacherActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so the static updateList and updateSelectNumber can change them from outside an
	 * instance. After getData tempList holds a copy of the list that dataAdded starts as.
	 */
	private static ArrayList<AddedTeacher.Data> dataAdded = new ArrayList<AddedTeacher.Data>();
	private static ArrayList<AddedTeacher.Data> tempList = new ArrayList<AddedTeacher.Data>();
	private ListView lv_teacher;
	private static TextView tv_teacherNum;
	private TextView tv_address;
	private TextView tv_invite;
	private MediaPlayer mMediaPlayer;

	@Override
	public void actrueLoadData() {
		// The loaded list reaches BaseActivity through getDataIng, and a failure through
		// getDataFailer.
		getData();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.fragment_select_teacher_list);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		App.getInstance().addActivity(this);
		initTitleBar();
		initView();
		initOnclickListener();
		initState();
	}

	public void getData() {
		NetWorkUtils.requestJsonObject(Method.GET, "https://app-server.example/resource?f=get_teacher_cart",
				new NetWorkUtils.OnJsonObjectFinishListener() {

					public void onSuccess(JSONObject result) {

						String jsonStr = result.toString();
						AddedTeacher teachers = GsonUtils
								.jsonToBean(jsonStr, AddedTeacher.class);
						// tempList keeps its own copy of the loaded teachers, so one removed from
						// dataAdded can still be found there and added back.
						dataAdded = teachers.data;
						// A null list gives a null copy as well.
						tempList = dataAdded == null ? null : new ArrayList<AddedTeacher.Data>(dataAdded);
						getDataIng(result);
					}

					@Override
					public void onFailure(VolleyError error) {
						getDataFailer();
					}
				}, null, "get_teahcer_cart", this, true);
	}

	private void initState() {
		// The adapter wraps whichever list dataAdded refers to at this moment; updateList changes
		// that same static list and notifies the adapter.
		myAdapter = new MyAdapter(dataAdded);
		lv_teacher.setAdapter(myAdapter);
		lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UiUtils.getContext(),
						TeacherDetailInfoActivity.class);
				// The clicked position indexes dataAdded, so the list must match what the adapter
				// shows.
				intent.putExtra("teacher_id", dataAdded.get(position).user_id);
				intent.putExtra("category", "add");
				startActivity(intent);
			}
		});

	}

	/**
	 * A null list and an empty one both show the same toast and return false; true needs at least
	 * one teacher.
	 */
	private boolean checkDataSize() {
		if (dataAdded != null) {
			if (dataAdded.size() < 1) {
				UiUtils.showToast("请添加您要预约的教员");
				return false;
			}
			return true;
		} else {
			UiUtils.showToast("请添加您要预约的教员");
			return false;
		}

	}

	private void initOnclickListener() {
		tv_teacherNum.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_invite.setOnClickListener(this);

	}

	private void initView() {
		tv_teacherNum = (TextView) findViewById(R.id.tv_teacherNum);
		// The count label falls back to zero when there is no list, e.g. 3 teachers show "3名教员".
		if (dataAdded == null) {
			tv_teacherNum.setText("0名教员");
		} else {
			tv_teacherNum.setText(dataAdded.size() + "名教员");
		}
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_invite = (TextView) findViewById(R.id.tv_invite);
		lv_teacher = (ListView) findViewById(R.id.lv_teacher);
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("选定教员");
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		case R.id.tv_teacherNum:
			// The count label itself works as a button that opens class info for all selected
			// teachers.
			if (checkDataSize()) {
				intent = new Intent(UiUtils.getContext(),
						LaunchClassInformationActivity.class);
				intent.putExtra("category", "multi");
				startActivity(intent);
			}
			break;
		case R.id.tv_address:
			if (checkDataSize()) {
				intent = new Intent(UiUtils.getContext(),
						TeacherLocationAcitivty.class);
				intent.putExtra("category", "multi");
				startActivity(intent);
			}
			break;
		case R.id.tv_invite:
			if (checkDataSize()) {
				// Inviting also needs ProfileJudge.judge() to pass; otherwise a dialog asks the
				// user to set the profile and nothing is started.
				if(ProfileJudge.judge()){				
				intent = new Intent(UiUtils.getContext(),
						LaunchClassInformationActivity.class);
				intent.putExtra("category", "multi");
				startActivity(intent);
				// The sound starts after the next screen is launched.
				playSound();
				}else {
					ProfileJudge.showSetProfileDialog(this);
				}
				
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getRequestQueen().cancelAll("get_teahcer_cart");
	}

	public class MyAdapter extends MyBaseAdapter<AddedTeacher.Data> {

		public MyAdapter(ArrayList<AddedTeacher.Data> data) {
			super(data);
		}

		@Override
		public BaseHolder<AddedTeacher.Data> getHolder(int position) {
			// Each holder gets the activity, this adapter and the shared static list, so it can
			// change the selection itself.
			return new SelectedTeacherHolder(SelectedTeacherActivity.this,
					this, dataAdded);
		}

	}

	private void playSound() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer = MediaPlayer.create(this, R.raw.getteacher);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Played once from the raw resource on the music stream.
		mMediaPlayer.setLooping(false);
		mMediaPlayer.start();
	}

	/*
	 * 教员数量变化
	 */
	public static void updateSelectNumber() {
		// Needs tv_teacherNum bound by initView; shows the current size of dataAdded.
		tv_teacherNum.setText(dataAdded.size() + "名教员");
	}

	/**
	 * Adding looks the teacher up in tempList, updates is_in_cart and appends it; an id not in
	 * tempList changes nothing. Removing drops the first match in dataAdded. E.g. [A, B] minus B
	 * gives [A] and "1名教员"; adding B back finds it in tempList and gives [A, B].
	 */
	public static void updateList(String user_id, String is_in_cart,
			boolean isAdd) {
		if (isAdd) {
			for (AddedTeacher.Data teacher : tempList) {
				if (teacher.user_id.equals(user_id)) {
					teacher.is_in_cart = is_in_cart;
					// The loop stops right after the add, so a teacher is added once.
					dataAdded.add(teacher);
					myAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else {
			for (int i = 0; i < dataAdded.size(); i++) {
				AddedTeacher.Data teacher = dataAdded.get(i);
				if (teacher.user_id.equals(user_id)) {
					// The loop stops at once, so the index shift caused by remove never matters.
					dataAdded.remove(i);
					myAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

		// The label is refreshed whether or not a matching teacher was found.
		tv_teacherNum.setText(dataAdded.size() + "名教员");

	}
	/**
	 * Static so the static updateList can notify it.
	 */
	private static MyAdapter myAdapter;
}
