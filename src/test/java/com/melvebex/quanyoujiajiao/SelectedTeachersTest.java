package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.activity.student.SelectedTeacherActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;

/** The chosen teachers (SelectedTeacherActivity) and their places on the map (TeacherLocationAcitivty). */
public class SelectedTeachersTest extends AppTestCase {

	@Test
	public void chosenTeachersAreListedRemovedMappedAndInvited() throws Exception {
		BookingTest.registerSound();
		signIn("13900000001", "stud01");
		choose("1");
		choose("2");
		Activity chosen = start(SelectedTeacherActivity.class);
		ListView list = (ListView) chosen.findViewById(R.id.lv_teacher);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("2名教员", BookingTest.text(chosen, R.id.tv_teacherNum));
		assertEquals("教员：王老师", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_name)).getText().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_state).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("1名教员", BookingTest.text(chosen, R.id.tv_teacherNum));
		click(chosen, R.id.tv_address);
		Activity map = next(chosen);
		assertEquals("multi", map.getIntent().getStringExtra("category"));
		await(() -> markers(map) == 1); // the server's list has only 李老师 left
		click(chosen, R.id.tv_invite);
		assertEquals("multi", nextIntent(chosen).getStringExtra("category"));
		click(chosen, R.id.tv_teacherNum);
		assertEquals("multi", nextIntent(chosen).getStringExtra("category"));
	}

	@Test
	public void invitingWithNoChosenTeacherIsRefused() throws Exception {
		signIn("13900000001", "stud01");
		Activity chosen = start(SelectedTeacherActivity.class);
		await(() -> ((ListView) chosen.findViewById(R.id.lv_teacher)).getAdapter() != null);
		assertEquals("0名教员", BookingTest.text(chosen, R.id.tv_teacherNum));
		click(chosen, R.id.tv_invite);
		assertEquals("请添加您要预约的教员", toast());
		assertNull(nextIntent(chosen));
	}

	@Test
	public void oneTeachersPlaceOpensFromTheDetail() throws Exception {
		signIn("13900000001", "stud01");
		Intent detail = new Intent();
		detail.putExtra("teacher_id", "2");
		Activity teacher = start(TeacherDetailInfoActivity.class, detail);
		await(() -> teacher.findViewById(R.id.tv_address) != null);
		click(teacher, R.id.tv_address);
		Activity map = next(teacher);
		assertEquals("single", map.getIntent().getStringExtra("category"));
		await(() -> markers(map) == 1);
	}

	/** Markers shown on the map stand-in's surface, the MapView's first child. */
	private static int markers(Activity map) {
		return ((ViewGroup) ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0)).getChildCount();
	}

	/** Adds a teacher to the chosen list with the app's session, as its add buttons do. */
	private void choose(String teacherId) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t_id", teacherId);
		params.put("flag", "add");
		final JSONObject[] reply = new JSONObject[1];
		NetWorkUtils.requestJsonObject(Request.Method.POST, "http://tutoring.example/teach?f=update_teacher_cart",
				new NetWorkUtils.OnJsonObjectFinishListener() {
					public void onSuccess(JSONObject result) {
						reply[0] = result;
					}

					public void onFailure(VolleyError error) {
					}
				}, params, "choose");
		await(() -> reply[0] != null);
		assertEquals("1000", reply[0].getString("status"));
	}
}
