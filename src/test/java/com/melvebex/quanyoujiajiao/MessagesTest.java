package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.activity.MessageCancleActivity;
import com.melvebex.quanyoujiajiao.activity.SystemMessageCenterActivity;
import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.bean.SystemMessage;

/** The system message center and the two kinds of message it opens. */
public class MessagesTest extends AppTestCase {

	/** Sends one request to the stand-in as the app would, keeping the session cookie in cookie[0]. */
	private String http(String url, String form, String[] cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
		if (cookie[0] != null) {
			c.setRequestProperty("Cookie", cookie[0]);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		if (c.getHeaderField("Set-Cookie") != null) {
			cookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toString("UTF-8");
	}

	private ListView messages(Activity center) throws Exception {
		await(() -> center.findViewById(R.id.lv_system_message) != null
				&& ((ListView) center.findViewById(R.id.lv_system_message)).getCount() > 0);
		return (ListView) center.findViewById(R.id.lv_system_message);
	}

	private void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void plainMessageOpensItsPageWithTheSession() throws Exception {
		signIn("13900000001", "stud01");
		SystemMessageCenterActivity center = start(SystemMessageCenterActivity.class);
		tap(messages(center), 0);
		Activity page = next(center);
		assertTrue(page instanceof WebViewActivity);
		assertEquals("消息", ((TextView) page.findViewById(R.id.tv_middle)).getText().toString());

		WebView web = (WebView) page.findViewById(R.id.web_view);
		String cookie = shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie");
		String html = http(shadowOf(web).getLastLoadedUrl(), null, new String[] {cookie});
		assertTrue(html, html.contains("欢迎加入家教平台！"));
	}

	@Test
	public void lessonCancelMessageIsAgreedFromItsDetail() throws Exception {
		// a paid lesson whose student asks to cancel it, through the actions the app sends
		String[] student = new String[1];
		String[] teacher = new String[1];
		http("http://tutoring.example/user?f=login", "mobile=13900000001&password=stud01", student);
		http("http://tutoring.example/user?f=login", "mobile=13700000001&password=teach01", teacher);
		http("http://api.example/teach?f=create_teach_order", "t_id=1&g_id=3&c_id=302&addr_id=1&how_long=2"
				+ "&teach_date=2030-05-04&teach_time=09:00", student);
		String teachId = new JSONObject(http("http://tutor.example/resource?f=get_teach_request", null, teacher))
				.getJSONArray("data").getJSONObject(0).getString("teach_id");
		http("http://tutor-api.example/teach?f=response_teach", "teach_id=" + teachId, teacher);
		assertTrue(server.markPaid(teachId));
		http("http://edu-service.example/teach?f=qXOrder", "teach_id=" + teachId, student);

		signIn("13700000001", "teach01");
		SystemMessageCenterActivity center = start(SystemMessageCenterActivity.class);
		ListView list = messages(center);
		int row = 0;
		while (((SystemMessage.Data) list.getAdapter().getItem(row)).sn.isEmpty()) {
			row++;
		}
		String sn = ((SystemMessage.Data) list.getAdapter().getItem(row)).sn;
		tap(list, row);
		Activity detail = next(center);
		assertTrue(detail instanceof MessageCancleActivity);
		await(() -> sn.equals(((TextView) detail.findViewById(R.id.tv_number)).getText().toString()));
		assertEquals("三年级", ((TextView) detail.findViewById(R.id.tv_grade)).getText().toString());
		assertEquals("09:00~11:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());

		click(detail, R.id.btn_sure);
		await(() -> "已确认取消课程".equals(toast()));
		assertTrue(detail.isFinishing());

		// once cancelled, the same message no longer offers to agree
		MessageCancleActivity again = start(MessageCancleActivity.class, detail.getIntent());
		await(() -> again.findViewById(R.id.btn_sure).getVisibility() == View.GONE);
	}
}
