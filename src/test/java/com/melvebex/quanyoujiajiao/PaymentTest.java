/*
 * Checks how a student pays a teacher who answered an invitation. The path runs through
 * TeacherDetialNeedPayActivity with CouponActivity to pick a coupon, then PayMethodActivity with
 * three ways to pay, then PayResultActivity; MyCouponActivity is checked as well. answeringTeacher
 * and payMethod set up the signed-in student, an answered invitation and a coupon, and store the
 * invitation's teach_id in teachId for the assertions and for payBy. The coupon picker hands its
 * choice back through result code 99 and static fields, so freshCouponChoice resets those before
 * every test. Paid states are made on the server with markPaid, and WeChat's answer is fed in
 * through WXPayEntryActivity.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvebex.quanyoujiajiao.activity.student.MyCouponActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetialNeedPayActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.CouponActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.PayMethodActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.PayResultActivity;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.WXUtils;
import com.melvebex.quanyoujiajiao.view.ShareDialog;
import com.melvebex.quanyoujiajiao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;

/** Paying a teacher who answered: the coupon, the three ways to pay, the result; and my coupons. */
public class PaymentTest extends AppTestCase {

	/**
	 * Set by answeringTeacher or payMethod; null in tests that use neither.
	 */
	private String teachId;

	/**
	 * Runs before each test, so a coupon turned on in one test cannot change another test's price
	 * or coupon_id.
	 */
	@Before
	public void freshCouponChoice() {
		// the picker keeps its choice in static fields, which live as long as the app's process
		CouponActivity.coupon_id = "";
		CouponActivity.isUseCoupon = false;
		CouponActivity.value = null;
	}

