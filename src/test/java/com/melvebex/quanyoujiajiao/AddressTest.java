/*
 * Drives the student's class-address screens through Robolectric against the server started for
 * each test, signed in as the sample student, who begins with one saved address. The main test
 * adds an address on the list page, where the edit screen opens the region picker for a result;
 * `pickRegion` drives that picker and hands its result back by hand. The main test then switches
 * the pager to the editable page with `tv_right` to edit and delete, and checks the server's
 * stored list with `callOk`. The other tests check that the profile cache is written when the
 * screen is torn down, and that region and detail are both required.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.SelectAddressActivity;
import com.melvebex.quanyoujiajiao.activity.student.ClassAddressActivity;
import com.melvebex.quanyoujiajiao.activity.student.EditAddressActivity;
import com.melvebex.quanyoujiajiao.fragment.student.ClassAddressFragment;
import com.melvebex.quanyoujiajiao.fragment.student.DelClassAddressFragment;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;

/** Class addresses (ClassAddressActivity): add with a region, set the default, edit, delete. */
public class AddressTest extends AppTestCase {

	/**
	 * The address count goes from 1 to 2 after adding and back to 1 after deleting. The closing
	 * assertions read the server's list directly, so they check what was stored, not only what the
	 * list shows.
	 */
	@Test
	public void addSetDefaultEditAndDelete() throws Exception {
		// Signing in through the UI gives the app its own session. The later `callOk` calls log in
		// separately through `student()`.
		signIn(STUDENT, "stud01");
		ClassAddressActivity addresses = start(ClassAddressActivity.class);
		ListView list = (ListView) page(addresses, ClassAddressFragment.class).findViewById(R.id.lv_content);
		// The list fills from an asynchronous request, so the adapter is polled until it exists
		// and holds the one seeded address.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// add: the region from the picker, then the detail
		page(addresses, ClassAddressFragment.class).findViewById(R.id.iv_add).performClick();
		// `next` waits for the activity that the click launched and builds it from that intent.
		EditAddressActivity add = (EditAddressActivity) next(addresses);
		// On the edit screen this row opens the region picker for a result, and `pickRegion` takes
		// that started intent.
		click(add, R.id.rl_setting_gender);
		pickRegion(add);
		// The region text is the three picked levels joined with no separator.
		assertEquals("上海市上海市徐汇区", text(add, R.id.tv_address));
		type(add, R.id.et_address, "漕溪北路88号");
		click(add, R.id.btn_ok);
		// Waiting until the edit screen finishes lets the save request be answered before the
		// toast is read.
		await(add::isFinishing);
		assertEquals("添加成功", toast());
		// The list reloads after the edit screen closes, and the new address lands at position 1.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("上海市上海市徐汇区", text(row(list, 1), R.id.tv_address));

		// Making the new address the default disables its own button and enables the old row's
		// button, so only one row shows as default.
		row(list, 1).findViewById(R.id.tv_setdefault).performClick();
		await(() -> "设置默认成功".equals(toast()));
		assertFalse(row(list, 1).findViewById(R.id.tv_setdefault).isEnabled());
		assertTrue(row(list, 0).findViewById(R.id.tv_setdefault).isEnabled());

		// edit page: change the detail of the new address, then delete the first one
		click(addresses, R.id.tv_right);
		// The editable page has its own list and adapter, loaded separately, so it is awaited on
		// its own.
		ListView editable = (ListView) page(addresses, DelClassAddressFragment.class).findViewById(R.id.lv_content);
		await(() -> editable.getAdapter() != null && editable.getAdapter().getCount() == 2);
		// Tapping a row on this page opens the edit screen filled with that address's detail.
		row(editable, 1).performClick();
		EditAddressActivity edit = (EditAddressActivity) next(addresses);
		assertEquals("漕溪北路88号", text(edit, R.id.et_address));
		type(edit, R.id.et_address, "漕溪北路99号");
		click(edit, R.id.btn_ok);
		await(edit::isFinishing);
		assertEquals("更新成功", toast());
		// `row` asks the adapter for a fresh view, so this sees the reloaded data once the edit
		// screen has finished.
		await(() -> "漕溪北路99号".equals(text(row(editable, 1), R.id.tv_addressdetial)));

		// Deleting row 0, the original address, leaves the edited address, which is also the
		// default.
		row(editable, 0).findViewById(R.id.iv_del).performClick();
		await(() -> editable.getAdapter().getCount() == 1);
		assertEquals("删除成功", toast());
		// The main list also drops to one row, so a delete updates both pages.
		assertEquals(1, list.getAdapter().getCount());
		JSONArray left = callOk(student(), "resource?f=get_myaddress").getJSONArray("data");
		assertEquals(1, left.length());
		assertEquals("漕溪北路99号", left.getJSONObject(0).getString("addr_detail"));
		// `set_default_at` of 1 on the remaining entry shows that the default survived the delete.
		assertEquals(1, left.getJSONObject(0).getInt("set_default_at"));

		addresses.finish();
		// Finishing hands back result code 200 and the default address's region under
		// `address_default`.
		assertEquals(200, shadowOf(addresses).getResultCode());
		assertEquals("上海市上海市徐汇区", shadowOf(addresses).getResultIntent().getStringExtra("address_default"));
	}

