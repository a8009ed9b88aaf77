/*
 * Tests a teacher's bank card binding, withdrawal and withdrawal history. The tests mix taps on
 * the screens with direct server calls made under a teacher session. Server state set up by those
 * calls (a booked lesson, a bound card, a run of withdrawals) is what the screens are then
 * expected to show. The history test also checks that coming back to the screen reloads only the
 * first page instead of adding to the list.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.teacher.CashedDetialsActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.GetCashActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MyCardNumberActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MyCashActivity;
import com.melvebex.quanyoujiajiao.view.SelectBankDialog;

/** Teacher's money: the bank card, the balance, withdrawing and the history. */
public class TeacherCashTest extends AppTestCase {

	@Test
	public void theTeacherBindsABankCardPickedFromTheList() throws Exception {
		Activity home = teacherCentre("13700000001", "teach01");
		click(home, R.id.iv_two);
		final Activity card = next(home);
		assertTrue(card instanceof MyCardNumberActivity);
		await(() -> card.findViewById(R.id.tv_confirm) != null);
		click(card, R.id.rl_bank);
		// Row 3 of the bank list has to be 工商银行, as the next assertion requires.
		clickItem((ListView) shown(SelectBankDialog.class).findViewById(R.id.lv_bank), 3);
		assertEquals("工商银行", text(card, R.id.tv_bank_name));
		// A 15-digit number is refused with a toast and the screen stays open. The 19-digit number
		// below is accepted.
		type(card, R.id.et_card_number, "622202123456789"); // 15 digits
		click(card, R.id.tv_confirm);
		assertEquals("请输入正确的银行卡号", toast());
		type(card, R.id.et_card_number, "6222021234567890123");
		click(card, R.id.tv_confirm);
		await(card::isFinishing);
		assertEquals("银行卡绑定成功", toast());
		// The bound card is read back from the server rather than from the screen, so the check
		// covers what was actually stored.
		JSONObject bound = call(session("13700000001", "teach01"), "resource?f=get_mycard&limit=1")
				.getJSONArray("data").getJSONObject(0);
		assertEquals("工商银行", bound.getString("bank"));
		assertEquals("6222021234567890123", bound.getString("card_no"));
	}

	@Test
	public void theTeacherWithdrawsFromTheBalanceAndSeesItInTheHistory() throws Exception {
		bookLesson();
		String teacher = session("13700000001", "teach01");
		call(teacher, "profile?f=update_card", "bank_name", "工商银行", "card_no", "6222021234567890123");
		// The balance is read from the server before the screen opens, so the test does not depend
		// on a fixed amount. The screen shows it with 元 appended.
		final String balance = call(teacher, "teach?f=postMoney").getJSONObject("data").getString("money");

		Activity home = teacherCentre("13700000001", "teach01");
		click(home, R.id.iv_six);
		final Activity cash = next(home);
		assertTrue(cash instanceof MyCashActivity);
		await(() -> (balance + "元").equals(text(cash, R.id.tv_money_total)));
		click(cash, R.id.rl_cash);
		final Activity withdraw = next(cash);
		assertTrue(withdraw instanceof GetCashActivity);
		assertEquals("工商银行", text(withdraw, R.id.et_bank_name));
		type(withdraw, R.id.et_card_name, "王芳");
		// One more than the balance, for example 101.0 for a balance of 100, has to be refused
		// with a toast.
		type(withdraw, R.id.et_card_money, String.valueOf(Double.valueOf(balance) + 1));
		click(withdraw, R.id.tv_confirm);
		assertEquals("您的提现金额大于您的账户余额，请重新输入!", toast());
		// The history shows these 50 as ￥50.00, and shows the card as the bank name plus its last
		// four digits: 0123, taken from 6222021234567890123.
		type(withdraw, R.id.et_card_money, "50");
		click(withdraw, R.id.tv_confirm);
		await(withdraw::isFinishing);
		assertEquals("提交成功", toast());

		click(cash, R.id.rl_cash_detial);
		final Activity history = next(cash);
		assertTrue(history instanceof CashedDetialsActivity);
		await(() -> findText(history.getWindow().getDecorView(), "￥50.00"));
		assertTrue(findText(history.getWindow().getDecorView(), "工商银行(尾号0123)"));
	}

	@Test
	public void theHistoryShowsEachWithdrawalOnceAfterLoadingMoreAndComingBack() throws Exception {
		bookLesson();
		String teacher = session("13700000001", "teach01");
		call(teacher, "profile?f=update_card", "bank_name", "工商银行", "card_no", "6222021234567890123");
		// Eleven withdrawals are one more than a first page of ten, so loading more has to add
		// exactly one row.
		for (int i = 0; i < 11; i++) {
			callOk(teacher, "teach?f=postBank", "bank", "6222021234567890123", "uname", "王芳", "money", "1");
		}
		signIn("13700000001", "teach01");
		// The screen is built through a controller so its lifecycle can be driven by hand below.
		ActivityController<CashedDetialsActivity> screen = Robolectric.buildActivity(CashedDetialsActivity.class).setup();
		answered();
		final ListView list = (ListView) screen.get().findViewById(R.id.lv_cash_detials);
		assertEquals(10, list.getAdapter().getCount());
		screen.get().onLoad();
		await(() -> list.getAdapter().getCount() == 11);
		// Leaving and returning must start again from the first page. The list drops back to ten
		// rows instead of growing past eleven, so each withdrawal is shown once.
		screen.pause().stop().restart().start().resume(); // away to another screen and back
		answered();
		assertEquals(10, list.getAdapter().getCount()); // the first page afresh
	}
}
