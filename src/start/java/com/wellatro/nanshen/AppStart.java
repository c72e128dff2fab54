package com.wellatro.nanshen;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.nanshen.ui.guide.UserGuideAddChannelActivity;
import com.wellatro.nanshen.ui.guide.WelcomeActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches the app from its launcher activity against the news API stand-in, goes through the
 * guide as a first-time user (Next on the channels the guide offers), and prints what the home screen shows and writes
 * target/start.png. Run with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		for (int step = 0; step < 10 && !(screen instanceof SidebarHomeActivity); step++) {
			AppDriver.settle(4000, null);
			System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.texts(screen.getWindow().getDecorView()));
			if (screen instanceof UserGuideAddChannelActivity) {
				screen.findViewById(R.id.btnNext).performClick();
				AppDriver.settle(4000, null);
			}
			Activity next = AppDriver.next();
			if (next != null) {
				screen = next;
			}
		}
		AppDriver.settle(5000, null);
		System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.texts(screen.getWindow().getDecorView()));
		AppDriver.screenshot(screen, "target/start.png");
		System.out.println("screenshot: target/start.png");
	}
}
