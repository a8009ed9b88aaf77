/*
 * Checks SystemMessageCenterActivity for a student and for a teacher. A plain message opens
 * WebViewActivity, and a lesson-cancel message opens MessageCancleActivity, where the teacher
 * agrees to the cancel. The second test first builds the cancel through the server actions the app
 * sends, using separate student and teacher sessions, and only then signs in as the teacher. The
 * messages helper waits for the list to exist and hold rows, because it loads after the screen
 * starts.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.MessageCancleActivity;
import com.melvebex.quanyoujiajiao.activity.SystemMessageCenterActivity;
import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.bean.SystemMessage;

/** The system message center and the two kinds of message it opens. */
public class MessagesTest extends AppTestCase {

	/**
	 * Waits for the list view to appear and hold at least one row, then returns it.
	 */
	private ListView messages(Activity center) throws Exception {
		await(() -> center.findViewById(R.id.lv_system_message) != null
				&& ((ListView) center.findViewById(R.id.lv_system_message)).getCount() > 0);
		return (ListView) center.findViewById(R.id.lv_system_message);
	}

	@Test
	public void plainMessageOpensItsPageWithTheSession() throws Exception {
		signIn("13900000001", "stud01");
		SystemMessageCenterActivity center = start(SystemMessageCenterActivity.class);
		messages(center);
		pick(center, R.id.lv_system_message, 0);
		Activity page = next(center);
		assertTrue(page instanceof WebViewActivity);
		assertEquals("消息", text(page, R.id.tv_middle));

		WebView web = (WebView) page.findViewById(R.id.web_view);
		String cookie = shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie");
		// The loaded URL minus its https scheme and host is the action path, which is posted again
		// with the cookie the WebView sent, so the page body is read with the same session.
		String action = shadowOf(web).getLastLoadedUrl().replaceFirst("^https://[^/]+/", "");
		// The page is fetched as a form POST with an empty body.
		String html = read(post(cookie, action, "application/x-www-form-urlencoded", new byte[0]));
		assertTrue(html, html.contains("欢迎加入家教平台！"));
	}

	@Test
	public void lessonCancelMessageIsAgreedFromItsDetail() throws Exception {
		// a paid lesson whose student asks to cancel it, through the actions the app sends
		String student = student();
		String teacher = session("13700000001", "teach01");
		// Two hours from 09:00 is the lesson time the cancel detail later shows as 09:00~11:00.
		call(student, "teach?f=create_teach_order", "t_id", "1", "g_id", "3", "c_id", "302", "addr_id", "1",
				"how_long", "2", "teach_date", "2030-05-04", "teach_time", "09:00");
		// The teacher's first pending request is the order just created, and its teach_id drives
		// the rest of the test.
		String teachId = call(teacher, "resource?f=get_teach_request").getJSONArray("data").getJSONObject(0)
				.getString("teach_id");
		call(teacher, "teach?f=response_teach", "teach_id", teachId);
		assertTrue(server.markPaid(teachId));
		// qXOrder is the student's cancel request, which leads to the message the teacher finds
		// below.
		call(student, "teach?f=qXOrder", "teach_id", teachId);

		signIn("13700000001", "teach01");
		SystemMessageCenterActivity center = start(SystemMessageCenterActivity.class);
		ListView list = messages(center);
		int row = 0;
		// Rows with an empty sn are passed over; the first row with a sn is the one opened as the
		// cancel message.
		while (((SystemMessage.Data) list.getAdapter().getItem(row)).sn.isEmpty()) {
			row++;
		}
		String sn = ((SystemMessage.Data) list.getAdapter().getItem(row)).sn;
		pick(center, R.id.lv_system_message, row);
		Activity detail = next(center);
		assertTrue(detail instanceof MessageCancleActivity);
		// The detail loads asynchronously and must show the same sn as the list item.
		await(() -> sn.equals(text(detail, R.id.tv_number)));
		assertEquals("三年级", text(detail, R.id.tv_grade));
		assertEquals("09:00~11:00", text(detail, R.id.tv_time));

		click(detail, R.id.btn_sure);
		// Agreeing shows the toast and finishes the detail.
		await(() -> "已确认取消课程".equals(toast()));
		assertTrue(detail.isFinishing());

		// once cancelled, the same message no longer offers to agree
		MessageCancleActivity again = start(MessageCancleActivity.class, detail.getIntent());
		// Reopening with the same intent must hide the agree button, now that the lesson is
		// cancelled on the server.
		await(() -> again.findViewById(R.id.btn_sure).getVisibility() == View.GONE);
	}
}