	@Test
	public void answeringTeacherIsPaidWithAChosenCoupon() throws Exception {
		TeacherDetialNeedPayActivity teacher = answeringTeacher(0);
		assertEquals("王老师", text(teacher, R.id.tv_name));
		// Before payment the phone is kept invisible; LessonsTest sees it shown once the lesson is
		// booked.
		assertEquals(View.INVISIBLE, teacher.findViewById(R.id.tv_phone).getVisibility());
		// The price while no coupon is chosen yet.
		assertEquals("实际支付220.0元", text(teacher, R.id.tv_realpay));
		click(teacher, R.id.ll_right); // the first tap shows the share menu
		// The share menu is a PopupWindow, found through the application's shadow rather than the
		// activity's.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.dismiss();

		// One tap switches the coupon on, so the picker shows a 5-yuan reduction.
		Activity coupons = chooseCoupon(teacher, 1);
		assertEquals("抵扣：5元", text(coupons, R.id.tv_reduce));
		returnCoupon(teacher, coupons);
		// 220.0 less the 5-yuan coupon gives 215.0.
		assertEquals("实际支付215.0元", text(teacher, R.id.tv_realpay));

		click(teacher, R.id.btn_pay);
		Intent pay = nextIntent(teacher);
		assertEquals(PayMethodActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1", pay.getStringExtra("t_id"));
		assertEquals(teachId, pay.getStringExtra("teach_id"));
		// The chosen coupon's id is passed on to the pay screen.
		assertEquals("1", pay.getStringExtra("coupon_id"));
	}

	@Test
	public void couponTurnedOffAgainIsNotPassedOn() throws Exception {
		TeacherDetialNeedPayActivity teacher = answeringTeacher(0);
		// Two taps switch the coupon on and off again, so the reduction reads 0.
		Activity coupons = chooseCoupon(teacher, 2);
		assertEquals("抵扣：0元", text(coupons, R.id.tv_reduce));
		returnCoupon(teacher, coupons);
		assertEquals("实际支付220.0元", text(teacher, R.id.tv_realpay));
		click(teacher, R.id.btn_pay);
		// The coupon_id passed on is the empty string the picker was reset to.
		assertEquals("", nextIntent(teacher).getStringExtra("coupon_id"));
	}

	@Test
	public void teacherWhoHasNotAnsweredCannotBePaid() throws Exception {
		TeacherDetialNeedPayActivity teacher = answeringTeacher(1);
		assertEquals("李老师", text(teacher, R.id.tv_name));
		// Row 1 is the teacher who did not answer, and the pay bar is hidden.
		assertEquals(View.GONE, teacher.findViewById(R.id.ll_bottom_pay).getVisibility());
	}

	@Test
	public void teacherWhoIsGoneShowsTheErrorPage() throws Exception {
		signIn(STUDENT, "stud01");
		// the invitation's teacher is no longer on the server, which answers that there is no such teacher
		Intent intent = new Intent().putExtra("t_id", "99").putExtra("teach_id", invite("1")).putExtra("amount", "22000");
		// t_id 99 names a teacher the server does not know, so the page shows btn_retry.
		TeacherDetialNeedPayActivity teacher = start(TeacherDetialNeedPayActivity.class, intent);
		assertTrue(teacher.findViewById(R.id.btn_retry).isShown());
	}

	@Test
	public void weChatStopsAtTheInstallMessage() throws Exception {
		PayMethodActivity pay = payMethod().get();
		click(pay, R.id.rl_weichat);
		// rl_weichat stays enabled, the sign that no WeChat order was requested.
		assertTrue("no WeChat order is asked for", pay.findViewById(R.id.rl_weichat).isEnabled());
		assertEquals("请先安装最新版微信客户端", toast());
		settle();
		// After settling, no screen has been started.
		assertNull(nextIntent(pay));
	}

	@Test
	public void alipayAndUnionPayAnswerUnpaidAndOfferRepay() throws Exception {
		PayMethodActivity pay = payMethod().get();
		for (int way : new int[] {R.id.rl_zhifubao, R.id.rl_yinlian}) {
			click(pay, way);
			// Both ways open PayResultActivity with the teach_id; with the order unpaid it reads
			// "支付失败" and offers to pay again.
			PayResultActivity result = (PayResultActivity) next(pay);
			assertEquals(teachId, result.getIntent().getStringExtra("teach_id"));
			await(() -> "支付失败".equals(text(result, R.id.tv_middle)));
			assertEquals(View.VISIBLE, result.findViewById(R.id.ll_pay_fail).getVisibility());
			assertEquals("220.0元", text(result, R.id.tv_price));
			click(result, R.id.tv_repay);
			// tv_repay finishes the result screen, going back to the pay screen for another try.
			assertTrue(result.isFinishing());
		}
	}

	@Test
	public void paidOrderShowsSuccessUsesUpTheCouponAndCallsTheTeacher() throws Exception {
		ActivityController<PayMethodActivity> controller = payMethod();
		// The order is marked paid first, so the result screen reports success.
		assertTrue(server.markPaid(teachId));
		// WeChat's answer comes back through its pay entry screen to the (singleTask) pay screen
		WXPayEntryActivity entry = start(WXPayEntryActivity.class);
		BaseResp resp = new BaseResp() {
		};
		// errCode 0 is handed to onResp as WeChat's answer.
		resp.errCode = 0;
		entry.onResp(resp);
		// The entry screen's outgoing intent is delivered with newIntent to the existing pay
		// screen, as singleTask would, instead of creating a new screen.
		controller.newIntent(nextIntent(entry));

		PayResultActivity result = (PayResultActivity) next(controller.get());
		await(() -> "支付成功".equals(text(result, R.id.tv_middle)));
		assertEquals("13700000001", text(result, R.id.tv_phone));
		// Paying with coupon_id 1 uses the coupon up, after which get_mycoupon answers status
		// 1008.
		await(() -> "1008".equals(myCoupons().getString("status")));

		click(result, R.id.ll_connect);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button of the confirm dialog dials the teacher.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] dial = new Intent[1];
		// The call intent is awaited because it starts only after the dialog's tap; the array
		// carries it out of the lambda.
		await(() -> (dial[0] = nextIntent(result)) != null);
		assertEquals(Intent.ACTION_CALL, dial[0].getAction());
		assertEquals("tel:13700000001", dial[0].getDataString());
	}

