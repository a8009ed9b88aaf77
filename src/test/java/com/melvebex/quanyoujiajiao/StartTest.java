/*
 * Checks that the manifest's launcher activity is the guide and that its pager holds three pages.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.melvebex.quanyoujiajiao.activity.GuideActivity;

public class StartTest extends AppTestCase {

	@Test
	public void launcherIsTheGuideWithItsThreePages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
		GuideActivity guide = start(GuideActivity.class, launch);
		// The page count comes from the pager's adapter, so the check does not depend on the pager
		// having laid out its pages.
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.vp_pager)).getAdapter().getCount());
	}
}