	@Test
	public void leavingCachesTheProfileWithTheNewDefault() throws Exception {
		signIn(STUDENT, "stud01");
		callOk(student(), "profile?f=update_addr", "flag", "update", "addr_name", "北京市北京市朝阳区",
				"addr_detail_name", "建国路88号");
		// The second address is added through the server rather than the UI. The controller is
		// built by hand so the test can step the lifecycle itself.
		ActivityController<ClassAddressActivity> shown = Robolectric.buildActivity(ClassAddressActivity.class).setup();
		ListView list = (ListView) page(shown.get(), ClassAddressFragment.class).findViewById(R.id.lv_content);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		row(list, 1).findViewById(R.id.tv_setdefault).performClick();
		await(() -> "设置默认成功".equals(toast()));
		shown.get().finish(); // back: the screen is destroyed right after
		shown.pause().stop().destroy();
		// The cached profile pref is polled because it may be written only once a request started
		// on leaving has been answered. It holds the region and detail concatenated.
		await(() -> PrefUtils.getString(RuntimeEnvironment.getApplication(), "student_profile", "")
				.contains("北京市北京市朝阳区建国路88号"));
	}

	@Test
	public void regionAndDetailAreRequired() throws Exception {
		signIn(STUDENT, "stud01");
		// `isAdded` of 1 opens the edit screen in add mode.
		EditAddressActivity add = start(EditAddressActivity.class, new Intent().putExtra("isAdded", 1));
		click(add, R.id.btn_ok);
		// With no region chosen, OK shows this toast; the final server check shows nothing was
		// saved.
		assertEquals("请选择地址", toast());
		click(add, R.id.rl_setting_gender);
		SelectAddressActivity select = start(SelectAddressActivity.class,
				shadowOf(add).getNextStartedActivityForResult().intent);
		// Confirming with nothing picked asks for a city first.
		click(select, R.id.tv_right);
		assertEquals("请选择城市", toast());
		ListView provinces = (ListView) select.findViewById(R.id.lv_province);
		await(() -> provinces.getAdapter() != null);
		// `performItemClick` gets no view. Positions 1, 0, 1 pick the same region as `pickRegion`.
		provinces.performItemClick(null, 1, 1);
		((ListView) select.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
		((ListView) select.findViewById(R.id.lv_area)).performItemClick(null, 1, 1);
		// Choosing another province clears the city and area, so the following confirm leaves the
		// picker open.
		provinces.performItemClick(null, 0, 0); // another province: its city and area are still to pick
		click(select, R.id.tv_right);
		assertFalse(select.isFinishing());
		((ListView) select.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
		click(select, R.id.tv_right);
		// With a city but no area, the picker refuses with the area toast and stays open.
		assertEquals("请选择地区", toast());
		assertFalse(select.isFinishing());
		// `pickRegion` takes the picker launch made by this second click.
		click(add, R.id.rl_setting_gender);
		pickRegion(add);
		click(add, R.id.btn_ok);
		assertEquals("请输入地址!", toast());
		// `settle` lets any stray request run, so the count of 1 shows that neither refusal stored
		// an address.
		settle();
		assertEquals(1, callOk(student(), "resource?f=get_myaddress")
				.getJSONArray("data").length());
	}

	/** Picks 上海市 > 上海市 > 徐汇区 in the region picker that the edit screen opened, and returns its result. */
	private void pickRegion(EditAddressActivity edit) throws Exception {
		// Request code 1 is the one the edit screen uses for the picker, and the same intent is
		// passed back with the result.
		IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(1, opened.requestCode);
		SelectAddressActivity select = start(SelectAddressActivity.class, opened.intent);
		ListView provinces = (ListView) select.findViewById(R.id.lv_province);
		// The province list is filled asynchronously.
		await(() -> provinces.getAdapter() != null);
		provinces.performItemClick(null, 1, 1);
		((ListView) select.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
		((ListView) select.findViewById(R.id.lv_area)).performItemClick(null, 1, 1);
		click(select, R.id.tv_right);
		// A complete province, city and area pick makes confirm finish the picker.
		assertTrue(select.isFinishing());
		// `receiveResult` feeds the picker's result code and intent to the edit screen's result
		// handling, which fills in `tv_address`.
		shadowOf(edit).receiveResult(opened.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** The view of the pager's page of the given fragment class. */
	private static View page(ClassAddressActivity a, Class<? extends Fragment> page) {
		// A fragment whose view is not created yet yields null here.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return f.getView();
			}
		}
		// Failing the assertion makes a missing page stop the test at once.
		throw new AssertionError("no page " + page.getSimpleName());
	}
}