	@Test
	public void payingAnOrderAlreadyPaidIsRefused() throws Exception {
		PayMethodActivity pay = payMethod().get();
		assertTrue(server.markPaid(teachId));
		click(pay, R.id.rl_zhifubao);
		// Alipay checks the order first; finding it paid, it refuses with a toast and opens
		// nothing.
		await(() -> "该订单已支付".equals(toast()));
		assertNull(nextIntent(pay));
		// UnionPay and WeChat (were it installed) say so too, and can be tapped again
		for (int way : new int[] {R.id.rl_yinlian, R.id.rl_weichat}) {
			// Clearing the toasts first makes sure the toast read next comes from this way of
			// paying.
			ShadowToast.reset();
			payBy(pay, way);
			assertEquals("该订单已支付", toast());
			// After the refusal, the way can be tapped again.
			assertTrue(pay.findViewById(way).isEnabled());
		}
	}

	@Test
	public void aFailedOrderCheckLeavesUnionPayAndWeChatTappable() throws Exception {
		PayMethodActivity pay = payMethod().get();
		// With the server stopped, the order check fails and the network toast shows.
		server.stop();
		for (int way : new int[] {R.id.rl_yinlian, R.id.rl_weichat}) {
			payBy(pay, way);
			assertEquals("请检查您的网络", toast());
			assertTrue(pay.findViewById(way).isEnabled());
		}
	}

	/** Taps UnionPay, or asks for the WeChat order as the tap would with WeChat installed. */
	private void payBy(PayMethodActivity pay, int way) throws Exception {
		if (way == R.id.rl_weichat) {
			// Asks for the WeChat order directly, past the install check that
			// weChatStopsAtTheInstallMessage shows the tap stopping at.
			WXUtils.toPay(pay, pay.findViewById(way), teachId, "1", "1", null, "1", null);
			answered();
		} else {
			click(pay, way);
		}
	}

	@Test
	public void couponFromAQqShareIsListedInMyCoupons() throws Exception {
		Activity home = signIn(STUDENT, "stud01");
		MyCouponActivity empty = start(MyCouponActivity.class);
		await(() -> "暂时没数据".equals(toast()));

		// The property is set only for the share and cleared in finally, so it cannot carry into
		// other tests even when the wait fails.
		System.setProperty("qq.openid", "qq-openid-1");
		try {
			ShareDialog share = new ShareDialog(home, Tencent.createInstance(App.QQAPPID, home));
			share.show();
			share.findViewById(R.id.fl_haoYou).performClick();
			await(() -> "优惠券添加成功".equals(toast()));
		} finally {
			System.clearProperty("qq.openid");
		}

		// The screen that was open while empty is refreshed and must show the coupon, and a
		// freshly started one must show it too.
		empty.onRefresh();
		loadedList(empty, R.id.lv_classList);
		View coupon = row(loadedList(start(MyCouponActivity.class), R.id.lv_classList), 0);
		assertEquals("5元优惠券", text(coupon, R.id.tv_name));
		// The 5-yuan coupon shows as "￥5.0" and its count of one as "×1".
		assertEquals("￥5.0", text(coupon, R.id.tv_price));
		assertEquals("×1", text(coupon, R.id.tv_count));
	}

	@Test
	public void pickerWithNoCouponsShowsOneAfterRefresh() throws Exception {
		signIn(STUDENT, "stud01");
		CouponActivity coupons = start(CouponActivity.class);
		// The picker reports having no coupons with a toast text of its own, different from
		// MyCouponActivity's.
		assertEquals("您暂时还没有优惠券", toast());
		grantCoupon();
		coupons.onRefresh();
		assertEquals("5元优惠券", text(row(loadedList(coupons, R.id.lv_couponList), 0), R.id.tv_name));
	}

	@Test
	public void nextPageOfCouponsFailingIsAskedForAgain() throws Exception {
		signIn(STUDENT, "stud01");
		for (int i = 0; i < 11; i++) {
			// Eleven coupons, as in the other paging tests, where ten rows make the first page.
			grantCoupon();
		}
		MyCouponActivity mine = start(MyCouponActivity.class);
		CouponActivity picker = start(CouponActivity.class);
		nextPageAfterAFailure(mine, (ListView) mine.findViewById(R.id.lv_classList));
		// The picker's list is read from its lv_couponList field.
		nextPageAfterAFailure(picker, picker.lv_couponList);
	}

	@Test
	public void payResultWithTheSessionGoneShowsWhyAndCloses() throws Exception {
		// With no sign-in, the result screen says to log in and finishes at once.
		PayResultActivity result = start(PayResultActivity.class, new Intent().putExtra("teach_id", "1"));
		assertEquals("请先登录", toast());
		assertTrue(result.isFinishing());
	}

	// ---- steps shared by the tests

	/**
	 * The student has invited 王老师 and 李老师 (only 王老师 answered) and holds a 5-yuan coupon; opens
	 * the teacher of the given row of the invitation, as the invitations list does.
	 */
	private TeacherDetialNeedPayActivity answeringTeacher(int position) throws Exception {
		signIn(STUDENT, "stud01");
		teachId = invite("1", "2");
		answer("13700000001", "teach01", teachId);
		grantCoupon();
		InviteActivity invites = start(InviteActivity.class);
		ListView teachers = (ListView) row(loadedList(invites, R.id.lv_whole), 0).findViewById(R.id.lv_child);
		row(teachers, position).performClick();
		TeacherDetialNeedPayActivity teacher = (TeacherDetialNeedPayActivity) next(invites);
		// Waiting for a non-empty tv_name marks that the teacher's details have loaded.
		await(() -> teacher.findViewById(R.id.tv_name) != null && !text(teacher, R.id.tv_name).isEmpty());
		return teacher;
	}

	/** The screen's list once it shows one row. */
	private ListView loadedList(Activity a, int id) throws Exception {
		// Waits for exactly one row, so a screen that loads more rows makes this wait fail.
		await(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null
				&& ((ListView) a.findViewById(id)).getAdapter().getCount() == 1);
		return (ListView) a.findViewById(id);
	}

	/** Opens the coupon picker and taps the first coupon's switch the given number of times. */
	private Activity chooseCoupon(Activity teacher, int taps) throws Exception {
		click(teacher, R.id.tv_coupon);
		CouponActivity coupons = (CouponActivity) next(teacher);
		// iv_key is the first coupon's switch.
		View key = row(loadedList(coupons, R.id.lv_couponList), 0).findViewById(R.id.iv_key);
		for (int i = 0; i < taps; i++) {
			key.performClick();
		}
		return coupons;
	}

	/** Submits the picker and hands its result back to the teacher's page. */
	private void returnCoupon(Activity teacher, Activity coupons) throws Exception {
		click(coupons, R.id.btn_submit);
		// The picker ends with result code 99, which returnResult hands to the teacher's page.
		assertEquals(99, shadowOf(coupons).getResultCode());
		returnResult(coupons, teacher);
	}

	/** The pay screen as the answering teacher's page opens it, for an invitation that was answered. */
	private ActivityController<PayMethodActivity> payMethod() throws Exception {
		signIn(STUDENT, "stud01");
		teachId = invite("1");
		answer("13700000001", "teach01", teachId);
		grantCoupon();
		// The extras match what the teacher's page passes in
		// answeringTeacherIsPaidWithAChosenCoupon, plus coupon_cnt.
		Intent intent = new Intent().putExtra("t_id", "1").putExtra("teach_id", teachId).putExtra("coupon_id", "1")
				.putExtra("coupon_cnt", "1");
		// The controller is returned, not just the activity, so a test can deliver newIntent to
		// the same screen.
		return Robolectric.buildActivity(PayMethodActivity.class, intent).setup();
	}

	private void grantCoupon() throws Exception {
		// Gives the signed-in student one 5-yuan coupon.
		callOk(student(), "teach?f=add_coupon", "name", "5元优惠券", "par_value", "5", "count", "1", "expire", "2030-12-31");
	}

	private org.json.JSONObject myCoupons() throws Exception {
		return call(student(), "resource?f=get_mycoupon");
	}
}
